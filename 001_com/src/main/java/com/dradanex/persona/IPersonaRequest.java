package com.dradanex.persona;

import com.dradanex.svcs.itfc.IPerformance;

/**
 * The request as application code sees it.
 */
public interface IPersonaRequest
{
  /**
   * @return the client address (X-Forwarded-For first when a proxy named in the application's trusted.proxies sent the request, else the remote address)
   */
  public String getRemoteAddr();

  /**
   * @return the context of this request (paths, headers and session)
   */
  public IRequestContext getRequestContext();

  public void setRequestAttrib(String szName, Object cValue);

  public Object getRequestAttrib(String szName);

  /**
   * @return the wrapped server request (an <code>HttpServletRequest</code>)
   */
  public Object getWrappedRequest();

  /**
   * @return the per-request performance service, or null when none is available
   */
  public IPerformance getPerformance();
}
