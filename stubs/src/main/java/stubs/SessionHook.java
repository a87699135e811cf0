/*
 * Stand-in for the outside per-application service product: its session hook
 * (ISession). Written from the caller in this project (AuthenticationManager.login).
 */
package stubs;

import com.dradanex.svcs.itfc.ISession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each successful login as the pair (application GUID, user id).
 */
public class SessionHook
  implements ISession
{
  private static final Logger m_cLog = LoggerFactory.getLogger(SessionHook.class);

  @Override
  public void sessionLogin(String szAppGuid, String szUserId)
  {
    m_cLog.info("Login to application [{}] of user id [{}]", szAppGuid, szUserId);
  }
}
