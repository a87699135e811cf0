/*
 * Decides whether any actor rule defined on any site use case fires for the current request, and
 * reports the answer as a command result. processCommand takes the site reader stored in the
 * application info under "site.reader" and walks every use case and each of its actor rules. Each
 * rule goes through a fresh ActorRuleProcessor. The outcome is a TYPE_RESULT whose value is "true"
 * if at least one rule fired and "false" if none did, including when no rules exist. It is "error"
 * if evaluation failed with a non-fatal exception.
 */
package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.ci.ActorRuleProcessor;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.SiteReader;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.api.reader.ci.IActorRule;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for determining whether the installed actor rules, if any, should be triggered.
 * 
 */
public class EvaluateActorRulesProcessor implements IProcessor
{
    private static final Logger m_cLog = LoggerFactory.getLogger(EvaluateActorRulesProcessor.class);
    private static final String RESULT_VALUE_TRUE = "true";
    private static final String RESULT_VALUE_FALSE = "false";
    /**
     * Reported when evaluation fails before a true or false value is set; see the finally block.
     */
    private static final String RESULT_VALUE_ERROR = "error";

    @Override
    public CmdResult processCommand(XmlElement cElement, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError, DatabaseError
    {
        boolean triggered = false;
        int numRules = 0;

        CmdResult result = null;
        UserInfo user = Session.getUser();
        try
        {
            IUseCases useCases = ((SiteReader) cRequest.getAppInfo().retrieveObject("site.reader")).getUseCases();
            // The use case names from getUseCases() are passed back to getUseCase(String) to reach
            // each use case's actor rules.
            Iterator<?> ucIterator = useCases.getUseCases().iterator();
            while (ucIterator.hasNext())
            {
                for (IActorRule actorRule : useCases.getUseCase((String) ucIterator.next()).getActorRules())
                {

                    // processActorRule() returns true if the rule actually triggers!
                    ActorRuleProcessor proc = new ActorRuleProcessor();
                    // The loop never breaks early, so all rules are evaluated even after one has
                    // fired.
                    boolean newResult = proc.processActorRule(actorRule, cRequest, cResponse);

                    // Don't overwrite a true result with another false result.
                    if (newResult)
                    {
                        triggered = true;
                    }
                    // Counts every rule evaluated, fired or not, and is used only in the debug
                    // messages.
                    numRules++;
                }
            }
            result = new CmdResult(CmdResult.TYPE_RESULT, null);
            if (triggered)
            {
                if (m_cLog.isDebugEnabled())
                {
                    m_cLog.debug("processCommand(...): " + numRules + " actor rules evaluated, at least one rule was triggered.");
                }
                result.setResult(RESULT_VALUE_TRUE);
            }
            else
            {
                if (m_cLog.isDebugEnabled())
                {
                    m_cLog.debug("processCommand(...): " + numRules + " rules evaluated, no rules were triggered.");
                }
                result.setResult(RESULT_VALUE_FALSE);
            }

        }
        catch(FatalError ex)
        {
            // A FatalError from rule evaluation is reported through FatalError.throwError with a
            // generic message rather than passed on as is.
            FatalError.throwError(m_cLog, "processCommand(...)", "An unexpected fatal error occurred while executing the EvaluateActorRules command.");
        }
        catch(Exception ex)
        {
            // Any other exception is logged and swallowed; if it happened before a result was
            // built, result is still null and the finally block turns it into "error".
            m_cLog.error("An exception occurred while executing the EvaluateActorRules command.", ex);
        }
        finally
        {
            // Ensures the caller gets a result with a value: a missing result or an empty value is
            // replaced by "error".
            if (result == null || result.getResult().equals(""))
            {
                result = new CmdResult(CmdResult.TYPE_RESULT, RESULT_VALUE_ERROR);
            }
        }
        UcFlowLogger.debugStep(user, "Command [EvaluateActorRules]: Result [" + result.getResult() + "]");
        return result;
    }
}
