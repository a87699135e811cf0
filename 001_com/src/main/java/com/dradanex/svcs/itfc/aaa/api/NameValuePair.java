package com.dradanex.svcs.itfc.aaa.api;

import java.io.Serializable;

/**
 * A plain mutable name/value pair (search criteria, results).
 */
public class NameValuePair
  implements Serializable
{
  /** for serialization */
  private static final long serialVersionUID = 4187620391452937586L;

  /** the name */
  private String m_szName;

  /** the value */
  private String m_szValue;

  /**
   * Creates an empty pair.
   */
  public NameValuePair()
  {
  }

  /**
   * Creates a pair with both fields set.
   * @param szName the name
   * @param szValue the value
   */
  public NameValuePair(String szName, String szValue)
  {
    m_szName = szName;
    m_szValue = szValue;
  }

  public String getName()
  {
    return m_szName;
  }

  public void setName(String szName)
  {
    m_szName = szName;
  }

  public String getValue()
  {
    return m_szValue;
  }

  public void setValue(String szValue)
  {
    m_szValue = szValue;
  }
}
