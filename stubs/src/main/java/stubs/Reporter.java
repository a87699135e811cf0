/*
 * Stand-in for the outside per-application service product: its usage
 * reporting (IReportingModule). Written from the callers in this project
 * (ApplicationServices.setupReporting, AuthenticationManager, EnrollmentManager,
 * UcControl, ScreenProcessor, JSonProcessor, Presenter).
 */
package stubs;

import com.dradanex.svcs.itfc.reporting.IReportingModule;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes one log line (logger stubs.Reporter) per report call once
 * setup("true", dir) switched reporting on; otherwise reports nothing.
 */
public class Reporter
  implements IReportingModule
{
  private static final Logger m_cLog = LoggerFactory.getLogger(Reporter.class);

  /** whether reporting is on */
  private volatile boolean m_bOn;

  /** the reporting directory of the settings, named in each line */
  private volatile String m_szDir;

  @Override
  public void setup(String szOn, String szDir)
  {
    m_bOn = "true".equalsIgnoreCase(szOn);
    m_szDir = szDir;
    m_cLog.debug("Reporting {} (dir [{}])", m_bOn ? "on" : "off", szDir);
  }

  @Override
  public void report(String szType, String szValue)
  {
    write(szType, "value=" + szValue);
  }

  @Override
  public void report(String szType, String[] aszParams)
  {
    write(szType, "params=" + Arrays.toString(aszParams));
  }

  @Override
  public void reportEnrollment(String szUserId, String szClientIp, String szSessionId)
  {
    write("enrollment", "user=" + szUserId + " ip=" + szClientIp + " session=" + szSessionId);
  }

  @Override
  public void reportLogin(String szUserId, String szClientIp, String szSessionId)
  {
    write("login", "user=" + szUserId + " ip=" + szClientIp + " session=" + szSessionId);
  }

  @Override
  public void reportLoginFailure(String szClientIp, String szSessionId)
  {
    write("loginFailure", "ip=" + szClientIp + " session=" + szSessionId);
  }

  @Override
  public void reportUseCaseHit(String szUserId, String szClientIp, String szSessionId, String szUseCase)
  {
    write("useCaseHit", "user=" + szUserId + " ip=" + szClientIp + " session=" + szSessionId + " useCase=" + szUseCase);
  }

  @Override
  public void reportScreenHit(String szUserId, String szClientIp, String szSessionId, String szUseCase, String szScreen)
  {
    write("screenHit", "user=" + szUserId + " ip=" + szClientIp + " session=" + szSessionId + " useCase=" + szUseCase +
      " screen=" + szScreen);
  }

  @Override
  public void reportPageResponse(String szClientIp, String szSessionId, String szScreenOrResource, String szBytes)
  {
    write("pageResponse", "ip=" + szClientIp + " session=" + szSessionId + " page=" + szScreenOrResource + " bytes=" + szBytes);
  }

  @Override
  public void reportResourceResponse(String szClientIp, String szSessionId, String szResource, String szBytes)
  {
    write("resourceResponse", "ip=" + szClientIp + " session=" + szSessionId + " resource=" + szResource + " bytes=" + szBytes);
  }

  @Override
  public void reportDynamicResourceResponse(String szClientIp, String szSessionId, String szUseCase, String szStaticName,
    String szDynamicId, String szBytes)
  {
    write("dynamicResourceResponse", "ip=" + szClientIp + " session=" + szSessionId + " useCase=" + szUseCase +
      " static=" + szStaticName + " dynamic=" + szDynamicId + " bytes=" + szBytes);
  }

  /**
   * Writes one report line when reporting is on.
   */
  private void write(String szType, String szDetails)
  {
    if (m_bOn)
    {
      m_cLog.info("[{}] {} {}", m_szDir, szType, szDetails);
    }
  }
}
