package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.ExternalJumpResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.core.jump.StartRequest;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCases;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is responsible for handling the &lt;GOTO_UC&gt; command.
 */
public class GotoUcProcessor implements IProcessor
{
    @Override
    public CmdResult processCommand(XmlElement element, ICorePersonaRequest request, ICorePersonaResponse response)
    {
        ExternalJumpResult cResult;
        String szStart = null;

        String szModule = element.getBaseAttrValue("Module");
        String szTarget = element.getBaseAttrValue("Case");

        // This is a hybrid!
        // It can take EITHER a Module or a Case, interesting resolution
        // order is required.
        // It looks at the module name first
        // If it finds use that
        // If null there's either a problem or an actual target, so
        // use the old method of finding a case.
        if (szModule != null)
        {
            IUseCases useCases = Session.getUseCases();
            // Module takes precedence: when it is set, the Case attribute is discarded and the use
            // case mapped to the module is used instead.
            szTarget = useCases.getUseCaseForModule(szModule);
        }
        // check to see if szTarget is really a shortcut
        // we can substitute it's value if it is
        // if this is null, then it's a special name, or
        // not defined properly

        String szActualTarget = CaseLookup.getActualTarget(szTarget);
        // Fails when neither Module nor Case leads to a target.
        ObjectValidator.notNull("szTarget", szActualTarget);

        IUseCases cUCAppConf = Session.getUseCases();

        // A shortcut name resolves to its use case and start action. Otherwise the target is a
        // plain use case started at its initial action.
        IShortcut cShortcut = cUCAppConf.getShortcut(szActualTarget);

        if (cShortcut != null)
        {
            // New szTarget should be a use case name
            // and szStart should be the name of action
            // to 'Goto'
            // in this case
            szTarget = cShortcut.getUseCase();
            szStart = cShortcut.getStart();
        }
        else
        {
            szTarget = szActualTarget;
        }

        // szTarget now points to either the resolved target (a use case)
        // or, if it was a shortcuts, the use case that the shortcut refers to

        Map<String, String> cGlobalArgs = new TreeMap<String, String>();
        // TreeMap keeps the arguments sorted by target name, and a repeated Target keeps the last
        // value. Natural ordering rejects a null key, so each child that has a value needs a
        // Target.
        Map<String, String> cArgs = new TreeMap<String, String>();
        List<?> children = element.getChildren();

        if (children != null)
        {

            // Static values go to the global arguments and Data values to the per-call arguments.
            // Static wins if both are set, and a child with neither is ignored.
            for (XmlElement ele : (List<XmlElement>) children)
            {
                String szArg = ele.getBaseAttrValue("Target");
                String szStaticValue = ele.getBaseAttrValue("Static");
                String szDataValue = ele.getBaseAttrValue("Data");

                if (szStaticValue != null)
                {
                    cGlobalArgs.put(szArg, szStaticValue);
                }
                else if (szDataValue != null)
                {
                    cArgs.put(szArg, szDataValue);
                }
            }
        }

        StartRequest gr = new StartRequest(szTarget, szStart, cGlobalArgs, cArgs);

        cResult = new ExternalJumpResult(gr);

        if (UcFlowLogger.isDebugEnabled())
        {
            String szAtAction = (szStart == null ? "<initial>" : szStart);

            UcFlowLogger.debugStep(Session.getUser(), "Command [GotoUc]: Use case [" + szTarget + "] Start at [" + szAtAction + "] With arguments [" + gr.debugArgs() + "]");
        }

        return cResult;
    }
}
