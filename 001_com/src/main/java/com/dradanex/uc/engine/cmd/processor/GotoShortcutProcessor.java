/*
 * Jumps to the shortcut the user last used, if the user may still reach its use case. The shortcut
 * name and the step response saved with it are read from the user's stored state. The shortcut is
 * looked up among the session's use cases, and access is checked against the user's actors. On
 * success it returns an ExternalJumpResult that starts the shortcut's use case at its start action
 * with the saved data; otherwise it returns TYPE_NO_RESULT.
 */
package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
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

/**
 * Jump to the last valid shortcut for this user.
 */
public class GotoShortcutProcessor implements IProcessor
{
    @Override
    public CmdResult processCommand(XmlElement element, ICorePersonaRequest request, ICorePersonaResponse response)
    {
        CmdResult result = null;
        IUseCases cAppUseCases = null;
        UserInfo user = Session.getUser();
        // Null when no shortcut has been recorded for this user, which leads to the no-result
        // branch at the end.
        String szLastShortcutName = user.retrieveString("engine.last.shortcut");

        if (szLastShortcutName != null)
        {
            cAppUseCases = Session.getUseCases();

            IShortcut cLastShortcut = cAppUseCases.getShortcut(szLastShortcutName);

            // A recorded name that no longer matches any shortcut is treated as an error, not as
            // "no shortcut".
            ObjectValidator.notNull("cShortcut", cLastShortcut);

            String szUseCase = cLastShortcut.getUseCase();
            String szAction = cLastShortcut.getStart();

            // The user's actor names, which are the input to the accessibility check below.
            String[] userArray = (String[]) UserStateManagement.retrieveObject(user, "engine_user_actors");

            // Make sure the user can access this location
            if (cAppUseCases.getUseCase(szUseCase).isAccessible(userArray))
            {
                // Parameters saved alongside the shortcut name; they must be present whenever the
                // shortcut is accessible, or validation fails.
                IStepResponse cStepResponse = (IStepResponse) user.retrieveObject("engine.last.shortcut.params");

                ObjectValidator.notNull("cLastShortcut", cStepResponse);

                List cData = cStepResponse.getData();

                // The saved step data is replayed as the arguments of the new start request.
                StartRequest request1 = new StartRequest(szUseCase, szAction, cData);
                result = new ExternalJumpResult(request1);

                if (UcFlowLogger.isDebugEnabled())
                {
                    // A null start action is shown as "<initial>" in the log line.
                    String szAtAction = (szAction == null ? "<initial>" : szAction);

                    UcFlowLogger.debugStep(user, "Command [GotoLastShortcut]: Use case [" + szUseCase + "] Start at [" + szAtAction + "] With arguments [" + request1.debugArgs() + "]");
                }

            }
            else
            {
                // Denied access returns no result instead of an error, so the command has no
                // effect on the flow.
                result = new CmdResult(CmdResult.TYPE_NO_RESULT, null);
                UcFlowLogger.debugStep(user, "Command [GotoLastShortcut]: Not authorized for shortcut.");
            }
        }
        else
        {
            UcFlowLogger.debugStep(user, "Command [GotoLastShortcut]: No Shortcut");
            result = new CmdResult(CmdResult.TYPE_NO_RESULT, null);
        }
        return result;
    }
}
