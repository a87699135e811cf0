/*
 * Creates an application service factory by class name through a given class loader, then hands
 * out its services, each inside a wrapper tied to the same loader. The constructor loads the class
 * and calls its public no-argument constructor with the loader set as context loader. Any failure
 * is logged rather than thrown, leaving the factory null. Callers then run startup, take the AAA,
 * reporting, audit, i18n, performance and session wrappers, and finally call shutdown. With a null
 * factory each call does nothing and each getter returns a wrapper around null.
 */
package com.dradanex.uc.wrappers;

import com.dradanex.svcs.external.IFileLocator;
import com.dradanex.svcs.itfc.IAppServiceFactory;
import com.dradanex.svcs.itfc.IPerformance;
import com.dradanex.svcs.itfc.ISession;
import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.i18n.IInternationalization;
import com.dradanex.svcs.itfc.reporting.IReportingModule;

import java.io.Serializable;
import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceFactoryWrapper
     extends BaseWrapper
  implements Serializable
{
  private static final long      serialVersionUID = 1;
  private static Logger          LOG              = LoggerFactory.getLogger(ServiceFactoryWrapper.class);

  private final IAppServiceFactory m_cService;

  public ServiceFactoryWrapper(String appId, String p_sClassName, ClassLoader p_cLoader)
  {
    super(p_cLoader);

    IAppServiceFactory service = null;
    // A null class name skips loading without logging anything, giving an invalid wrapper.
    if (p_sClassName != null)
    {
      try
      {
        Class<?> classObj = p_cLoader.loadClass(p_sClassName);
        // getConstructor finds only a public no-argument constructor, so a non-public one also
        // lands in the NoSuchMethodException branch.
        Constructor<?> constructor = classObj.getConstructor();

        // The loader is installed only around newInstance, so code run by the factory's
        // constructor sees it as the context loader. loadClass above runs under the caller's
        // loader.
        start();
        try
        {
          service = (IAppServiceFactory)constructor.newInstance();
        }
        finally
        {
          finish();
        }
      }
      catch (ClassNotFoundException ex)
      {
        LOG.error(appId + " - Could not find service factory class " + p_sClassName);
      }
      catch (NoSuchMethodException ex)
      {
        LOG.error(appId + " - Service factory " + p_sClassName + " does not have default constructor");
      }
      catch (Throwable ex)
      {
        // Throwable also covers three more cases: a loaded class that is not an IAppServiceFactory
        // (ClassCastException), a constructor that throws, and a null loader.
        LOG.error(appId + " - Error creating service factory", ex);
      }
    }


    // Assigned once, after the try, so the field stays null on every failure path.
    m_cService = service;
  }

  public IAppServiceFactory getService()
  {
    return m_cService;
  }

  public boolean isValid()
  {
    return (m_cService != null);
  }

  public void startup(IFileLocator locator)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.startup(locator);
      }
      finally
      {
        finish();
      }
    }
  }

  public void shutdown()
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.shutdown();
      }
      finally
      {
        finish();
      }
    }
  }

  /**
   * Each getter builds a new wrapper on every call, sharing m_cLoader, even when the factory is
   * null.
   */
  public AAAFactoryWrapper getAaa()
  {
    IAAAClassFactory result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.getAaa();
      }
      finally
      {
        finish();
      }
    }
    return new AAAFactoryWrapper(result, m_cLoader);
  }

  public ReportWrapper getReporter()
  {
    IReportingModule result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.getReporter();
      }
      finally
      {
        finish();
      }
    }
    return new ReportWrapper(result, m_cLoader);
  }

  public AuditApiWrapper getAudit()
  {
    IAuditApi result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.getAudit();
      }
      finally
      {
        finish();
      }
    }
    return new AuditApiWrapper(result, m_cLoader);
  }

  public I18nWrapper getI18n()
  {
    IInternationalization result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.getI18n();
      }
      finally
      {
        finish();
      }
    }
    return new I18nWrapper(result, m_cLoader);
  }

  public PerformanceWrapper getPerformance()
  {
    IPerformance result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.getPerformance();
      }
      finally
      {
        finish();
      }
    }
    return new PerformanceWrapper(result, m_cLoader);
  }

  public SessionWrapper getSession()
  {
    ISession result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.getSession();
      }
      finally
      {
        finish();
      }
    }
    return new SessionWrapper(result, m_cLoader);
  }
}
