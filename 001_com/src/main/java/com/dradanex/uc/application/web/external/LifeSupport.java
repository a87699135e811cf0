package com.dradanex.uc.application.web.external;

import com.dradanex.svcs.external.IExternalReuse;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The purpose of this class is to support the life cycle of objects created and
 * destroyed inside external servlets, beans, utility classes and or any other
 * modules of code dealing with external users outside of the execution of 
 * engine Usecases.
 */
public class LifeSupport {
    private static Logger m_cLog = LoggerFactory.getLogger(LifeSupport.class);

    /** The key to the current case object list. */
    private static final String EX_STORE_CURR_CASE = "external_store_current_case";

    /** The key to the session object list. */
    private static final String EX_STORE_SESSION = "external_store_session";

    /** The key to the case object list. */
    private static final String EX_STORE_CASE = "external_store_case";

    /** The key to the call object list. */
    private static final String EX_STORE_CALL = "external_store_call";

    /** The mapping between class name and the reuse for that class. */
    private final HashMap<String, Integer> m_cClassReuse;

    /** The single use case instance list. */
    private final HashMap<String, Map<String, Object> > m_cUsecaseSingleton;

    /** The resource singletons. */
    private final HashMap<String, Object> m_cSingletons;

    /** The constructor list. */
    private final HashMap<String, SavedConstructor> m_cConstructors;

    /**
     * The constructor.
     */
    public LifeSupport() {
        // These maps are shared by all users and are plain HashMaps. They are written only in
        // synchronized methods, and findCachedObject reads them without its own lock, relying on
        // being called from getClass.
        m_cClassReuse = new HashMap<String, Integer>();
        m_cUsecaseSingleton = new HashMap<String, Map<String, Object> >();
        m_cSingletons = new HashMap<String, Object>();
        m_cConstructors = new HashMap<String, SavedConstructor>();
    }

    /**
     * Method to get the object map with the string key.
     * 
     * @param cUser The current user.
     * @param szKey The key string.
     * 
     * @return The object map.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getObjectMap(UserInfo cUser, String szKey) {
        ObjectValidator.notNull("cUser", cUser);
        ObjectValidator.notNull("szKey", szKey);

        // Unchecked cast; anything else stored under the key fails later with ClassCastException
        // where the map is used.
        return (Map<String, Object>)cUser.retrieveObject(szKey);
    }

    /**
     * Method to get the object map with the integer key.
     * 
     * @param cUser The current user.
     * @param szKey The key string.
     * 
     * @return The object map.
     */
    @SuppressWarnings("unchecked")
    private Map<Integer, Map<String, Object> > getIntegerObjectMap(UserInfo cUser, String szKey) {
        ObjectValidator.notNull("cUser", cUser);
        ObjectValidator.notNull("szKey", szKey);

        // This key is read and written through UserStateManagement, unlike the others that go
        // through UserInfo directly. storeObject uses the same route for it, and the two must stay
        // paired.
        return (Map<Integer, Map<String, Object> >)UserStateManagement.retrieveObject(cUser, szKey);
    }

    /**
     * Method to get the object map with the string key.
     * 
     * @param cUser The current user.
     * @param szKey The key string.
     * 
     * @return The object map.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object> > getStringObjectMap(UserInfo cUser, String szKey) {
        ObjectValidator.notNull("cUser", cUser);
        ObjectValidator.notNull("szKey", szKey);

        return (Map<String, Map<String, Object> >)cUser.retrieveObject(szKey);
    }

    /**
     * Protected method to attempt to find an already created and cached object.
     * 
     * @param cUser The current user.
     * @param szUseCase The use case.
     * @param szClass The class.
     * 
     * @return The cached object, without initialization.
     * 
     * @throws FatalError On failure.
     */
    protected Object findCachedObject(UserInfo cUser, String szUseCase, String szClass) throws FatalError {

        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("findCachedObject(cUser - " + (cUser == null ? "null" : "UserInfo") + ", szClass - " + szClass + ")");
        }

        //
        // Look for the bean and the bean details class map to see if this bean
        // has been created before.
        Object cObject = null;
        // A class with no recorded reuse has never been stored, so nothing is looked up and the
        // caller loads a new instance.
        Integer iReuse = m_cClassReuse.get(szClass);
        if (iReuse != null) {
            //
            // The object has been created before
            Map<String, Object> cHash = null;

            //
            // Check based on the reuse.
            switch (iReuse.intValue()) {
            // Reuse 0 finds nothing, so such a class is constructed again on every call.
            case 0:
                break;

            // Request reuse is also what storeObject records for objects that do not implement
            // IExternalReuse.
            case IExternalReuse.Request: // DEFAULT BEHAVIOR (request)
                cHash = this.getObjectMap(cUser, EX_STORE_CALL);
                break;

            // Keyed by the active use case's instance number; without an active use case the
            // notNull check fails.
            case IExternalReuse.Case_Instance: {
                // Use case instance.
                ActiveUsecase cActive = ActiveUsecase.activeInstance();
                ObjectValidator.notNull("cActive", cActive);

                Map<Integer, Map<String, Object> > cMap = this.getIntegerObjectMap(cUser, EX_STORE_CURR_CASE);
                if (cMap != null) {
                    cHash = cMap.get(Integer.valueOf(cActive.getUcInstance()));
                } 
                break;
            }

            case IExternalReuse.Session:
                // Session.
                cHash = this.getObjectMap(cUser, EX_STORE_SESSION);
                break;

            case IExternalReuse.Use_Case: {
                // Use case.
                Map<String, Map<String, Object> > cMap = this.getStringObjectMap(cUser, EX_STORE_CASE);
                if (cMap != null) {
                    cHash = cMap.get(szUseCase);
                }
                break;
            }

            // Shared by every user of the same use case name, and held in this object rather than
            // in user state.
            case IExternalReuse.Usecase_Singleton:
                //
                // Retrieve a reference to the shared instance.
                cHash = m_cUsecaseSingleton.get(szUseCase);
                break;

            case IExternalReuse.Resource_Singleton:
                //
                // Retrieve a reference to the shared instance.
                cHash = m_cSingletons;
                break;

            default: 
                FatalError.throwError(m_cLog, "findCachedObject", "Unknown reuse parameter: " + iReuse.toString());
                break;
            }
            if (cHash != null) {
                cObject = cHash.get(szClass);
            }
        }

        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("findCachedObject() => " + (cObject == null ? "null" : cObject.getClass().getName()));
        }
        return cObject;
    }

    /**
     * Protected method to load an object from disk. This method parses the
     * object to see if it requires a set of services object.
     * 
     * @param cAppInfo The application info.
     * @param szClass The class.
     * 
     * @return The object.
     * 
     * @throws FatalError On failure.
     */
    protected synchronized Object loadObject(IApplicationInfo cAppInfo, String szClass) throws FatalError {
        Object cObject = null;
        try {
            //
            // See if there has been a saved constructor for this class.
            SavedConstructor cCon = m_cConstructors.get(szClass);
            // The constructor is resolved once per class name. A class without a usable
            // constructor is not saved, so it is inspected again on every call.
            if (cCon == null) {
                //
                // Load the class and create the constructor to grab the real
                // constructor.
                Class<?> cClass = cAppInfo.getClassLoader().loadClass(szClass);

                //
                // Create a constructor that accepts a service locator into
                // the constructor if available.
                if ((cCon = SavedConstructor.create(cClass)) != null) {
                    m_cConstructors.put(szClass, cCon);
                }
            }

            //
            // Now finally create the instance.
            if (cCon != null) {
                // Null when construction failed; the failure has already been logged.
                cObject = cCon.call(cAppInfo);
            }
        }
        catch (ClassNotFoundException e) {
            m_cLog.warn("Could not find class [" + szClass + "]", e);
        }
        return cObject;
    }

    /**
     * The method to store the correct instance of the object based on the reuse
     * information.
     * 
     * @param szClass The class name.
     * @param szUseCase The use case.
     * @param cObject The object to store.
     * @param cRequest The incoming request.
     * @param cResponse The outgoing response.
     * 
     * @throws FatalError On failure.
     */
    protected synchronized void storeObject(String szClass, String szUseCase, Object cObject, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError {

        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("storeObject(szClass - " + szClass + ", szUseCase - " + szUseCase + ", cObject - " + cObject.getClass().getName() + ", cRequest - " + (cRequest == null ? "null" : "ICorePersonaRequest") + ", cResponse - " + (cResponse == null ? "null" : "ICorePersonaResponse") + ")");
        }

        Map<String, Object> cHash = null;
        // Storage uses the session's current user, not anything from cRequest.
        UserInfo cUser = Session.getUser();
        if (cObject instanceof IExternalReuse) {

            //
            // Store based on the reuse utilities class.
            IExternalReuse iReuse = (IExternalReuse)cObject;
            // getReuse is read here and again when recording the reuse, so an object must return
            // the same value each time.
            switch (iReuse.getReuse()) {
            case IExternalReuse.Request:
                // Request.
                cHash = this.getObjectMap(cUser, EX_STORE_CALL);
                if (cHash == null) {
                    cHash = new HashMap<String, Object>();
                    cUser.store(EX_STORE_CALL, cHash);
                }
                break;

            case IExternalReuse.Case_Instance: {
                // Use case instance.
                ActiveUsecase cActive = ActiveUsecase.activeInstance();
                ObjectValidator.notNull("cActive", cActive);
                Map<Integer, Map<String, Object> > cMap = this.getIntegerObjectMap(cUser, EX_STORE_CURR_CASE);
                if (cMap == null) {
                    cMap = new HashMap<Integer, Map<String, Object> >();
                    UserStateManagement.storeObject(cUser, EX_STORE_CURR_CASE, cMap);
                }
                // For example, with use case instance 7 the objects go into cMap[7], which
                // cleanUpUseCase removes when instance 7 ends.
                cHash = cMap.get(Integer.valueOf(cActive.getUcInstance()));
                if (cHash == null) {
                    cHash = new HashMap<String, Object>();
                    cMap.put(Integer.valueOf(cActive.getUcInstance()), cHash);
                }
                break;
            }

            case IExternalReuse.Session:
                // Session.
                cHash = this.getObjectMap(cUser, EX_STORE_SESSION);
                if (cHash == null) {
                    cHash = new HashMap<String, Object>();
                    cUser.store(EX_STORE_SESSION, cHash);
                }
                break;

            case IExternalReuse.Use_Case: {
                // Use case.
                Map<String, Map<String, Object> > cMap = this.getStringObjectMap(cUser, EX_STORE_CASE);
                if (cMap == null) {
                    cMap = new HashMap<String, Map<String, Object> >();
                    cUser.store(EX_STORE_CASE, cMap);
                }
                cHash = cMap.get(szUseCase);
                if (cHash == null) {
                    cHash = new HashMap<String, Object>();
                    cMap.put(szUseCase, cHash);
                }
                break;
            }

            case IExternalReuse.Usecase_Singleton:
                // Use case singleton.
                cHash = m_cUsecaseSingleton.get(szUseCase);
                if (cHash == null) {
                    cHash = new HashMap<String, Object>();
                    m_cUsecaseSingleton.put(szUseCase, cHash);
                }
                break;

            case IExternalReuse.Resource_Singleton:
                // Resource singleton.
                cHash = m_cSingletons;
                break;

            default: 
                // An unlisted reuse value leaves cHash null, so the object is neither stored nor
                // recorded and is created again on the next call.
                break;
            }
            if (cHash != null) {
                cHash.put(szClass, cObject);
                // The reuse is recorded per class name, not per user. Later lookups for any user
                // search the storage of that kind.
                m_cClassReuse.put(szClass, Integer.valueOf(iReuse.getReuse()));
            }
        }
        else {
            // Objects that do not implement IExternalReuse are kept per request.
            cHash = this.getObjectMap(cUser, EX_STORE_CALL);
            if (cHash == null) {
                cHash = new HashMap<String, Object>();
                cUser.store(EX_STORE_CALL, cHash);
            }
            cHash.put(szClass, cObject);
            m_cClassReuse.put(szClass, IExternalReuse.Request);
        }
    }

    /**
     * Purges objects with reuse == IExternalReuse.Request at the end of the
     * request.
     * 
     * @param cRequest The incoming request.
     * @param cResponse The outgoing response.
     */
    public void cleanUpRequest(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) {
        // Only the entries are cleared; the recorded reuse remains, so the next lookup finds an
        // empty map and loads a fresh instance.
        Map<String, Object> cHash = this.getObjectMap(Session.getUser(), EX_STORE_CALL);
        if (cHash != null) {
            cHash.clear();
        }
    }

    /**
     * Purges objects with reuse == IExternalReuse.Case_Instance at the end of a
     * use case.
     * 
     * @param user The current user.
     * @param active The use case.
     */
    public void cleanUpUseCase(UserInfo user, ActiveUsecase active) {
        ObjectValidator.notNull("cRequest", user);
        ObjectValidator.notNull("cUseCase", active);

        Map<Integer, Map<String, Object> > cMap = this.getIntegerObjectMap(user, EX_STORE_CURR_CASE);
        if (cMap != null) {
            // Removes only the objects of this use case instance; other instances of the same user
            // keep theirs.
            cMap.remove(Integer.valueOf(active.getUcInstance()));
        }
    }

    /**
     * Method to get an object. A cached object is looked for according to the
     * reuse recorded for its class; if none is found, the object is created
     * and stored based on its reuse.
     * 
     * @param szUseCase The case.
     * @param szClass The name of the class.
     * @param cRequest The incoming request.
     * @param cResponse The outgoing response.
     * 
     * @return The object (unpopulated).
     */
    public synchronized Object getClass(String szUseCase, String szClass, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError {

        // Attempt to find the cached object.
        Object cObject = this.findCachedObject(Session.getUser(), szUseCase, szClass);
        // Lookup, load and store all run under the instance lock, so two threads cannot create two
        // instances of a shared object.
        if (cObject == null) {
            // Load the object.
            cObject = this.loadObject(cRequest.getAppInfo(), szClass);
            if (cObject != null) {

                // Store it based on the reuse.
                this.storeObject(szClass, szUseCase, cObject, cRequest, cResponse);
            }
        }
        return cObject;
    }
}
