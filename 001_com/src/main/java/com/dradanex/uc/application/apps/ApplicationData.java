/*
 * Holds one application's metadata, read either from a directory's config.properties file or from
 * the record that AppStorage keeps under the root name. start and stop change the status in
 * memory, update ApplicationOrganizer, and then save the new state through AppStorage. add writes
 * the whole record into AppStorage.
 */
package com.dradanex.uc.application.apps;

import com.dradanex.svcs.itfc.apps.IApplication;
import com.dradanex.uc.application.web.management.ApplicationOrganizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ApplicationData
implements IApplication
{
  public boolean isSystemApp()
  {
    return m_bSystemApp;
  }

  public String getName()
  {
    return m_szName;
  }

  private final String m_szGuid;
  private final String m_szRoot;
  private final String m_szName;
  private final String m_szDescription;
  private String m_szStatus;
  private final boolean m_bSystemApp;

  public String getGuid()
  {
    return m_szGuid;
  }

  public String getStatus()
  {
    return m_szStatus;
  }
  
  public String getRoot()
  {
    return m_szRoot;
  }

  /**
   * A property missing from the file leaves its field null. The root is the directory's own name,
   * not its full path, which is the key AppStorage uses.
   */
  protected ApplicationData(File cRoot)
  throws IOException
  {
    File cProp;

    cProp = new File(cRoot, "config.properties");

    if (cProp.exists())
    {
      Properties cProps = new Properties();
      FileInputStream cIn = new FileInputStream(cProp);

      try
      {
        cProps.load(cIn);
      }
      finally
      {
        cIn.close();
      }
      
      String value = cProps.getProperty("application.type");
      
      // Case-insensitive, so "System" counts; an absent or different value gives false.
      m_bSystemApp = value != null && value.equalsIgnoreCase("system"); 

      m_szDescription = cProps.getProperty("application.description");

      m_szGuid = cProps.getProperty("application.guid");

      m_szName = cProps.getProperty("application.display.name");

      m_szRoot = cRoot.getName();

      m_szStatus = "running";
    }
    else
    {
      throw new FileNotFoundException();
    }
  }

  /**
   * Missing stored keys leave fields null, and a missing system flag reads as false.
   */
  protected ApplicationData(String szRoot)
  {
    m_bSystemApp = AppStorage.isSystemApp(szRoot);
    
    m_szDescription = AppStorage.getDesc(szRoot);

    m_szGuid = AppStorage.getGuid(szRoot);

    m_szName = AppStorage.getName(szRoot);

    m_szRoot = szRoot;

    m_szStatus = AppStorage.getState(szRoot);
  }

  public String getDescription()
  {
    return m_szDescription;
  }
  
  public void start()
  {
    m_szStatus = "running";
    
    // The status changes in memory before this call, and it stays changed even when setState
    // returns false.
    ApplicationOrganizer.getOrganizer().getApplicationInfo(m_szRoot, true);
    
    AppStorage.setState(m_szRoot, m_szStatus);
  }
  
  public void stop()
  {
    m_szStatus = "stopped";
    
    ApplicationOrganizer.getOrganizer().clearApplicationInfo(m_szRoot);
    
    AppStorage.setState(m_szRoot, m_szStatus);
  }
  
  public void add()
  {
    // The boolean that AppStorage.add returns is ignored here.
    AppStorage.add(m_szGuid, m_szRoot, m_szName, m_szDescription, m_bSystemApp, m_szStatus);
  }
}
