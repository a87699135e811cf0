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

  public void reportEnrollment(String p_sUnknown, String p_sFormFile, String p_sMsg)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportEnrollment(p_sUnknown, p_sFormFile, p_sMsg);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportLogin(String p_sUserName, String p_sRole, String p_sMsg)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportLogin(p_sUserName, p_sRole, p_sMsg);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportLoginFailure(String p_sUser, String p_sMsg)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportLoginFailure(p_sUser, p_sMsg);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportUseCaseHit(String p_sAppId, String p_sUseCase, String p_sUserData, String p_sParm)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportUseCaseHit(p_sAppId, p_sUseCase, p_sUserData, p_sParm);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportScreenHit(String p_sAppId, String p_sUseCase, String p_sScreen, String p_sUserData, String p_sParm)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportScreenHit(p_sAppId, p_sUseCase, p_sScreen, p_sUserData, p_sParm);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportPageResponse(String p_sAppId, String p_sMsg, String p_sUser, String p_sFile)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportPageResponse(p_sAppId, p_sMsg, p_sUser, p_sFile);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportResourceResponse(String p_sMsg, String p_sFile, String p_sUnknown, String p_sParm)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportResourceResponse(p_sMsg, p_sFile, p_sUnknown, p_sParm);
      }
      finally
      {
        finish();
      }
    }
  }

  public void reportDynamicResourceResponse(String p_sMsg, String p_sFile, String p_sUnknown, String p_sUserName, String p_sParm, String p_sInfo)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.reportDynamicResourceResponse(p_sMsg, p_sFile, p_sUnknown, p_sUserName, p_sParm, p_sInfo);
      }
      finally
      {
        finish();
      }
    }
  }

  public void setup(String p_sUnknown, String p_sFile)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setup(p_sUnknown, p_sFile);
      }
      finally
      {
        finish();
      }
    }
  }
}
