/*
 * Stand-in for the outside per-application service product: its auditing
 * service (IAuditApi and IAudit), kept in memory. Written from the callers in
 * this project (ApplicationServices.setupAudit, AuditProcessor, ServiceLocator2).
 */
package stubs.audit;

import com.dradanex.svcs.itfc.auditing.IAudit;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.auditing.IAuditEvent;
import com.dradanex.svcs.itfc.auditing.IAuditFilter;
import com.dradanex.svcs.itfc.auditing.IAuditGroupType;
import com.dradanex.svcs.itfc.auditing.IAuditedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The audit log of one application: the list of logged events, which is also
 * the auditor handed out by createAuditor.
 */
public class AuditLog
  implements IAuditApi, IAudit
{
  private static final Logger m_cLog = LoggerFactory.getLogger(AuditLog.class);

  /** the logged events, oldest first */
  private final List<AuditedEvent> m_cEvents = new CopyOnWriteArrayList<AuditedEvent>();

  /** the last association id handed out */
  private final AtomicLong m_cLastAssocId = new AtomicLong();

  /** the application GUID */
  private volatile String m_szAppGuid;

  @Override
  public void init(String szAppGuid)
  {
    m_szAppGuid = szAppGuid;
  }

  /**
   * @return an empty list: events are not grouped
   */
  @Override
  public List<IAuditGroupType> getGroups()
  {
    return new ArrayList<IAuditGroupType>();
  }

  @Override
  public IAudit createAuditor()
  {
    return this;
  }

  @Override
  public IAuditEvent createEvent()
  {
    return new AuditEvent(m_cLastAssocId);
  }

  /**
   * Appends an immutable record of the event, stamped with the current time.
   * @param cEvent an event of createEvent
   */
  @Override
  public void logEvent(IAuditEvent cEvent)
  {
    if (!(cEvent instanceof AuditEvent))
    {
      m_cLog.error("[{}] cannot log foreign audit event {}", m_szAppGuid, cEvent);
      return;
    }
    AuditedEvent cRecord = ((AuditEvent)cEvent).record();
    m_cEvents.add(cRecord);
    m_cLog.debug("[{}] audit {}", m_szAppGuid, cRecord);
  }

  @Override
  public IAuditFilter createQuery()
  {
    return new AuditFilter();
  }

  /**
   * @param cFilter a filter of createQuery, null for all events
   * @return the logged events the filter selects, oldest first
   */
  @Override
  public List<IAuditedEvent> query(IAuditFilter cFilter)
  {
    List<IAuditedEvent> cResult = new ArrayList<IAuditedEvent>();
    for (AuditedEvent cRecord : m_cEvents)
    {
      if (cFilter == null || !(cFilter instanceof AuditFilter) || ((AuditFilter)cFilter).accepts(cRecord))
      {
        cResult.add(cRecord);
      }
    }
    return cResult;
  }
}
