package com.dradanex.persona;

/**
 * The response as application code sees it.
 */
public interface IPersonaResponse
{
  /**
   * @return the wrapped server response (an <code>HttpServletResponse</code>)
   */
  public Object getWrappedResponse();

  public void setPageKey(String szPageKey);
}
