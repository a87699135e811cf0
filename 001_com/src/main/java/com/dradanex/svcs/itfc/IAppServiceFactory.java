package com.dradanex.svcs.itfc;

import com.dradanex.svcs.external.IFileLocator;
import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.i18n.IInternationalization;
import com.dradanex.svcs.itfc.reporting.IReportingModule;

/**
 * The per-application service factory (configured as service.factory); it
 * supplies AAA, auditing, reporting, internationalization, the session hook
 * and per-request performance records. Implementations need a public no-arg
 * constructor.
 */
public interface IAppServiceFactory
{
  void startup(IFileLocator locator);
  void shutdown();
  IAAAClassFactory getAaa();
  IReportingModule getReporter();
  IAuditApi getAudit();
  IInternationalization getI18n();
  IPerformance getPerformance();
  ISession getSession();
}
