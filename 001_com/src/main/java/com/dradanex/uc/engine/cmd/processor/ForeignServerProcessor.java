/*
 * Turns a foreign-server command into a step that hands a class and method call over to the
 * response instead of invoking it here. The required Name and Method attributes and the
 * child-element arguments, resolved against the active use case, are stored on a
 * StepForeignProcessor. That processor wraps the response's current step and then replaces it. The
 * command itself returns a TYPE_FOREIGN_SERVER result with no value, leaving the call to whatever
 * runs the new step.
 */
package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.api.step.out.IStepExecution;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.io.out.StepForeignProcessor;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForeignServerProcessor implements IProcessor
{
    private static final Logger m_cLog = LoggerFactory.getLogger(ForeignServerProcessor.class);

    @Override
    public CmdResult processCommand(XmlElement element, ICorePersonaRequest request, ICorePersonaResponse response)
    {
        boolean isDebugEnabled = m_cLog.isDebugEnabled();
        String szClassName = AppXmlUtils.getRequiredAttrV2(element, "Name", m_cLog, "Foreign Server Processor", 4);
        String szMethodName = AppXmlUtils.getRequiredAttrV2(element, "Method", m_cLog, "Foreign Server Processor", 4);
        // Popup defaults to "true" when absent; only a value equal to "false", ignoring case,
        // changes behaviour, and any other value acts like "true".
        String szPopup = element.getBaseAttrValue("Popup");
        if (null == szPopup)
        {
            szPopup = "true";
        }
        UserInfo user = Session.getUser();
        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        // Fails early when no use case is active, since argument resolution needs the active use
        // case.
        ObjectValidator.notNull("cActive", cActive);

        List cArguments = XmlArgHelper.getArg(element.getChildren(), cActive.getUsecase());
        String args = "";

        String szArgs = "";
        for (int ii = 0; ii < cArguments.size(); ii++)
        {
            szArgs += cArguments.get(ii) + ", ";
        }
        // Strips the trailing ", " for the debug log: arguments x and y give "x, y, " and then "x,
        // y"; with no arguments args stays empty.
        if (szArgs.length() > 1)
        {
            args = szArgs.substring(0, (szArgs.length() - 2));
        }

        UcFlowLogger.debugStep(user, "Command [ForeignServer]: Class [" + szClassName + "] Method [" + szMethodName + "] Arguments [" + cArguments.size() + "]");

        if (isDebugEnabled)
        {
            m_cLog.debug("processCommand(...): Class to invoke : " + szClassName);
            m_cLog.debug("processCommand(...): Method to invoke : " + szMethodName);
            m_cLog.debug("processCommand(...): Arguments : " + args);
        }
        // wrap the current step in a foreign processor step
        IStepExecution cExecute = (IStepExecution) response.getStep();
        StepForeignProcessor sfp = new StepForeignProcessor(cExecute);
        sfp.setClassName(szClassName);
        sfp.setMethodName(szMethodName);
        sfp.setArguments(cArguments);
        if (szPopup.equalsIgnoreCase("false"))
        {
            // Set only when Popup is "false"; otherwise the wrapper keeps its default recycle
            // setting.
            sfp.setRecycleStep(true);
        }
        // Replaces the current step, so from here on the response carries the wrapper, not the
        // original step.
        response.setStep(sfp);

        return new CmdResult(CmdResult.TYPE_FOREIGN_SERVER, null);
    }
}
