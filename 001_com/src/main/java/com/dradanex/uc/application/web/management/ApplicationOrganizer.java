package com.dradanex.uc.application.web.management;

import com.dradanex.mode.ModeController;
import com.dradanex.uc.application.apps.AppStorage;
import com.dradanex.uc.common.Config;
import com.dradanex.uc.engine.api.IEngine;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.management.api.IOrganizer;
import com.dradanex.uc.presenter.api.IPresenter;
import com.dradanex.uc.site.validation.error.IValidationError;
import com.dradanex.uc.site.validation.error.ValidationException;
import com.dradanex.uc.wrappers.errors.SuperErrorXml;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import log.UcValidation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that holds references to various incarnation of the engine for
 * all applications that are being used currently.
 */
public class ApplicationOrganizer implements IOrganizer
{
   /**
    * Default constructor
    * @throws FatalError If more than one instance of this class is created
    */
   public ApplicationOrganizer() throws FatalError
   {
      // Only one organizer may exist at a time. The static reference is cleared by
      // clearAllApplicationInfo, after which a new organizer may be constructed.
      if (m_cThis != null)
      {
         FatalError.throwError(m_cLog, "init", "ApplicationOrganizer is being created more than once");
      }
      m_cThis = this;
   }

   // ------------------------------------------------------------------
   // Methods implementing IOrganizer
   // ------------------------------------------------------------------

   /**
    * Initialize method.
    */
   @Override
   public void init(ServletContext cContext)
   {
      // Must be called before any application is initialized, because the presenter is given the
      // real path of this context's root.
      m_cContext = cContext;
   }

   /**
    * Method to get the application information for a particular
    * application.
    *
    * This method does not need synchronized, since the application deployment
    * is being done via this class' method-call only, which is synchronized.
    *
    * @param szAppRoot The application root
    * @param create Whether to create a new object if not already created
    * @param bInitialize Should new instance be initialized
    * @throws DatabaseError
    * @throws FatalError
    * @throws FileFormatError
    */
   @Override
   public IApplicationInfo getApplicationInfo(String szAppRoot, boolean create, boolean bInitialize) throws DatabaseError, FatalError, FileFormatError
   {
      // Unsynchronized lookup; creation goes through the synchronized createApplicationInfo, which
      // checks the map again. When create is false, an unknown root yields null.
      IApplicationInfo cInfo = m_cApplications.get(szAppRoot);

      if (cInfo == null)
      {
         // Application has not been deployed.

         if (create)
         {
            // Deploy the application
            cInfo = createApplicationInfo(szAppRoot, bInitialize);
         }
      }

      // Return null if not create, else return the newly created application
      return cInfo;
   }

   /**
    * Convenience method to get an initialized engine for the given application
    * @throws FileFormatError
    */
   @Override
   public IApplicationInfo getApplicationInfo(String szAppRoot, boolean create) throws FatalError, DatabaseError, FileFormatError
   {
      // Create by default
      return getApplicationInfo(szAppRoot, create, true);
   }

   /**
    * Removes the specified application from the cache not just from the
    * application tree.
    *
    * @param szAppRoot Application root
    * @throws FatalError
    */
   @Override
   public void clearApplicationInfo(String szAppRoot) throws FatalError
   {
      // Make sure the application root has been set.
      if (szAppRoot == null)
      {
         FatalError.throwError(m_cLog, "clearApplicationInfo(String)", "The application root is null, it must not be null.");
      }

      // Sanity check on the application root
      if (m_cApplications.containsKey(szAppRoot))
      {
         // Get the application info object to the particular application.
         IApplicationInfo cAppInfo = m_cApplications.remove(szAppRoot);

         // Clear the XSLTProcessor cache of the deleted IApplicationInfo.
         cAppInfo.getPresenter().clearXSLTProcessor(szAppRoot);

         // Need to delete the external servlet too, in case an internal servlet is looking for it.
         cAppInfo.getExtServlet().destroy();
      }
   }

   /**
    * Destroys the external servlet of every deployed application, empties the cache and drops the
    * singleton reference. After this, getOrganizer returns null until a new organizer is built.
    */
   @Override
   public void clearAllApplicationInfo()
   {
      for (IApplicationInfo cAppInfo : m_cApplications.values())
      {
         // Need to delete the external servlet too, in case an internal servlet is looking for it.
         cAppInfo.getExtServlet().destroy();
      }
      // Forget all deployed applications
      m_cApplications.clear();
      m_cThis = null;
   }

   /**
    * Returns the single instance that this class represents
    */
   public static IOrganizer getOrganizer()
   {
      // Null before the first organizer is constructed and after clearAllApplicationInfo.
      return m_cThis;
   }

   // ------------------------------------------------------------------
   // Helper methods
   // ------------------------------------------------------------------

   /**
    * Create a new application at the given application root.
    *
    * @param szAppRoot The application root
    * @param bInitialize Should new instance be initialized
    *
    * @throws DatabaseError
    * @throws FatalError
    * @throws FileFormatError
    */
   protected synchronized ApplicationServices createApplicationInfo(String szAppRoot, boolean bInitialize)
      throws DatabaseError, FatalError, FileFormatError
   {
      // Try getting the application info object once more. Perhaps it is created meanwhile in a
      // different thread.
      ApplicationServices cAppInfo = m_cApplications.get(szAppRoot);

      // An IOException raised while building the application object is wrapped in a FatalError
      // below.
      try
      {
         if (cAppInfo == null)
         {
            // Create a new application instance

            // Get the application GUID using the root
            String szAppGuid = AppStorage.getGuid(szAppRoot);
            if (szAppGuid == null)
            {
               FatalError.throwError(m_cLog, "createApplicationInfo(String,boolean)", "Root of the application corresponding to the GUID \"" + szAppGuid + "\" was not found. Make sure that the application exists in the margarita applications directory and that the Console has been Synchronized.");
            }

            // The applications directory is read from the configuration once and reused by later
            // deployments.
            if (m_szAppsDir == null)
            {
               m_szAppsDir = Config.getAppPath();
            }
            // The license check runs on the absolute path of the application root before any of
            // its files are loaded.
            boolean bLegal = ModeController.okayToStartApp((new File(new File(m_szAppsDir), szAppRoot)).getAbsolutePath());
            if (!bLegal)
            {
               FatalError.throwError("License violation");
            }

            // Now load the application's components from the apps directory
            File cDir = getFile(m_szAppsDir, szAppRoot);
            // getFile already requires the path to exist; this also rejects a plain file where a
            // directory is expected.
            if (cDir == null || !cDir.isDirectory())
            {
               FatalError.throwError(m_cLog, "createApplicationInfo(String,boolean): ", "Failed to locate the components of the application with GUID \"" + szAppGuid + "\" expected inside the application root \"" + szAppRoot + "\" in the margarita applications directory " + m_szAppsDir);
            }
            cAppInfo = new ApplicationServices(szAppGuid, szAppRoot, cDir.getPath());
            // Without initialization the object is returned but never registered in the cache.
            // Every such call builds a fresh one and rereads its config file.
            if (bInitialize)
            {
               // Create an engine for this application
               String szSiteFileName = cAppInfo.getAppConfig().getProperty("site.file.name");
               IEngine cEng = null;
               try
               {
                  cEng = createEngine(cAppInfo, szSiteFileName, cDir);
               }
               catch (FileFormatError e)
               {
                  // Keep the invalid application, so that its requests are answered with the file format error page
                  cAppInfo.markInvalid();
                  // Registered before rethrowing, so later lookups find the invalid application
                  // instead of retrying the engine. Only removing it from the cache allows a new
                  // attempt.
                  m_cApplications.put(szAppRoot, cAppInfo);
                  throw e;
               }

               // Engine creation has succeeded by this point; a presenter failure throws before
               // anything is registered.
               IPresenter cPres = createPresenter(cAppInfo);

               // Set the engine and presenter, version, etc into the app info object
               cAppInfo.setVersion("1");
               cAppInfo.setEngine(cEng);
               cAppInfo.setPresenter(cPres);
               // The key is the creation time in milliseconds since the epoch.
               cAppInfo.setKey(new Date().getTime());

               // Register the deployed application
               m_cApplications.put(szAppRoot, cAppInfo);
            }
         }
      }
      catch (IOException io)
      {
         throw new FatalError("Error deploying application.", io);
      }

      // Return the application
      return cAppInfo;
   }

   /**
    * Loads and initializes the engine instance
    * @param siteFileName
    * @param appDir
    *
    * @throws FatalError
    * @throws FileFormatError
    */
   private IEngine createEngine(IApplicationInfo cApp, String siteFileName, File appDir) throws FatalError, FileFormatError
   {
      // The engine class is named in the configuration under ENGINE_CLASS_KEY. It is created by
      // reflection, so it needs an accessible no-argument constructor.
      IEngine cEngine = null;
      m_cLog.debug("createEngine(...): Entering method");
      if (siteFileName == null)
      {
         FatalError.throwError(m_cLog, "createEngine(File)", "Failed to read name of the site file in the application's config file \"site.file.name\"");
      }
      else
      {
         // See if the site file exists.
         File cSiteFile = getFile(appDir.getAbsolutePath(), siteFileName);
         if (cSiteFile == null)
         {
            FatalError.throwError(m_cLog, "createEngine(File)", "Failed to read the site file \"" + siteFileName + "\" for the application inside " + appDir.getAbsolutePath());
         }

         // Now create the engine with the availability of the site file.
         ClassLoader cLoader = this.getClass().getClassLoader();
         Class<?> cEngineClass = this.loadClass(cLoader, ENGINE_CLASS_KEY);

         try
         {
            cEngine = (IEngine) cEngineClass.newInstance();
            cEngine.initialize(cSiteFile, cApp);

            m_cLog.debug("createEngine(File): Engine setup successfully");
         }
         catch (SuperErrorXml se)
         {
            // Passed through unchanged so it is not turned into a file format or fatal error by
            // the catches below.
            throw se;
         }
         // Validation errors in the site file are logged and reported as a file format error.
         catch (ValidationException ve)
         {
            // Each validation error goes to the UcValidation log. The caller only sees one generic
            // file format error, which leads to the application being kept as invalid.
            Logger validationLogger = LoggerFactory.getLogger(UcValidation.class);
            for (IValidationError error : ve.getErrors())
            {
               validationLogger.error(error.getMsg());
            }
            FileFormatError.throwError("application.file.format.error", (Map) null);
         }
         catch (IllegalAccessException iac)
         {
            FatalError.throwError(m_cLog, "createEngine(File)", "Error creating the engine instance - " + iac.getMessage(), iac);
         }
         catch (InstantiationException ie)
         {
            FatalError.throwError(m_cLog, "createEngine(File)", "Error creating the engine instance - " + ie.getMessage(), ie);
         }
      }
      m_cLog.debug("createEngine(...): Exiting method");
      return cEngine;
   }

   /**
    * Loads and initializes the presenter instance
    * @param cApp
    *
    * @throws FatalError
    */
   private IPresenter createPresenter(IApplicationInfo cApp) throws FatalError
   {
      // Creates the presenter class named under PRESENTER_CLASS_KEY and points it at the real path
      // of the servlet context root. Any failure here becomes a FatalError.
      IPresenter cPresenter = null;
      m_cLog.debug("createPresenter(): Entering method");

      // Now create the presenter.
      ClassLoader cLoader = this.getClass().getClassLoader();
      Class<?> cPresenterClass = this.loadClass(cLoader, PRESENTER_CLASS_KEY);

      try
      {
         cPresenter = (IPresenter) cPresenterClass.newInstance();
         if (cPresenter == null)
         {
            throw new Exception("Presenter instance is null");
         }
         // m_cContext comes from init. Without it this call fails, and the catch below reports
         // that as a FatalError.
         cPresenter.updateConfig(m_cContext.getRealPath("/"));

         m_cLog.debug("createPresenter(): Presenter loaded successfully");
      }
      catch (Exception e)
      {
         FatalError.throwError(m_cLog, "createPresenter()", "Error creating the presenter instance - " + e.getMessage(), e);
      }
      m_cLog.debug("createPresenter(): Exiting method");
      return cPresenter;
   }

   /**
    * Loades the specified class and returns the class object
    */
   private Class<?> loadClass(ClassLoader loader, String szConfigKey) throws FatalError
   {
      // A missing or empty class name and an unknown class are both reported as FatalError. The
      // class is loaded through the loader passed in, which callers take from this class.
      m_cLog.debug("loadClass(String): Entering method");
      String szClassName = Config.getValue(szConfigKey);
      Class<?> cClass = null;
      if (szClassName != null && !szClassName.equals(""))
      {
         m_cLog.debug("loadClass(String): Found classname - " + szClassName);
         try
         {
            cClass = loader.loadClass(szClassName);
         }
         catch (ClassNotFoundException clne)
         {
            FatalError.throwError(m_cLog, "loadClass(String)", "Could not find class named \"" + szClassName + "\"", clne);
         }
      }
      else
      {
         FatalError.throwError(m_cLog, "loadClass(String)", "No value specified for the key \"" + szConfigKey + "\" in the configuration file");
      }
      m_cLog.debug("loadClass(String): Entering method");
      return cClass;
   }

   /**
    * Builds the path from the parent directory and the child name and returns
    * the file at that path, which must exist.
    *
    * @param parentDir The string path to the parent directory
    * @param childName This gives the name of the child file.
    * @throws FatalError
    * @return File Returns the file with the specified path
    */
   private static File getFile(String parentDir, String childName) throws FatalError
   {
      // The guard avoids building the debug strings when debug logging is off.
      if (m_cLog.isDebugEnabled())
      {
         m_cLog.debug("getFile(String,String): Entering method");
         m_cLog.debug("getFile(String,String): Parent dir - " + parentDir);
         m_cLog.debug("getFile(String,String): Child file - " + childName);
      }

      // Holds the full path to the child file.
      String szTemp = null;
      // Avoids a doubled separator. "apps/" with "site.xml" gives "apps/site.xml", while "apps"
      // gives "apps" plus the platform separator plus "site.xml".
      if (parentDir.endsWith("\\") || parentDir.endsWith("/"))
      {
         szTemp = parentDir + childName;
      }
      else
      {
         // File separator automatically adds the correct separator for the appropriate operating system.
         szTemp = parentDir + File.separator + childName;
      }

      File cFile = null;

      try
      {
         cFile = new File(szTemp);

         // Throw an exception stating that the file does not exist.
         if (!cFile.exists())
         {
            throw new Exception("The path \"" + szTemp + "\" does not exist");
         }
      }
      catch (Throwable err)
      {
         // Any failure, including a path that does not exist, becomes a FatalError carrying the
         // built path and the original cause.
         FatalError.throwError(m_cLog, "getFile(String,String)", "Failed to load file/dir at location " + szTemp + " due to the following error - " + err.getMessage(), err);
      }

      if (m_cLog.isDebugEnabled())
      {
         m_cLog.debug("getFile(String,String): Constructed path - " + cFile.getAbsolutePath());
         m_cLog.debug("getFile(String,String): Exiting method");
      }
      return cFile;
   }

   // ------------------------------------------------------------------
   // Private data
   // ------------------------------------------------------------------

   /** Provide logging capability */
   private static final Logger m_cLog = LoggerFactory.getLogger(ApplicationOrganizer.class);

   /** The single instance that this class represents */
   private static IOrganizer m_cThis = null;

   /** Key to the engine class name in the configuration file */
   private static final String ENGINE_CLASS_KEY = "margarita.engine.class";

   /** Key to the presenter class name in the configuration file */
   private static final String PRESENTER_CLASS_KEY = "margarita.presenter.class";

   /** Collection of all application components and what not */
   private final Map<String, ApplicationServices> m_cApplications = Collections.synchronizedMap(new HashMap<String, ApplicationServices>());

   /** Location of the margarita applications deployment directory */
   private String m_szAppsDir = null;

   /** Servlet context */
   private ServletContext m_cContext = null;
}
