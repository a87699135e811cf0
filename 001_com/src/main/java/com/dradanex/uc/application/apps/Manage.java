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
    File cDir;
    String value1;
    String value2;
    String value3;
    String szDir = null;

    // Determine the application directory in three different ways.
    // If the system property is passed in, use it.  The environment variable
    // is only used if the Java variable was not supplied.  Finally, the
    // configuration value is used.
    value1 = System.getProperty("margarita.apps.dir");
    value2 = System.getenv("MARGARITA_APPS_DIR");
    value3 = Config.getValue("margarita.apps.dir");

    if (value1 != null && value1.length() > 0)
    {
      szDir = value1;
    }
    else if (value2 != null && value2.length() > 0)
    {
      szDir = value2;
    }
    else if (value3 != null && value3.length() > 0)
    {
      szDir = value3;
    }

    cDir = new File(szDir);

    return cDir;
  }

  /**
   * Scan for applications to dynamically register.
   */
  @Override
  public void scan()
  {
    File apps;

    for (String szRoot : AppStorage.getDirs())
    {
      AppStorage.delete(szRoot);
    }

    apps = getAppsDir();

    for (File file : apps.listFiles())
    {
      if (file.isDirectory())
      {
        try
        {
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

    for (String szRoot : cDirs)
    {
      cApps.add(new ApplicationData(szRoot));
    }

    return cApps;
  }
}
