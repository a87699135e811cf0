/*
 * Performs an impersonation command, asking the AAA service to let one identity act as another and
 * reporting the outcome as a string result. The command element must hold exactly one Impersonator
 * and one Impersonatee element, whose children are turned into attribute lists. It may also hold
 * one Add and one Remove element listing Actor names. These lists go to
 * AuthenticationManager.impersonate, and its returned status becomes the result value. The result
 * is "Failure" when the AAA service is absent or rejects the credentials.
 */
package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.cmd.processor.authenticate.AuthenticationManager;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorUtils;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AAAFactoryWrapper;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpersonateProcessor implements IProcessor
{
    private static final Logger LOG = LoggerFactory.getLogger(ImpersonateProcessor.class);

    // ////////////////////////////////
    // ///// private helpers /////
    // ////////////////////////////////

    /**
     * Extracts attributes (actors) from the &lt;ADD&gt; OR the &lt;REMOVE&gt; elements
     * 
     * @param cElement The XmlElement representing the &lt;ADD&gt; or &lt;REMOVE&gt; elements.
     * @return A list of actors.
     */
    private static List<String> extractActors(XmlElement cElement) throws FatalError
    {
        // An element with no children yields an empty list, not null.
        List<String> actors = new LinkedList<String>();
        ObjectValidator.notNull("cElement", cElement);
        List<?> children = cElement.getChildren();
        if (children != null)
        {
            for (XmlElement cChild : (List<XmlElement>) children)
            {
                String szName = cChild.getBaseName();
                ObjectValidator.notNull("szName", szName);
                // Only children named Actor are allowed. Any other child is reported as a
                // file-format error carrying the parent and child names and their start and end
                // lines, so the offending XML can be located.
                if (!szName.equals("Actor"))
                {
                    HashMap<String, String> arg = new HashMap<String, String>();
                    arg.put("parentname", cElement.getBaseName());
                    arg.put("childname", cChild.getBaseName());
                    arg.put("parentstart", String.valueOf(cElement.getStartLine()));
                    arg.put("parentend", String.valueOf(cElement.getEndLine()));
                    arg.put("childstart", String.valueOf(cChild.getStartLine()));
                    arg.put("childend", String.valueOf(cChild.getEndLine()));

                    StopAppXml.throwError("common.xml.fileformaterror_unknown_element", arg, "Authenticate Processor", LOG);
                }
                // The child element's value is taken as the actor name.
                actors.add(cChild.getValue());
            }
        }
        return actors;
    }

    // ////////////////////////////////
    // ///// public interface /////
    // ////////////////////////////////
    @Override
    public CmdResult processCommand(XmlElement cXmlElement, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
    {
        ObjectValidator.notNull("cXmlElement", cXmlElement);
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);

        // if AAA is not present we are hosed!
        AAAFactoryWrapper cAAA = Session.getApp().getServiceFactory().getAaa();
        UserInfo cUserInfo = Session.getUser();
        ActiveUsecase active = ActiveUsecase.activeInstance();
        // An active use case is required before any of the command's elements are read.
        ObjectValidator.notNull("cActive", active);

        // Impersonator and Impersonatee are both required; each is looked up by name and validated
        // as non-null before its children are converted.
        XmlElement cImpersonator = AppXmlUtils.getUniqueElementByNameV2(cXmlElement, "Impersonator", LOG, "Authenticate Processor", 4);
        ObjectValidator.notNull("cImpersonator", cImpersonator);
        // The list built from the Impersonator's children is the source passed to impersonate; the
        // Impersonatee's list below is the target.
        List cSrcList = ProcessorUtils.extractAttributes(cImpersonator.getChildren(), true);
        ObjectValidator.notNull("cSrcList", cSrcList);
        XmlElement cImpersonatee = AppXmlUtils.getUniqueElementByNameV2(cXmlElement, "Impersonatee", LOG, "Authenticate Processor", 4);
        ObjectValidator.notNull("cImpersonatee", cImpersonatee);
        List cTargetList = ProcessorUtils.extractAttributes(cImpersonatee.getChildren(), true);
        ObjectValidator.notNull("cTargetList", cTargetList);

        // Add and Remove are optional. When absent, their list stays null and null is passed to
        // impersonate, whereas an Add element with no children gives an empty list.
        XmlElement cAdd = AppXmlUtils.getUniqueByName(cXmlElement, "Add", LOG, "Authenticate Processor", 4);
        List<String> addList = null;
        if (cAdd != null)
        {
            addList = extractActors(cAdd);
        }

        XmlElement cRemove = AppXmlUtils.getUniqueByName(cXmlElement, "Remove", LOG, "Authenticate Processor", 4);
        List<String> removeList = null;
        if (cRemove != null)
        {
            removeList = extractActors(cRemove);
        }

        // Default status, kept when the AAA service is missing or a credential error occurs.
        String szStatus = "Failure";

        if (cAAA != null)
        {
            try
            {
                // The status string returned by the AAA call becomes the command's result value
                // unchanged.
                szStatus = AuthenticationManager.impersonate(cAAA, cSrcList, cTargetList, addList, removeList);
            }

            // a credential error simply yields a "Failure" result
            catch(MargaritaCredentialException mce)
            {
                szStatus = "Failure";
            }
        }
        else
        {
            UcFlowLogger.debugStep(cUserInfo, "Command [Impersonate]: Error [No AAA module]");
        }

        UcFlowLogger.debugStep(cUserInfo, "Command [Impersonate]: Result [" + szStatus + "]");

        // Always a TYPE_RESULT, even on failure, so callers tell outcomes apart by the value.
        return new CmdResult(CmdResult.TYPE_RESULT, szStatus);
    }

    @Override
    public String toString()
    {
        // Name shown when this processor is printed or logged.
        return "Impersonate";
    }
}
