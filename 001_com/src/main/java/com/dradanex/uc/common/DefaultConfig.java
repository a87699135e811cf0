package com.dradanex.uc.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * A system configuration built from one or more properties sources.
 * Sources added later add their keys (and override keys already present).
 */
public class DefaultConfig
{
  private final Properties m_cProps = new Properties();

  public DefaultConfig()
  {
  }

  /**
   * Load a properties source and add its entries to this configuration.
   *
   * @param cUrl the location of the properties
   * @throws IOException when the source cannot be read
   */
  public void addSource(URL cUrl)
    throws IOException
  {
    Properties cSource = new Properties();
    try (InputStream cIn = cUrl.openStream())
    {
      cSource.load(cIn);
    }
    m_cProps.putAll(cSource);
  }

  /**
   * @param szKey the configuration key
   * @return the configured value, or null when the key is absent
   */
  public String getValue(String szKey)
  {
    return m_cProps.getProperty(szKey);
  }
}
