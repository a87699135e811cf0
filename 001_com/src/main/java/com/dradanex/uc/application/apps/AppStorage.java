/*
 * Keeps application records as a static layer over FileStorage: the "_dirs" section holds one key
 * per registered app root, and each root has its own section named after the root. A root's
 * section holds reserved underscore keys (guid, name, description, system flag, state) next to
 * keys that callers add through set. Each method that changes data first writes to FileStorage's
 * in-memory cache and then calls save to write it to disk. Such a method returns false when the
 * write is refused or the save fails.
 */
package com.dradanex.uc.application.apps;

import com.dradanex.uc.error.FatalError;

import java.util.Set;

public class AppStorage
{
  private static final String DIRS = "_dirs";

  public static Set<String> getDirs()
  {
    return FileStorage.read(DIRS);
  }

  private static final String GUID_KEY = "_guid";

  public static String getGuid(String szRoot)
  {
    return FileStorage.read(szRoot, GUID_KEY);
  }

  private static final String SYSTEM_KEY = "_system";
  private static final String STATE_KEY = "_state";
  private static final String NAME_KEY = "_name";
  private static final String DESC_KEY = "_desc";

  public static boolean add(String szGuid, String szRoot, String szName, String szDesc, boolean bSystem, String szState)
  {
    boolean blResult;
    
    // The root is added to the "_dirs" index first; if that write is refused, no field is written
    // and add returns false.
    blResult = FileStorage.write(DIRS, szRoot, "true");
    
    if (blResult)
    {
      // The results of these field writes are ignored; only the final save decides what add
      // returns.
      FileStorage.write(szRoot, GUID_KEY, szGuid);
      FileStorage.write(szRoot, NAME_KEY, szName);
      FileStorage.write(szRoot, DESC_KEY, szDesc);
      // Always stored as "true" or "false", which matches the exact "true" check in isSystemApp.
      FileStorage.write(szRoot, SYSTEM_KEY, String.valueOf(bSystem).toLowerCase());
      FileStorage.write(szRoot, STATE_KEY, szState);
      
      blResult = FileStorage.save();
    }
    
    return blResult;
  }

  public static boolean delete(String szRoot)
  {
    boolean blResult;

    blResult = FileStorage.delete(DIRS, szRoot);

    if (blResult)
    {
      // Drops the root's whole section, including any keys written through set.
      FileStorage.delete(szRoot);

      blResult = FileStorage.save();
    }

    return blResult;
  }

  public static boolean isSystemApp(String szRoot)
  {
    boolean blResult = false;
    String szValue;
    
    szValue = FileStorage.read(szRoot, SYSTEM_KEY);
    
    // A missing key, or any value other than exactly "true", means not a system app.
    if (szValue != null && szValue.equals("true"))
    {
      blResult = true;
    }
    
    return blResult;
  }

  public static boolean setState(String szRoot, String szAction)
  {
    boolean blResult;
    
    blResult = FileStorage.write(szRoot, STATE_KEY, szAction);
    
    if (blResult)
    {
      blResult = FileStorage.save();
    }
    
    return blResult;
  }

  public static String getState(String szRoot)
  {
    return FileStorage.read(szRoot, STATE_KEY);
  }

  public static String getName(String szRoot)
  {
    return FileStorage.read(szRoot, NAME_KEY);
  }

  public static String getDesc(String szRoot)
  {
    return FileStorage.read(szRoot, DESC_KEY);
  }

  public static boolean set(String szRoot, String szKey, String szValue)
  throws FatalError
  {
    boolean blResult;

    // Underscore keys are kept for the fields above, so a key such as "_state" is reported through
    // FatalError instead of being written.
    if (szKey.startsWith("_"))
    {
      FatalError.throwError("Keys cannot start with an underscore [" + szKey + "]");
    }

    blResult = FileStorage.write(szRoot, szKey, szValue);

    if (blResult)
    {
      blResult = FileStorage.save();
    }

    return blResult;
  }

  public static String get(String szRoot, String szKey)
  {
    return FileStorage.read(szRoot, szKey);
  }
}
