/*
 * Wraps a performance recorder so that each setter, counter and save call runs with the wrapper's
 * class loader as the thread context loader, then restores the caller's loader in a finally block.
 * Callers fill in identifiers such as app id, use case and screen, pass times and indexed flex
 * values, and call save. The wrapper keeps no state of its own and forwards every argument
 * unchanged. When the recorder is null, all setters and save do nothing, getFlexDesc returns null
 * and getFlexValue returns 0.
 */
package com.dradanex.uc.wrappers;

import com.dradanex.svcs.itfc.IPerformance;

import java.io.Serializable;

public class PerformanceWrapper
     extends BaseWrapper
  implements Serializable
{
  private static final long     serialVersionUID = 1;
  /**
   * May be null; isValid guards every forwarding method, which lets callers keep timing code in
   * place when no performance service is supplied.
   */
  private final IPerformance m_cService;

  public PerformanceWrapper(IPerformance p_cService, ClassLoader p_cLoader)
  {
    super(p_cLoader);
    m_cService = p_cService;
  }

  public boolean isValid()
  {
    return (m_cService != null);
  }

  /**
   * Calls on the returned object skip the context loader switch.
   */
  public IPerformance getService()
  {
    return m_cService;
  }

  public void setAppId(String p_sAppId)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setAppId(p_sAppId);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setUseCase(String p_sUseCase)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setUseCase(p_sUseCase);
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * The parameter holds a use case step but is passed to setScreen as is.
   */
  public void setScreen(String p_sUseCaseStep)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setScreen(p_sUseCaseStep);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setLink(String p_sValue)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setLink(p_sValue);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setShortcut(String p_sValue)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setShortcut(p_sValue);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setResource(String p_sValue)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setResource(p_sValue);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setServlet(String p_sValue)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setServlet(p_sValue);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setImage(String p_sValue)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setImage(p_sValue);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setTotalTime(long p_lTime)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setTotalTime(p_lTime);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setFrontEnd(long p_lTime)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setFrontEnd(p_lTime);
      }
      finally
      {
        finish();
      }
    }
  }

  public void addExternalTime(long p_lTime)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.addExternalTime(p_lTime);
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * The index is passed straight to the service; no range check is made here.
   */
  public String getFlexDesc(int p_iIndex)
  {
    String result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.getFlexDesc(p_iIndex);
      }
      finally
      {
        finish();
      }
    }
    return result;
  }

  public long getFlexValue(int p_iIndex)
  {
    // 0 is returned when no recorder is wrapped, so it cannot be told apart from a stored zero.
    long result = 0L;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.getFlexValue(p_iIndex);
      }
      finally
      {
        finish();
      }
    }
    return result;
  }

  public void setFlexDesc(int p_iIndex, String p_sDesc)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setFlexDesc(p_iIndex, p_sDesc);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setFlexValue(int p_iIndex, long p_lValue)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setFlexValue(p_iIndex, p_lValue);
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * Index and amount are forwarded unchanged, with no bounds or overflow check here.
   */
  public void incrementFlexValue(int p_iIndex, long p_lValue)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.incrementFlexValue(p_iIndex, p_lValue);
      }
      finally
      {
        finish();
      }
    }
  }

  public void addSqlTime(long v)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.addSqlTime(v);
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * Nothing is saved when the recorder is null; values set earlier were also dropped, since none
   * of those calls reached a service.
   */
  public void save()
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.save();
      }
      finally
      {
        finish();
      }
    }
  }
}
