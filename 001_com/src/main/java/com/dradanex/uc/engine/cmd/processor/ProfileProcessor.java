package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorUtils;
import com.dradanex.uc.engine.cmd.processor.profile.DeleteProfileProcessor;
import com.dradanex.uc.engine.cmd.processor.profile.LoadProfileProcessor;
import com.dradanex.uc.engine.cmd.processor.profile.UpdateProfileProcessor;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.aaa.EntityWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <br><br>
 * Processor that handles profile-specific information. This includes loading,
 * updating and deleting a profile.
 * <P>
 * The processor accepts the following inputs:
 * <ul>
 * <li>action: This attribute is required. It specifies whether to load,
 * update or delete a profile. If you load a profile, the data from
 * the profile will be retrieved for use in the usecase.</li>
 * <li>identity: This attribute is optional. If specified, it names the
 * identity whose profile is acted on. If not specified, the current user
 * will be used.</li>
 * </ul>
 */
public class ProfileProcessor implements IProcessor {

  // globals
  private static final Logger m_cLog = LoggerFactory.getLogger(ProfileProcessor.class);

  // processor constants
  private static final String ACTION_LOAD = "load";
  private static final String ACTION_UPDATE = "update";
  private static final String ACTION_DELETE = "delete";

  /**
   * This method of the interface is used to actually process
   * the command. The element is given so that the processor
   * can have access to the attributes of the code.
   */
  @Override
  public CmdResult processCommand(XmlElement element, ICorePersonaRequest request, ICorePersonaResponse response) throws FileFormatError
  {
    // basic member variables
    UserInfo uiUser = Session.getUser();
    // The result stays "Failure" unless a sub-processor runs. This covers a missing identity, a
    // missing AAA module and an unrecognised action.
    String strResult = "Failure";

    // get the action being performed. This attribute is required.
    String strAction = AppXmlUtils.getRequiredAttrV2(element, "action", m_cLog, "Profile Processor",4);

    // read the identity attribute
    String strIdentityFromAttr = element.getBaseAttrValue("identity");

    // get the identity to update
    String strIdentity = null;
    // An explicit identity attribute takes precedence over the current user; its value is resolved
    // through ProcessorUtils.getStringValue.
    if( strIdentityFromAttr != null ) {
      strIdentity = ProcessorUtils.getStringValue(strIdentityFromAttr);
    }

    // use the current user, if possible
    else {
      // The fallback is the entity stored on the user under "engine_user_entity". If there is
      // none, the identity stays null and no action runs.
      EntityWrapper oWrapper =
        (EntityWrapper) uiUser.retrieveObject("engine_user_entity");
      if( oWrapper != null ) {
        strIdentity = oWrapper.getCredential().getId();
      }
    }

    // cannot have a null identity
    if( strIdentity == null && strIdentityFromAttr == null ) {
        // This is only logged, not thrown, so the command still completes with a "Failure" result.
        UcFlowLogger.debugStep(uiUser, "Command [Profile] Action [" + strAction +
            "] Error [ No authenticated user to update ]");
    }

    // AAA info must exist
    if( Session.getApp().getServiceFactory().getAaa() == null ) {
      UcFlowLogger.debugStep(uiUser, "Command [Profile] Action [" + strAction +
          "] Error [ No AAA module installed ]");
    }

    // perform the specific action
    if( strIdentity != null && Session.getApp().getServiceFactory().getAaa() != null ) {
      // The action is compared exactly and is case-sensitive; for example, "Load" matches none of
      // the branches.
      if( strAction.equals(ACTION_LOAD) ) {
        strResult = LoadProfileProcessor.processCommand(element, strIdentity, request, response);
      }
      else if( strAction.equals(ACTION_UPDATE) ) {
        strResult = UpdateProfileProcessor.processCommand(element, strIdentity, request, response);
      }
      else if( strAction.equals(ACTION_DELETE) ) {
        // Delete needs only the identity, so the element is not passed on.
        strResult = DeleteProfileProcessor.processCommand(strIdentity, request, response);
      }
    }

    // log the result
    UcFlowLogger.debugStep(uiUser, "Command [Profile] Action [" + strAction +
        "] Result [" + strResult + "]");

    // build the result
    return ( new CmdResult( CmdResult.TYPE_RESULT, strResult ) );
  }

}
