/*
 * Stand-in for the outside per-application service product: the service
 * factory named by service.factory (IAppServiceFactory), with in-memory AAA,
 * auditing, reporting, internationalization, session hook and performance
 * records. Written from the callers in this project (ServiceFactoryWrapper,
 * ApplicationServices, ServiceLocator2, MargaritaServer).
 */
package stubs;

import com.dradanex.svcs.external.IFileLocator;
import com.dradanex.svcs.itfc.IAppServiceFactory;
import com.dradanex.svcs.itfc.IPerformance;
import com.dradanex.svcs.itfc.ISession;
import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.i18n.IInternationalization;
import com.dradanex.svcs.itfc.reporting.IReportingModule;
import com.dradanex.uc.common.TextLoader;
import com.dradanex.uc.common.UnicodeProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import stubs.aaa.AaaStore;
import stubs.audit.AuditLog;

/**
 * The services of one application (one instance per application): each getter
 * returns the same object every time, except getPerformance, which returns a
 * new record per call (one per request). startup reads the optional seed file
 * <code>&lt;appDir&gt;/aaa.properties</code> (format: see AaaStore); users
 * that name no namespace go to its <code>namespace</code>, else to the
 * engine's default namespace taken from <code>config.properties</code>
 * (<code>application.namespace</code>, else <code>application.guid</code>).
 */
public class ServiceFactory
  implements IAppServiceFactory
{
  private static final Logger m_cLog = LoggerFactory.getLogger(ServiceFactory.class);

  /** the accounts and the AAA managers */
  private final AaaStore m_cAaa = new AaaStore();

  /** the audit log */
  private final AuditLog m_cAudit = new AuditLog();

  /** the usage reporting */
  private final Reporter m_cReporter = new Reporter();

  /** the texts */
  private final I18n m_cI18n = new I18n();

  /** the session hook */
  private final SessionHook m_cSession = new SessionHook();

  /**
   * Creates the services, all empty.
   */
  public ServiceFactory()
  {
  }

  /**
   * Loads the seed data of the AAA store when the application has aaa.properties.
   * @param cLocator finds files of the application directory
   */
  @Override
  public void startup(IFileLocator cLocator)
  {
    File cSeed = cLocator == null ? null : cLocator.getFile("aaa.properties");
    if (cSeed == null)
    {
      m_cLog.info("No aaa.properties: the accounts start empty");
      return;
    }
    UnicodeProperties cProps = new UnicodeProperties();
    if (load(cSeed, cProps))
    {
      UnicodeProperties cConfig = new UnicodeProperties();
      File cConfigFile = cLocator.getFile("config.properties");
      if (cConfigFile != null)
      {
        load(cConfigFile, cConfig);
      }
      m_cAaa.seed(cProps, cConfig.getProperty("application.namespace", cConfig.getProperty("application.guid")));
    }
  }

  /**
   * Nothing to release (and never called by the engine).
   */
  @Override
  public void shutdown()
  {
  }

  @Override
  public IAAAClassFactory getAaa()
  {
    return m_cAaa;
  }

  @Override
  public IReportingModule getReporter()
  {
    return m_cReporter;
  }

  @Override
  public IAuditApi getAudit()
  {
    return m_cAudit;
  }

  @Override
  public IInternationalization getI18n()
  {
    return m_cI18n;
  }

  /**
   * @return a new record for one request
   */
  @Override
  public IPerformance getPerformance()
  {
    return new Performance();
  }

  @Override
  public ISession getSession()
  {
    return m_cSession;
  }

  /**
   * Adds the entries of a .properties file, read with the engine's TextLoader
   * and UnicodeProperties; failures are logged.
   * @param cFile the file
   * @param cInto the properties to add to
   * @return whether the file was read
   */
  static boolean load(File cFile, UnicodeProperties cInto)
  {
    String szName = cFile.getAbsolutePath();
    try (BufferedReader cReader = TextLoader.loadFile(szName))
    {
      cInto.load(cReader, szName);
      return true;
    }
    catch (IOException | RuntimeException cEx)
    {
      m_cLog.error("Could not read " + szName, cEx);
      return false;
    }
  }
}
