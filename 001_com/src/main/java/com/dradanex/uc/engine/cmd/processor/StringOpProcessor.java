package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorUtils;
import com.dradanex.uc.engine.msg.IMessageRepository;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringOpProcessor implements IProcessor {

    private static final Logger m_cLog = LoggerFactory.getLogger(StringOpProcessor.class);

    // Constants
    private static final String ACTION_CONCAT = "concat";
    private static final String ACTION_MATCH = "match";
    private static final String ATTRIBUTE_TARGET = "Target";
    private static final String ELEMENT_STRING = "String";
    private static final String ELEMENT_PATTERN = "Pattern";

    /*
     * Usage:
     *
     *	concat: <StringOp action="concat" Target="V;Test.output">
     *				<Input>"Hello"</Input>%
     *				<Input> "World"</Input>%
     *				<Input>M.someControl</Input>%
     *			</StringOp%
     *
     *	match:  <StringOp action="match">
     *				<String>"example string"</String>
     *				<Pattern>"[a-z]+\s[a-z]+"</Pattern>
     *			</StringOp%
     *
     */
    @Override
    public CmdResult processCommand(XmlElement aXmlElement, ICorePersonaRequest aRequest, ICorePersonaResponse aResponse) throws ValidationError {

        // Errors are collected and rethrown after the action has been handled.
        FatalError oStopError = null;
        ValidationError oValError = null;

        // Debug
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("processCommand(...): Entering method");
        }

        // Assume failure.
        String sReturn = null;

        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);

        // Get the attribute and decide which action to do.
        String action = null;

        try {
            action = AppXmlUtils.getRequiredAttrV2(aXmlElement, "action", m_cLog, "String Op Processor", 4);

            // Decide which one to do according to the action.
            if (action.equals("concat")) {
                sReturn = processConcatCommand(aXmlElement);
            } else if (action.equals("match")) {
                sReturn = processMatchCommand(aXmlElement);
            } else {
                FatalError.throwError(m_cLog, "processCommand(...)", "Action specified for the StringOp command \"" + action + "\" is not a valid action.");
            }
        } catch (FatalError oErr) {
            oStopError = oErr;
        } catch (ValidationError oErr) {
            oValError = oErr;

            // Send a reply back with the messages to display to the client.
            IMessageRepository cMsgRepo = (IMessageRepository)aRequest.getAppInfo().retrieveObject("message.repository");
            // Validation messages are queued on the response for the client before the error is
            // rethrown.
            cMsgRepo.addMessages(oErr.getMessages(), aRequest, aResponse);
        }

        // Fail safe. We must have a return string by the end of this.
        if (sReturn == null) sReturn = "Failure";

        // See if there is a stop error to throw.
        if (oStopError != null) throw (oStopError);

        // See if there is a validation error to throw.
        if (oValError != null) throw (oValError);

        // Debug before Returning.
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("processCommand(...): Exiting method");
        }

        return (new CmdResult(CmdResult.TYPE_RESULT, sReturn));
    }

    ///////// Protected Methods /////////
    ///////////////// processConcatCommand(...) /////////////////
    /*
     * 	Example:
     *	<StringOp action="concat" Target="V;Test.output">
     *		<Input>"Hello "</Input>%
     *		<Input>"World"</Input>%
     *		<Input>"!"</Input>%
     *	</StringOp%
     *
     *	Which will concat the values of all child elements and place it in the target "V;Test.output".
     */
    protected String processConcatCommand(XmlElement aXmlElement) throws ValidationError {
        // The target comes from the Target attribute, all child elements are the text to concat.
        String target = null;
        // The target comes only from the Target attribute. Without it, nothing is stored and
        // Failure is returned.
        target = aXmlElement.getBaseAttrValue(ATTRIBUTE_TARGET);

        // Get through the list of strings to concat.
        List<String> texts = extractParameters(aXmlElement.getChildren());

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < texts.size(); ++i) {
            sb.append(texts.get(i));
        }

        // Try to set the string after the concat.
        String result = null;

        if (target == null) {
            // Failure here means no target was given; the concatenated text is still built and
            // logged.
            result = "Failure";
        } else {
            // Perform the setValue.
            ProcessorUtils.setValue(target, sb.toString());
            result = "Success";
        }

        UcFlowLogger.debugStep(Session.getUser(), "Command [StringOp]: Type [concat] Target [" + target + "] Value [" + sb.toString() + "] Result [" + result + "]");

        // Return value of "Success" or "Failure" depending on whether it set a value.
        return (result);
    }

    ///////// Protected Methods /////////
    ///////////////// processMatchCommand(...) /////////////////
    /*
     * 	Example:
     *	<StringOp action="match">
     *  	<String>"test test"</String>
     *  	<Pattern>"[a-z]+\s[a-z]+"</Pattern>
     *	</StringOp>
     *
     *	Which will match "test test" against the regular expression "[a-z]+\s[a-z]+". The result is either "Success" or "Failure"
     */
    protected String processMatchCommand(XmlElement aXmlElement) {
        String sString = null;
        String sPattern = null;

        ArrayList<XmlElement> childList = aXmlElement.getChildren();
        List<String> params = extractParameters(childList);

        // Only one string and one pattern are allowed.
        if (params.size() > 2) {
            FatalError.throwError(m_cLog, "processCommand(...)", "Match StringOp has too many arguments -- only one pattern and one string allowed", new ParseException("StringOp with type \"match\" was malformed",
                    (int) aXmlElement.getStartLine()));
        }

        // params and childList share indexes because extractParameters keeps one value per child
        // in order. With two String elements, the later one wins.
        for (int i = 0; i < params.size(); i++) {
            if (childList.get(i).getBaseName().equals(ELEMENT_STRING)) {
                sString = params.get(i);
            }
            if (childList.get(i).getBaseName().equals(ELEMENT_PATTERN)) {
                sPattern = params.get(i);
            }
        }
        if (sPattern == null) {
            // Error: no pattern option
            FatalError.throwError(m_cLog, "processCommand(...)", "Match StringOp did not specify a pattern", new ParseException("StringOp with type \"match\" was malformed",
                    (int) aXmlElement.getStartLine()));
        }
        if (sString == null) {
            // Error: no string!
            FatalError.throwError(m_cLog, "processCommand(...)", "Match StringOp did not specify a source string", new ParseException("StringOp with type \"match\" was malformed",
                    (int) aXmlElement.getStartLine()));
        }

        // Debug
        m_cLog.debug("processMatchCommand: matching string \"" + sString + "\" against regex \"" + sPattern);

        // Return string
        String sReturn = null;

        // Perform the "match": the whole string must match the pattern.
        if (Pattern.compile(sPattern).matcher(sString).matches()) {
            sReturn = "Success";
            m_cLog.debug("processMatchCommand: match found. Returning Success");
        } else {
            sReturn = "Failure";
            m_cLog.debug("processMatchCommand: match not found. Returning Failure.");
        }

        UcFlowLogger.debugStep(Session.getUser(), "Command [StringOp]: Type [match] Target [" + sString + "] RegEx [" + sPattern + "] Result [" + sReturn + "]");

        // Return value of "Success" or "Failure" depending on whether the string matched the pattern
        return (sReturn);
    }

    /**
     * Pulls the true values out of a list of xml elements.
     *
     * @param axmlList
     * @return
     */
    protected ArrayList<String> extractParameters(List<XmlElement> axmlList) {
        // The output
        ArrayList<String> sArray = new ArrayList<String>();

        for (int i = 0; i < axmlList.size(); ++i) {
            // Get the input strings
            sArray.add(ProcessorUtils.getTrueValue(axmlList.get(i)));
        }

        return (sArray);
    }

}
