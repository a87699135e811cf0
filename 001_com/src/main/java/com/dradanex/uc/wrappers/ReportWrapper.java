/*
 * Wraps a reporting module so that report calls run with the wrapper's class loader as the thread
 * context loader; these cover logins, enrollments, use case and screen hits, and page or resource
 * responses. Each method checks that a module is present, switches the loader in start, and
 * forwards its arguments unchanged. It restores the caller's loader in finish even if the module
 * throws. With a null module every call, setup included, silently does nothing, so callers can
 * report without checking isValid.
 */
package com.dradanex.uc.wrappers;

import com.dradanex.svcs.itfc.reporting.IReportingModule;

import java.io.Serializable;

public class ReportWrapper
     extends BaseWrapper
  implements Serializable
{
  private static final long       serialVersionUID = 1;
  private final IReportingModule m_cService;

  public ReportWrapper(IReportingModule p_cService, ClassLoader p_cLoader)
  {
    super(p_cLoader);
    m_cService = p_cService;
  }

  public boolean isValid()
  {
    return (m_cService != null);
  }

  /**
   * Returns the raw module; calls made on it run under the caller's context loader.
   */
  public IReportingModule getService()
  {
    return m_cService;
  }

  public void report(String p_sType, String p_sValue)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.report(p_sType, p_sValue);
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * Overload taking a parameter array instead of a single value; the array is handed over as
   * given.
   */
  public void report(String p_sType, String[] p_sParms)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.report(p_sType, p_sParms);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportEnrollment(String p_sUserId, String p_sClientIp, String p_sSessionId)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportEnrollment(p_sUserId, p_sClientIp, p_sSessionId);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportLogin(String p_sUserId, String p_sClientIp, String p_sSessionId)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportLogin(p_sUserId, p_sClientIp, p_sSessionId);
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * No user id is passed here, unlike reportLogin.
   */
  public void reportLoginFailure(String p_sClientIp, String p_sSessionId)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportLoginFailure(p_sClientIp, p_sSessionId);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportUseCaseHit(String p_sUserId, String p_sClientIp, String p_sSessionId, String p_sUseCase)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportUseCaseHit(p_sUserId, p_sClientIp, p_sSessionId, p_sUseCase);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportScreenHit(String p_sUserId, String p_sClientIp, String p_sSessionId, String p_sUseCase, String p_sScreen)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportScreenHit(p_sUserId, p_sClientIp, p_sSessionId, p_sUseCase, p_sScreen);
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * Byte counts travel as strings, so any number formatting is the caller's job.
   */
  public void reportPageResponse(String p_sClientIp, String p_sSessionId, String p_sScreenOrResource, String p_sBytes)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportPageResponse(p_sClientIp, p_sSessionId, p_sScreenOrResource, p_sBytes);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportResourceResponse(String p_sClientIp, String p_sSessionId, String p_sResource, String p_sBytes)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportResourceResponse(p_sClientIp, p_sSessionId, p_sResource, p_sBytes);
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * The six strings are forwarded in the order received; swapping the static name and the dynamic
   * id would not be caught here, since both are plain strings.
   */
  public void reportDynamicResourceResponse(String p_sClientIp, String p_sSessionId, String p_sUseCase, String p_sStaticName, String p_sDynamicId, String p_sBytes)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportDynamicResourceResponse(p_sClientIp, p_sSessionId, p_sUseCase, p_sStaticName, p_sDynamicId, p_sBytes);
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * Like the report methods, setup is forwarded only when a module is present, and no setup state
   * is kept in this wrapper.
   */
  public void setup(String p_sOn, String p_sDir)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setup(p_sOn, p_sDir);
      }
      finally
      {
        finish();
      }
    }
  }
}
