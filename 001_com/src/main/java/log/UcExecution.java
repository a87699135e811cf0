/*
 * Writes error-level log lines whose prefix names the current session id, use case and use-case
 * instance. It pulls these from the static Session calls and puts "NA" in any field it cannot
 * fill.
 */
package log;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UcExecution
{
    private static  final Logger LOG = LoggerFactory.getLogger(UcExecution.class);


    /**
     * Any Throwable stops the lookup, but values already filled are kept. Padding never shortens a
     * value: session "abc" becomes 14 spaces plus "abc".
     */
    private static String prefix()
    {
        final String DEFAULT = "NA";
        String sessionID = DEFAULT;
        String usecase = DEFAULT;
        String ucInstanceNumber = DEFAULT;

        try
        {
            UserInfo user = Session.getUser();

            ActiveUsecase auc = com.dradanex.uc.engine.Session.getActiveUc();

            if (user.retrieveString("session.id")!= null)
            {
                sessionID = user.retrieveString("session.id");
            }
            usecase = auc.getUsecase();
            // An instance number of -1 leaves the "NA" default in place.
            if (auc.getUcInstance() != -1)
            {
                ucInstanceNumber = String.valueOf(auc.getUcInstance());
            }
        }
        catch (Throwable cThrow)
        {
            // just continue forward

        }
        sessionID = StringUtils.leftPad(sessionID, 17);
        ucInstanceNumber = StringUtils.leftPad(ucInstanceNumber, 5);
        usecase = StringUtils.rightPad(usecase, 32);

        return "[" + sessionID + " | " + usecase + " | " + ucInstanceNumber + "] ";
    }
    public static void error(String szMsg)
    {
        String szPrefix = prefix();
        LOG.error(szPrefix+szMsg);
    }
}
