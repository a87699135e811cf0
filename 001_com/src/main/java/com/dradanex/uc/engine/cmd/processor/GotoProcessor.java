/*
 * Handles the GOTO command by choosing one destination from the element's attributes and returning
 * it as a command result. Case takes precedence over Screen, which takes precedence over Action,
 * and only the first one present is used. A use case target becomes an ExternalJumpResult that
 * starts the resolved use case. A screen or action name is returned in a plain CmdResult.
 */
package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.ExternalJumpResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.core.jump.StartRequest;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.Map;

/**
 * This class is responsible for handling the &lt;GOTO&gt; command.
 * 
 * 
 */
public class GotoProcessor implements IProcessor
{
    private static final String ATTRIBUTE_CASE = "Case";
    private static final String ATTRIBUTE_SCREEN = "Screen";
    private static final String ATTRIBUTE_ACTION = "Action";

    @Override
    public CmdResult processCommand(XmlElement element, ICorePersonaRequest request, ICorePersonaResponse response)
    {
        CmdResult cResult = null;

        // Are we trying to goto a use case?
        Map<String, XmlAttribute> map = element.getBaseAttrs();
        // Defaults used in the debug line; each branch that builds a result overwrites them.
        String szDestination = "unknown";
        int resultType = 2;
        String szType = "NONE";
        if (map.containsKey(ATTRIBUTE_CASE))
        {
            // The Case value is resolved through CaseLookup.getActualTarget before the jump, and
            // the start request is given a null start, so no starting action is named.
            szDestination = CaseLookup.getActualTarget(map.get(ATTRIBUTE_CASE).getValue());
            resultType = 3;
            szType = "use case";

            StartRequest gr = new StartRequest(szDestination, null);
            cResult = new ExternalJumpResult(gr);
        }
        // No - a screen? (i.e. step name)
        else if (map.containsKey(ATTRIBUTE_SCREEN))
        {
            szDestination = map.get(ATTRIBUTE_SCREEN).getValue();
            resultType = 2;
            szType = "screen";
            cResult = new CmdResult(resultType, szDestination);
        }
        // No - an action (a Java Action)?
        else if (map.containsKey(ATTRIBUTE_ACTION))
        {
            szDestination = map.get(ATTRIBUTE_ACTION).getValue();
            resultType = 2;
            szType = "action";

            // Same result type as the screen branch, so the result carries only the destination
            // name, not which attribute it came from.
            cResult = new CmdResult(resultType, szDestination);
        }
        else
        {
            // With none of the three attributes present, no result is built and the command is
            // reported as a fatal error.
            FatalError.throwError("No valid destinations found.");
        }

        UcFlowLogger.debugStep(Session.getUser(), "Command [Goto]: Type [" + szType + "] Destination [" + szDestination + "]");

        return cResult;
    }
}
