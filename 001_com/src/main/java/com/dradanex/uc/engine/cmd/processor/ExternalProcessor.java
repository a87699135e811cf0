/*
 * Invokes a method on an external class named in the command element and turns its return value
 * into a command result. The class and method come from the required Name and Method attributes.
 * The arguments come from the element's children, resolved against the active use case by
 * XmlArgHelper.getValueList. The call goes through the application info's external class caller,
 * together with the request and response. A missing class or method is logged to the execution
 * logger and reported as the result value "failure" instead of an exception.
 */
package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.application.external.MethodNotFoundException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.List;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalProcessor implements IProcessor
{
    /**
     * Execution-level log, separate from this class's own logger, which receives the class and
     * method lookup failures.
     */
    private static Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);
    private static final Logger m_cLog = LoggerFactory.getLogger(ExternalProcessor.class);

    @Override
    public CmdResult processCommand(XmlElement element, ICorePersonaRequest request, ICorePersonaResponse response)
    {
        CmdResult cResult = null;
        UserInfo user = Session.getUser();
        ActiveUsecase cActive = ActiveUsecase.activeInstance();

        IApplicationInfo cAppInfo = request.getAppInfo();
        List cArguments = null;

        String szClassName = AppXmlUtils.getRequiredAttrV2(element, "Name", m_cLog, "External Processor", 4);
        String szMethodName = AppXmlUtils.getRequiredAttrV2(element, "Method", m_cLog, "External Processor", 4);

        cArguments = XmlArgHelper.getValueList(element.getChildren(), cActive.getUsecase());

        String szArgs = "";
        for (int ii = 0; ii < cArguments.size(); ii++)
        {
            szArgs += cArguments.get(ii) + ", ";
        }

        if (szArgs.length() > 1)
        {
            szArgs = szArgs.substring(0, szArgs.length() - 2);
        }

        Object result = null;

        // main call to the external class
        try
        {
            // Only ClassNotFoundException and MethodNotFoundException are handled here; both
            // become the plain string "failure", which the mapping below turns into a TYPE_RESULT
            // with that value.
            result = cAppInfo.getExtClass().call(cActive.getUsecase(), szClassName, szMethodName, cArguments, null, request, response);
        }
        catch(ClassNotFoundException cnf)
        {
            EXECUTION.error("Could not find external class:" + szClassName);
            result = "failure";
        }
        catch(MethodNotFoundException mnf)
        {
            EXECUTION.error("Could not find method " + szMethodName + " on external class " + szClassName + ".");
            result = "failure";
        }

        // Maps the return value: null gives TYPE_NO_RESULT, and a CmdResult is returned unchanged
        // so the external method can choose the result type. Anything else, for example an Integer
        // 5, becomes TYPE_RESULT with value "5".
        if (result == null)
        {
            cResult = new CmdResult(CmdResult.TYPE_NO_RESULT, null);
        }
        else if (result instanceof CmdResult)
        {
            cResult = (CmdResult) result;
        }
        else
        {
            // any other result is returned as its string form
            cResult = new CmdResult(CmdResult.TYPE_RESULT, result.toString());
        }

        // Only the argument count is logged, not the argument values.
        UcFlowLogger.debugStep(user, "Command [External]: Class [" + szClassName + "] Method [" + szMethodName + "] Arguments [" + cArguments.size() + "] Result [" + cResult.getResult() + "]");

        return cResult;
    }
}
