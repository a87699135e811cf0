/*
 * Stand-in for the outside per-application service product: its logged audit
 * record (IAuditedEvent). Written from the interface and the caller that fills the
 * events (AuditProcessor).
 */
package stubs.audit;

import com.dradanex.svcs.itfc.auditing.IAuditedEvent;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * An immutable logged event. Its text is the flex parameters joined by blanks.
 */
public class AuditedEvent
  implements IAuditedEvent
{
  /** when it was logged (ms since the epoch) */
  private final long m_lTime;

  /** the client address */
  private final String m_szFrom;

  /** the pid, sid and tid attributes */
  private final BigDecimal m_cPid, m_cSid, m_cTid;

  /** the association id, may be null */
  private final BigDecimal m_cAid;

  /** the acting user id and the user acted for, may be null */
  private final BigDecimal m_cPrimary, m_cSecondary;

  /** the flex parameters joined */
  private final String m_szText;

  /** whether it starts an incomplete association */
  private final boolean m_bIncomplete;

  AuditedEvent(long lTime, String szFrom, BigDecimal cPid, BigDecimal cSid, BigDecimal cTid, BigDecimal cAid,
    BigDecimal cPrimary, BigDecimal cSecondary, List<String> cParams, boolean bIncomplete)
  {
    m_lTime = lTime;
    m_szFrom = szFrom;
    m_cPid = cPid;
    m_cSid = cSid;
    m_cTid = cTid;
    m_cAid = cAid;
    m_cPrimary = cPrimary;
    m_cSecondary = cSecondary;
    m_szText = String.join(" ", cParams);
    m_bIncomplete = bIncomplete;
  }

  @Override
  public Date getTime()
  {
    return new Date(m_lTime);
  }

  @Override
  public String getFrom()
  {
    return m_szFrom;
  }

  /**
   * @return the text (the flex parameters joined); there is no separate i18n key
   */
  @Override
  public String getI18n()
  {
    return m_szText;
  }

  @Override
  public String getText()
  {
    return m_szText;
  }

  /**
   * @return the text: it is not translated
   */
  @Override
  public String getText(String szLang)
  {
    return m_szText;
  }

  @Override
  public String getAid()
  {
    return text(m_cAid);
  }

  @Override
  public String getPrimary()
  {
    return text(m_cPrimary);
  }

  @Override
  public String getSecondary()
  {
    return text(m_cSecondary);
  }

  @Override
  public boolean isIncomplete()
  {
    return m_bIncomplete;
  }

  /**
   * @return the time in ms since the epoch
   */
  long time()
  {
    return m_lTime;
  }

  /**
   * @return the acting user id, may be null
   */
  BigDecimal primary()
  {
    return m_cPrimary;
  }

  /**
   * @return the id of the user acted for, may be null
   */
  BigDecimal secondary()
  {
    return m_cSecondary;
  }

  @Override
  public String toString()
  {
    return "time=" + m_lTime + " from=" + m_szFrom + " pid=" + m_cPid + " sid=" + m_cSid + " tid=" + m_cTid +
      " aid=" + m_cAid + (m_bIncomplete ? " (start)" : "") + " primary=" + m_cPrimary + " secondary=" + m_cSecondary +
      " text=[" + m_szText + "]";
  }

  /**
   * @return the number as plain text, null for null
   */
  private static String text(BigDecimal cNumber)
  {
    return cNumber == null ? null : cNumber.toPlainString();
  }
}
