package com.dradanex.persona;

import java.util.Enumeration;

/**
 * The context of a request: the parts of its path, its headers and its session.
 */
public interface IRequestContext
{
  public String getBaseContext();

  public String getCustomContext();

  public String getContext();

  /**
   * @return the names of the request headers
   */
  public Enumeration<String> getClientValueIds();

  /**
   * @param szName the header name
   * @return the value of the request header
   */
  public String getClientValue(String szName);

  /**
   * @return the wrapped server session (an <code>HttpSession</code>)
   */
  public Object getWrappedSession();
}
