/*
 * Stand-in for the outside per-application service product: its audit event
 * being recorded (IAuditEvent). Written from the caller in this project
 * (AuditProcessor).
 */
package stubs.audit;

import com.dradanex.svcs.itfc.auditing.IAuditEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A mutable event, filled by one request and logged by AuditLog.logEvent.
 */
public class AuditEvent
  implements IAuditEvent
{
  /** the application's association id counter */
  private final AtomicLong m_cAssocIds;

  /** the association: a new one after setStart, else the one of setAid */
  private BigDecimal m_cAssocId;

  /** whether this event starts an association that is not complete */
  private boolean m_bIncomplete;

  /** the client address */
  private String m_szFrom;

  /** the pid, sid and tid attributes */
  private BigDecimal m_cPid, m_cSid, m_cTid;

  /** the acting user id and the user acted for */
  private BigDecimal m_cPrimary, m_cSecondary;

  /** the flex parameters */
  private final List<String> m_cParams = new ArrayList<String>();

  /**
   * @param cAssocIds the counter of association ids to draw from in setStart
   */
  AuditEvent(AtomicLong cAssocIds)
  {
    m_cAssocIds = cAssocIds;
  }

  /**
   * Starts a new association: assigns a new association id and marks the event incomplete.
   */
  @Override
  public void setStart()
  {
    m_cAssocId = BigDecimal.valueOf(m_cAssocIds.incrementAndGet());
    m_bIncomplete = true;
  }

  @Override
  public BigDecimal getAssocId()
  {
    return m_cAssocId;
  }

  @Override
  public void setFrom(String szFrom)
  {
    m_szFrom = szFrom;
  }

  @Override
  public void setPid(BigDecimal cPid)
  {
    m_cPid = cPid;
  }

  @Override
  public void setSid(BigDecimal cSid)
  {
    m_cSid = cSid;
  }

  @Override
  public void setTid(BigDecimal cTid)
  {
    m_cTid = cTid;
  }

  /**
   * Makes the event part of an existing association.
   */
  @Override
  public void setAid(BigDecimal cAid)
  {
    m_cAssocId = cAid;
  }

  @Override
  public void setPrimary(BigDecimal cPrimary)
  {
    m_cPrimary = cPrimary;
  }

  @Override
  public void setSecondary(BigDecimal cSecondary)
  {
    m_cSecondary = cSecondary;
  }

  @Override
  public void addParam(String szParam)
  {
    m_cParams.add(szParam);
  }

  /**
   * @return an immutable record of the event as it is now, stamped with the current time
   */
  AuditedEvent record()
  {
    return new AuditedEvent(System.currentTimeMillis(), m_szFrom, m_cPid, m_cSid, m_cTid, m_cAssocId, m_cPrimary,
      m_cSecondary, m_cParams, m_bIncomplete);
  }
}
