/*
 * Stand-in for the outside per-application service product: its audit query
 * (IAuditFilter). Written from the interface; the
 * engine cannot reach it, application code can through IAuditApi.
 */
package stubs.audit;

import com.dradanex.svcs.itfc.auditing.IAuditFilter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The conditions of a query over the audit log; each call narrows it.
 * byUser selects the acting (primary) user, toUser the user acted for
 * (secondary), forUser either of them.
 */
public class AuditFilter
  implements IAuditFilter
{
  /** logged after this time (ms), or Long.MIN_VALUE */
  private long m_lAfter = Long.MIN_VALUE;

  /** logged before this time (ms), or Long.MAX_VALUE */
  private long m_lBefore = Long.MAX_VALUE;

  /** the user as primary or secondary, the secondary user, the primary user; null for any */
  private BigDecimal m_cFor, m_cTo, m_cBy;

  /** only starts of incomplete associations */
  private boolean m_bOnlyIncomplete;

  @Override
  public IAuditFilter after(Date cDate)
  {
    if (cDate != null)
    {
      m_lAfter = Math.max(m_lAfter, cDate.getTime());
    }
    return this;
  }

  @Override
  public IAuditFilter before(Date cDate)
  {
    if (cDate != null)
    {
      m_lBefore = Math.min(m_lBefore, cDate.getTime());
    }
    return this;
  }

  @Override
  public IAuditFilter forUser(BigDecimal cUserId)
  {
    m_cFor = cUserId;
    return this;
  }

  @Override
  public IAuditFilter toUser(BigDecimal cUserId)
  {
    m_cTo = cUserId;
    return this;
  }

  @Override
  public IAuditFilter byUser(BigDecimal cUserId)
  {
    m_cBy = cUserId;
    return this;
  }

  @Override
  public IAuditFilter onlyIncomplete()
  {
    m_bOnlyIncomplete = true;
    return this;
  }

  /**
   * @return whether the record meets every condition
   */
  boolean accepts(AuditedEvent cRecord)
  {
    return cRecord.time() > m_lAfter && cRecord.time() < m_lBefore &&
      (m_cFor == null || same(m_cFor, cRecord.primary()) || same(m_cFor, cRecord.secondary())) &&
      (m_cTo == null || same(m_cTo, cRecord.secondary())) && (m_cBy == null || same(m_cBy, cRecord.primary())) &&
      (!m_bOnlyIncomplete || cRecord.isIncomplete());
  }

  /**
   * @return whether the numbers are equal in value
   */
  private static boolean same(BigDecimal cWanted, BigDecimal cHeld)
  {
    return cHeld != null && cWanted.compareTo(cHeld) == 0;
  }
}
