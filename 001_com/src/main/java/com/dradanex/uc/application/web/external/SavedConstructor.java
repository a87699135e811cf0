package com.dradanex.uc.application.web.external;

import com.dradanex.svcs.external.IServiceLocator2;
import com.dradanex.uc.application.web.services.ServiceLocator2;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.management.api.IApplicationInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is designed to only be used in external servlet context.
 * <p/>
 * This class is used to hold a constructor and it's parameter pre-allocation.
 * The intent is to, if possible, create one of these to speed up the
 * constructor process in reflection. This can then be executed to create the
 * instance.
 */
public class SavedConstructor {
    /** The logging object. */
    private static Logger LOG = LoggerFactory.getLogger(SavedConstructor.class);

    /** The default constructor. */
    private final Constructor<?> m_cMethod;

    /** The arguments list. */
    private ArrayList<Class<?> > m_aArgs;

    /**
     * Constructor for the object. Uses a reflected constructor and the list of
     * its parameter types (IServiceLocator2 or Locale), or null for none.
     * 
     * @param cMethod The reflected constructor.
     * @param aArgs The arguments to the constructor.
     */
    public SavedConstructor(Constructor<?> cMethod, ArrayList<Class<?> > aArgs) {
        m_cMethod = cMethod;
        // A null list means the no-argument constructor.
        m_aArgs = aArgs;
    }

    /**
     * Calls the constructor for the object.
     * 
     * @param cApp The application to supply to the IServiceLocator2 object,
     *            only used if needed. (Don't know is the reflected constructor
     *            needs the parameter until this method is called.)
     * 
     * @return The new object, null if an error occurred.
     */
    public Object call(IApplicationInfo cApp) {
        Object cObject = null;

        //
        // Create the objects based on the saved types.
        Object[] aObjs = null;
        if (m_aArgs != null) {
            // One slot per parameter, filled by type. For example, (IServiceLocator2, Locale) gets
            // a new ServiceLocator2 for cApp and the user's "engine_language" object.
            aObjs = new Object[m_aArgs.size()];

            //
            // If the domain object requires a service locator create it,
            // for a locale use the current user's language.
            for (int i = 0; i < m_aArgs.size(); i++) {
                if (m_aArgs.get(i).equals(IServiceLocator2.class)) {
                    aObjs[i] = new ServiceLocator2(cApp);
                }
                else if (m_aArgs.get(i).equals(Locale.class)) {
                    aObjs[i] = (Locale)Session.getUser().retrieveObject("engine_language");
                }
            }
        }

        // Attempt to create the object.
        // Ensure that the thread classloader is the correct one.
        Thread thrd = Thread.currentThread();
        ClassLoader cl = cApp.getClassLoader();
        ClassLoader save = thrd.getContextClassLoader();
        // The application's loader is current while the constructor runs, so classes it loads come
        // from the application. The finally block restores the caller's loader on every path.
        thrd.setContextClassLoader(cl);
        try {
            if (aObjs != null) {
                // Checked reflection failures are logged and give null; unchecked exceptions from
                // newInstance propagate.
                cObject = m_cMethod.newInstance(aObjs);
            }
            else {
                cObject = m_cMethod.newInstance();
            }
        }
        catch (InstantiationException e) {
            LOG.warn("Could not instantiate class", e);
        }
        catch (IllegalAccessException e) {
            LOG.warn("Could not access class", e);
        }
        catch (InvocationTargetException e) {
            LOG.warn("Could not construct new object", e);
        }
        finally {
            // Restore previous.
            thrd.setContextClassLoader(save);
        }
        return cObject;
    }

    /**
     * Method to inspect a class to build a saved constructor. Based on the
     * preferences for IServiceLocator2 type the constructor is searched for the
     * matching parameters and corresponding value resolution (if possible). If
     * not possible, null is returned and there is no other action taken.
     * 
     * @param cClass The class to create a constructor for.
     * 
     * @return The saved constructor if found, null otherwise.
     */
    public static SavedConstructor create(final Class<?> cClass) {
        //
        // A valid constructor is a public constructor with either no
        // parameters, or a known set of parameters (IServiceLocator2, Locale).
        SavedConstructor cResult = null;
        // Only public constructors are considered.
        Constructor<?>[] cCons = cClass.getConstructors();
        Constructor<?> cCon = null;
        ArrayList<Class<?> > aParama = null;
        Class<?>[] cParams;

        // Iterate through the constructors.
        for (Constructor<?> cPos : cCons) {
            //
            // Get the parameters for the position.
            cParams = cPos.getParameterTypes();
            // The last qualifying constructor in the array wins. getConstructors has no fixed
            // order, so when a class has several qualifying constructors the choice is not
            // predictable.
            if (cParams.length == 0) {
                //
                // Default constructor.
                aParama = null;
                cCon = cPos;
            }
            else {
                //
                // Check that every parameter is a known type.
                boolean bFound = true;
                // Repeats are allowed. For example, (Locale, Locale) qualifies and both slots get
                // the same locale.
                ArrayList<Class<?> > aCandidate = new ArrayList<Class<?> >();
                for (Class<?> cParam : cParams) {
                    if (cParam.equals(IServiceLocator2.class)) {
                        aCandidate.add(cParam);
                    }
                    else if (cParam.equals(Locale.class)) {
                        aCandidate.add(cParam);
                    }
                    else {
                        // Invalid constructor.
                        bFound = false;
                        break;
                    }
                }

                // Save the position.
                if (bFound) {
                    cCon = cPos;
                    aParama = aCandidate;
                }
            }
        }
        if (cCon != null) {
            // Save the constructor
            cResult = new SavedConstructor(cCon, aParama);
        }
        else {
            LOG.warn("Could not find valid public constructor for the class [" + cClass.getName() + "]");
        }
        return cResult;
    }
}
