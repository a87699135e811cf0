package com.dradanex.uc.application.web.management;

import com.dradanex.persona.DataStore;
import com.dradanex.uc.engine.api.IEngine;
import com.dradanex.uc.management.api.ISettings;
import com.dradanex.uc.presenter.api.IPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class holds information corresponding to one Margarita application
 * deployed inside this manager instance
 */
public abstract class ApplicationInfo extends DataStore
{
   /** serialVersionUID */
   private static final long serialVersionUID = -3961521908481376995L;

   /**
    * @param szAppGuid Application GUID
    * @param szAppRoot Application root
    * @param szDir Directory where the application components are installed
    * @throws IOException
    */
   public ApplicationInfo(String szAppGuid, String szAppRoot, String szDir) throws IOException
   {
      // Reads config.properties from szDir right away. A missing or unreadable file makes
      // construction fail with an IOException instead of leaving an object without configuration.
      m_szAppGuid = szAppGuid;
      m_szAppRoot = szAppRoot;
      m_szDir = szDir;
      m_cSettings = new ApplicationSettings(szAppRoot);
      File cAppConfigFile = new File(new File(m_szDir), "config.properties");
      InputStream cInpStm = new FileInputStream(cAppConfigFile);
      m_cAppConfig = new Properties();
      m_cAppConfig.load(cInpStm);
      cInpStm.close();
      // Only an absent value or "false" in any letter case counts as unrestricted. Any other text,
      // such as "no" or "0", marks the application as license restricted.
      String szLicenseRestricted = m_cAppConfig.getProperty("license.restricted");
      // By default, mark the app as not license restricted.
      if (szLicenseRestricted == null || szLicenseRestricted.equalsIgnoreCase("false"))
      {
         m_bLicenseRestricted = false;
      }
      else
      {
         m_bLicenseRestricted = true;
      }
   }

   /**
    * Sets the engine object
    */
   public void setEngine(IEngine cEngine)
   {
      m_cEngine = cEngine;
   }

   /**
    * Sets the presenter object
    */
   public void setPresenter(IPresenter cPresenter)
   {
      m_cPresenter = cPresenter;
   }

   /**
    * Sets the version of the application
    */
   public void setVersion(String szVersion)
   {
      m_szVersion = szVersion;
   }

   /**
    * Sets a key object to uniquely identify this object
    */
   public void setKey(long lKey)
   {
      m_lKey = lKey;
   }

   /**
    * Returns the engine object
    */
   public IEngine getEngine()
   {
      // Null until setEngine is called.
      return m_cEngine;
   }

   /**
    * Returns the presenter object
    */
   public IPresenter getPresenter()
   {
      // Null until setPresenter is called.
      return m_cPresenter;
   }

   /**
    * Returns the directory where the application components are deployed
    */
   public String getBaseAppDir()
   {
      return m_szDir;
   }

   /**
    * Returns the GUID of the application
    */
   public String getApplicationGuid()
   {
      return m_szAppGuid;
   }

   /**
    * Returns the settings object for this instance of application
    */
   public ISettings getSettings()
   {
      return m_cSettings;
   }

   /**
    * Returns the unique key for this object
    */
   public long getKey()
   {
      // Stays 0 until setKey is called.
      return m_lKey;
   }

   /**
    * Returns the version of the application
    */
   public String getVersion()
   {
      return m_szVersion;
   }

   /**
    * Returns the Margarita app configuration object
    */
   public Properties getAppConfig()
   {
      return m_cAppConfig;
   }

   /**
    * @return Context name of the application
    */
   public String getContextName()
   {
      // The context name is the application root passed to the constructor.
      return m_szAppRoot;
   }

   /**
    * Reflects the license.restricted property read once at construction; later edits to the file
    * are not picked up.
    */
   public boolean licenseRequired()
   {
      return m_bLicenseRestricted;
   }

   // ------------------------------------------------------------------------
   // Private data
   // ------------------------------------------------------------------------

   /** Application GUID */
   protected final String m_szAppGuid;

   /** Application root */
   protected final String m_szAppRoot;

   /** Application directory */
   private final String m_szDir;

   /** Engine instance */
   private IEngine m_cEngine = null;

   /** Presenter instance */
   private IPresenter m_cPresenter = null;

   /** Key */
   private long m_lKey = 0L;

   /** Version */
   private String m_szVersion = null;

   /** Table where application and user related information can be saved */
   private ISettings m_cSettings = null;

   /** Application config file located in the application directory */
   private final Properties m_cAppConfig;

   /**
    * A property in the config.properties file indicating whether or not the application
    * is license restricted.
    */
   private boolean m_bLicenseRestricted = false;
}
