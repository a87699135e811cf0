package example.commands;

import com.dradanex.svcs.external.IServiceLocator2;
import com.dradanex.svcs.itfc.auditing.IAudit;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.auditing.IAuditedEvent;
import com.dradanex.svcs.itfc.data.IListData;
import com.dradanex.svcs.itfc.data.INumberData;
import com.dradanex.svcs.itfc.data.IStringData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The example's own code called by the External command, by ExternalGet and ExternalList data objects and by
 * actor rules: it greets, lists colours, reads the audit trail and names the VIPs.
 */
public class Greeter
{
  private static final Logger m_cLog = LoggerFactory.getLogger(Greeter.class);

  /**
   * Writes the greeting into cOut when the services are found; answers the result that routes the action.
   */
  public static String greet(IStringData cName, INumberData cTimes, IListData cColour, IStringData cOut,
      IServiceLocator2 cLocator) throws MargaritaDataException
  {
    if (cLocator.findService("com.dradanex.svcs.itfc.aaa.IAAAClassFactory") == null
        || cLocator.findService(IAuditApi.class) == null)
      return "NoService";
    String szName = cName.getValue();
    if (szName == null || szName.isEmpty())
      return "NoName";
    int nTimes = new BigDecimal(cTimes.getStringValue()).intValue();
    cOut.putValue(("Hello " + szName + "! ").repeat(nTimes) + "(" + cColour.getSelectedValue()[0] + ")");
    m_cLog.info("greeted {}", szName);
    return "Greeted";
  }

  /** the value of an ExternalGet string */
  public static String describe(String szName)
  {
    return szName.length() + " letters";
  }

  /** the items (value, text) of an ExternalList */
  public static String[][] colours()
  {
    return new String[][] {{"red", "Red"}, {"green", "Green"}};
  }

  /** the texts of the audit events of one association, oldest first */
  public static String auditTrail(String szAid, IServiceLocator2 cLocator) throws Exception
  {
    IAudit cAudit = cLocator.findService(IAuditApi.class).createAuditor();
    List<String> cTexts = new ArrayList<String>();
    for (IAuditedEvent cEvent : cAudit.query(cAudit.createQuery()))
    {
      if (szAid.equals(cEvent.getAid()))
        cTexts.add(cEvent.getText());
    }
    return String.join("; ", cTexts);
  }

  /** whether the name belongs to a very important person, for an actor rule */
  public static String isVip(String szName)
  {
    return String.valueOf("Ann".equals(szName) || "Cleo".equals(szName));
  }
}
