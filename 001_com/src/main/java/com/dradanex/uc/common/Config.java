package com.dradanex.uc.common;

/**
 * Static access to the system configuration bound at start-up.
 */
public class Config
{
  /**
   * Volatile so that a configuration bound on one thread is seen by getValue on other threads
   * without locking.
   */
  private static volatile DefaultConfig m_cConfig = null;

  private Config()
  {
  }

  /**
   * Make the given configuration the one that <code>getValue</code> reads.
   *
   * @param cConfig the system configuration
   */
  public static void bindInterface(DefaultConfig cConfig)
  {
    m_cConfig = cConfig;
  }

  /**
   * @param szKey the configuration key
   * @return the configured value, or null when the key is absent or no configuration is bound
   */
  public static String getValue(String szKey)
  {
    // The field is read once, so a concurrent bindInterface(null) cannot make it null between the
    // check and the call.
    DefaultConfig cConfig = m_cConfig;
    return (cConfig == null) ? null : cConfig.getValue(szKey);
  }

  /**
   * Determine the applications directory the same way as <code>Manage</code>:
   * the system property <code>margarita.apps.dir</code>, else the environment
   * variable <code>MARGARITA_APPS_DIR</code>, else the configuration value
   * <code>margarita.apps.dir</code>.  Empty values are skipped.
   *
   * @return the applications directory, or null when none is set
   */
  public static String getAppPath()
  {
    String szProperty = System.getProperty("margarita.apps.dir");
    String szEnv = System.getenv("MARGARITA_APPS_DIR");
    String szConfigured = getValue("margarita.apps.dir");
    String szDir = null;

    // Precedence is property, then environment, then configuration. An empty string counts as
    // unset and falls through to the next source.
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

    return szDir;
  }
}
