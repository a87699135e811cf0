/*
 * Wraps an audit API so that init, group lookup and auditor creation run with the wrapper's class
 * loader as the thread context loader, then restores the caller's loader. With a null API, init
 * does nothing, getGroups returns null, and createAuditor returns an AuditWrapper around null.
 */
package com.dradanex.uc.wrappers;

import com.dradanex.svcs.itfc.auditing.IAudit;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.auditing.IAuditGroupType;
import com.dradanex.svcs.itfc.exceptions.StopStepException;
import com.dradanex.uc.wrappers.audit.AuditWrapper;

import java.io.Serializable;
import java.util.List;

public class AuditApiWrapper
     extends BaseWrapper
  implements Serializable
{
  private static final long  serialVersionUID = 1;
  private final IAuditApi m_cService;

  public AuditApiWrapper(IAuditApi p_cService, ClassLoader p_cLoader)
  {
    super(p_cLoader);
    m_cService = p_cService;
  }

  public boolean isValid()
  {
    return (m_cService != null);
  }

  public IAuditApi getService()
  {
    return m_cService;
  }

  public void init(String basePath)
  {
    if (isValid())
    {
      start();
      try
      {
        m_cService.init(basePath);
      }
      finally
      {
        finish();
      }
    }
  }

  public List<IAuditGroupType> getGroups()
  {
    List<IAuditGroupType> result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.getGroups();
      }
      finally
      {
        finish();
      }
    }
    return result;
  }

  /**
   * A StopStepException from createAuditor passes straight through after finish has restored the
   * context loader, and no wrapper is returned in that case.
   */
  public AuditWrapper createAuditor()
    throws StopStepException
  {
    IAudit result = null;
    if (isValid())
    {
      start();
      try
      {
        result = m_cService.createAuditor();
      }
      finally
      {
        finish();
      }
    }
    return new AuditWrapper(result, m_cLoader);
  }
}
