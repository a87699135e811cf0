package com.dradanex.uc.application.apps;

import com.dradanex.svcs.itfc.apps.IApplication;
import com.dradanex.svcs.itfc.apps.IManage;
import com.dradanex.uc.common.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Manage
implements IManage
{
  private File getAppsDir()
  {
    String szProperty;
    String szEnv;
    String szConfigured;
    String szDir = null;

    // Determine the application directory in three different ways.
    // If the system property is passed in, use it.  The environment variable
    // is only used if the Java variable was not supplied.  Finally, the
    // configuration value is used.
    szProperty = System.getProperty("margarita.apps.dir");
    szEnv = System.getenv("MARGARITA_APPS_DIR");
    szConfigured = Config.getValue("margarita.apps.dir");

    if (szProperty != null && szProperty.length() > 0)
    {
      szDir = szProperty;
    }
    else if (szEnv != null && szEnv.length() > 0)
    {
      szDir = szEnv;
    }
    else if (szConfigured != null && szConfigured.length() > 0)
    {
      szDir = szConfigured;
    }

    // If none of the three is set, szDir stays null and new File throws NullPointerException.
    return new File(szDir);
  }

  /**
   * Scan for applications to dynamically register.
   */
  @Override
  public void scan()
  {
    File apps;

    // Every registered app is dropped first, each with its own save. Apps whose directories are
    // gone disappear, and stopped apps come back as running.
    for (String szRoot : AppStorage.getDirs())
    {
      AppStorage.delete(szRoot);
    }

    apps = getAppsDir();

    // listFiles returns null when the directory is missing, so the directory must exist.
    for (File file : apps.listFiles())
    {
      if (file.isDirectory())
      {
        try
        {
          // Directories without config.properties throw FileNotFoundException and are skipped
          // after their trace is printed.
          new ApplicationData(file).add();
        }
        catch (IOException excp)
        {
          excp.printStackTrace(System.err);
        }
      }
    }
  }

  @Override
  public List<IApplication> getApps()
  {
    Set<String> cDirs;
    List<IApplication> cApps;

    cDirs = AppStorage.getDirs();
    cApps = new ArrayList<IApplication>(cDirs.size());

    // Apps are built from stored data only; the disk is not read here.
    for (String szRoot : cDirs)
    {
      cApps.add(new ApplicationData(szRoot));
    }

    return cApps;
  }
}
