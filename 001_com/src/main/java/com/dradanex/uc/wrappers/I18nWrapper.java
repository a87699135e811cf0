/*
 * Wraps an internationalization service so that setup and message lookups run with the wrapper's
 * class loader as the thread context loader. The four internationalize overloads differ only in
 * two ways: whether the locale comes from user data or a Locale, and whether a parameter table is
 * passed. Each forwards its arguments unchanged. If the service is null, setup does nothing and
 * every lookup returns null rather than the message.
 */
package com.dradanex.uc.wrappers;

import com.dradanex.svcs.itfc.data.IUserData;
import com.dradanex.svcs.itfc.i18n.IInternationalization;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

public class I18nWrapper
     extends BaseWrapper
  implements Serializable
{
  private static final long          serialVersionUID = 1;
  private final IInternationalization m_cService;

  public I18nWrapper(IInternationalization p_cService, ClassLoader p_cLoader)
  {
    super(p_cLoader);
    m_cService = p_cService;
  }

  public boolean isValid()
  {
    return (m_cService != null);
  }

  public IInternationalization getService()
  {
    return m_cService;
  }

  /**
   * finish in finally restores the caller's context loader even when setup throws.
   */
  public void setup(File p_cRoot)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.setup(p_cRoot);
      }
      finally
      {
        finish();
      }
    }
  }

  public String internationalize(IUserData p_cUser, String p_sGroup, String p_sMsg)
  {
    String result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.internationalize(p_cUser, p_sGroup, p_sMsg);
      }
      finally
      {
        finish();
      }
    }
    return result;
  }

  /**
   * p_sParms is handed over as given; its layout is decided by the service, not checked here.
   */
  public String internationalize(IUserData p_cUser, String p_sGroup, String p_sMsg, String[][] p_sParms)
  {
    String result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.internationalize(p_cUser, p_sGroup, p_sMsg, p_sParms);
      }
      finally
      {
        finish();
      }
    }
    return result;
  }

  public String internationalize(Locale p_cLocale, String p_sGroup, String p_sMsg)
  {
    String result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.internationalize(p_cLocale, p_sGroup, p_sMsg);
      }
      finally
      {
        finish();
      }
    }
    return result;
  }

  public String internationalize(Locale p_cLocale, String p_sGroup, String p_sMsg, String[][] p_sParms)
  {
    String result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.internationalize(p_cLocale, p_sGroup, p_sMsg, p_sParms);
      }
      finally
      {
        finish();
      }
    }
    return result;
  }
}
