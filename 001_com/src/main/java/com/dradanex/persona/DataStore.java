package com.dradanex.persona;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe key/value store.  It is the base class of the user and
 * application information objects; storing a null value removes the key.
 */
public class DataStore
  implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final ConcurrentHashMap<String, Object> m_cValues = new ConcurrentHashMap<String, Object>();

  /**
   * Store a value under the given key; a null value removes the key.
   *
   * @param szKey   the key
   * @param cValue  the value, or null to remove the key
   */
  public void store(String szKey, Object cValue)
  {
    if (cValue == null)
    {
      remove(szKey);
    }
    else
    {
      m_cValues.put(szKey, cValue);
    }
  }

  /**
   * @param szKey the key
   * @return the stored value, or null when the key is absent
   */
  public Object retrieveObject(String szKey)
  {
    return (szKey == null) ? null : m_cValues.get(szKey);
  }

  /**
   * @param szKey the key
   * @return the stored value as a String, or null when the key is absent
   */
  public String retrieveString(String szKey)
  {
    Object cValue = retrieveObject(szKey);
    return (cValue == null) ? null : cValue.toString();
  }

  /**
   * Remove the value stored under the given key.
   *
   * @param szKey the key
   */
  public void remove(String szKey)
  {
    if (szKey != null)
    {
      m_cValues.remove(szKey);
    }
  }
}
