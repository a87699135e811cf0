/*
 * Stand-in for the outside per-application service product: its per-request
 * performance record (IPerformance). Written from the callers in this project
 * (MargaritaServer, ServerProcessor, UcEngine, StepEngine, DbConnection,
 * ExternalClass, ExternalServlet).
 */
package stubs;

import com.dradanex.svcs.itfc.IPerformance;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The timings of one request (nanoseconds); save() writes them as one log line
 * (logger stubs.Performance). Used by one request thread only.
 */
public class Performance
  implements IPerformance
{
  private static final Logger m_cLog = LoggerFactory.getLogger(Performance.class);

  /** the number of flex slots */
  private static final int FLEX_SLOTS = 10;

  /** what the request ran */
  private String m_szAppId, m_szUseCase, m_szScreen, m_szLink, m_szShortcut, m_szResource, m_szServlet, m_szImage;

  /** total and front-end time */
  private long m_lTotal, m_lFrontEnd;

  /** summed external and SQL time */
  private long m_lExternal, m_lSql;

  /** the flex slots' descriptions */
  private final String[] m_aszFlexDesc = new String[FLEX_SLOTS];

  /** the flex slots' values */
  private final long[] m_alFlexValue = new long[FLEX_SLOTS];

  @Override
  public void setAppId(String szAppId)
  {
    m_szAppId = szAppId;
  }

  @Override
  public void setUseCase(String szValue)
  {
    m_szUseCase = szValue;
  }

  @Override
  public void setScreen(String szValue)
  {
    m_szScreen = szValue;
  }

  @Override
  public void setLink(String szValue)
  {
    m_szLink = szValue;
  }

  @Override
  public void setShortcut(String szShortcut)
  {
    m_szShortcut = szShortcut;
  }

  @Override
  public void setResource(String szResource)
  {
    m_szResource = szResource;
  }

  @Override
  public void setServlet(String szServlet)
  {
    m_szServlet = szServlet;
  }

  @Override
  public void setImage(String szImage)
  {
    m_szImage = szImage;
  }

  @Override
  public void setTotalTime(long lValue)
  {
    m_lTotal = lValue;
  }

  @Override
  public void setFrontEnd(long lValue)
  {
    m_lFrontEnd = lValue;
  }

  @Override
  public void addExternalTime(long lValue)
  {
    m_lExternal += lValue;
  }

  @Override
  public void addSqlTime(long lTime)
  {
    m_lSql += lTime;
  }

  /**
   * @return the description of flex slot i (0-9), null when unset or out of range
   */
  @Override
  public String getFlexDesc(int i)
  {
    return i >= 0 && i < FLEX_SLOTS ? m_aszFlexDesc[i] : null;
  }

  /**
   * @return the value of flex slot i (0-9), 0 when out of range
   */
  @Override
  public long getFlexValue(int i)
  {
    return i >= 0 && i < FLEX_SLOTS ? m_alFlexValue[i] : 0;
  }

  @Override
  public void setFlexDesc(int i, String szValue)
  {
    if (slot(i))
    {
      m_aszFlexDesc[i] = szValue;
    }
  }

  @Override
  public void setFlexValue(int i, long lValue)
  {
    if (slot(i))
    {
      m_alFlexValue[i] = lValue;
    }
  }

  @Override
  public void incrementFlexValue(int i, long lValue)
  {
    if (slot(i))
    {
      m_alFlexValue[i] += lValue;
    }
  }

  /**
   * Writes the record as one log line, times in milliseconds.
   */
  @Override
  public void save()
  {
    StringBuilder cLine = new StringBuilder();
    cLine.append("app=").append(m_szAppId).append(" useCase=").append(m_szUseCase).append(" screen=").append(m_szScreen)
      .append(" link=").append(m_szLink).append(" shortcut=").append(m_szShortcut).append(" resource=").append(m_szResource)
      .append(" image=").append(m_szImage).append(" servlet=").append(m_szServlet).append(" total=").append(ms(m_lTotal))
      .append(" frontEnd=").append(ms(m_lFrontEnd)).append(" sql=").append(ms(m_lSql)).append(" external=")
      .append(ms(m_lExternal));
    for (int i = 0; i < FLEX_SLOTS; i++)
    {
      if (m_aszFlexDesc[i] != null || m_alFlexValue[i] != 0)
      {
        cLine.append(" flex").append(i).append('[').append(m_aszFlexDesc[i]).append("]=").append(m_alFlexValue[i]);
      }
    }
    m_cLog.info(cLine.toString());
  }

  /**
   * @return whether i is a flex slot; logs it when not
   */
  private static boolean slot(int i)
  {
    if (i < 0 || i >= FLEX_SLOTS)
    {
      m_cLog.warn("No flex slot {} (0-{})", i, FLEX_SLOTS - 1);
      return false;
    }
    return true;
  }

  /**
   * @return nanoseconds as milliseconds text, e.g. "12.345ms"
   */
  private static String ms(long lNanos)
  {
    return String.format(Locale.ROOT, "%.3fms", lNanos / 1e6);
  }
}
