package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.message.DataMessage;
import com.dradanex.uc.data.message.ScreenMessage;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.msg.Message;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the class to process msgs.
 *
 */
public class MessageProcessor implements IProcessor {

  // globals
  private static final Logger m_cLog = LoggerFactory.getLogger(MessageProcessor.class);

  // attribute names
  /**  The attribute name that has the type of the message. */
  private static final String ATTRIBUTE_TYPE = "Type";
  /**  The attribute name that has the association of the message. */
  private static final String ATTRIBUTE_ASSOCIATE = "Associate";

  /**
   * This method of the interface is used to actually process
   * the command. The element is given so that the processor
   * can have access to the attributes of the code.
   *
   * @param element The element for the command.
   * @param request The request object.
   * @param response The response object.
   *
   * @return The result of the command
   */
  @Override
  public CmdResult processCommand(XmlElement element, ICorePersonaRequest request, ICorePersonaResponse response) throws FatalError {

    // setup the return data
    CmdResult oResult = new CmdResult(CmdResult.TYPE_NO_RESULT, null);
    // Attribute values in this map are XmlAttribute objects, hence the casts when reading Type and
    // Associate.
    Map mapAttrs = element.getBaseAttrs();
    // The element text is the message token. When it is null, nothing is added, and the result
    // stays an empty TYPE_NO_RESULT.
    String strToken = element.getValue();

    // get the user object
    UserInfo uiUser = Session.getUser();

    // the message represents only a display token
    if(strToken == null)
    {
      // a null token must not be sent to the user
      m_cLog.error("Message found to be null. This message will not be forwarded to the user.");
    }
    else
    {
      // get the type of message
      String strType = null;
      if( mapAttrs.containsKey(ATTRIBUTE_TYPE) )
      {
        strType = ((XmlAttribute)(mapAttrs.get(ATTRIBUTE_TYPE))).getValue();
      }
      else
      {
        // default to the 'negative' message type
        if(m_cLog.isDebugEnabled()) m_cLog.debug("processCommand(...): Message type was " +
            "not found. Default to negative");
        strType = "negative";
      }
      if(m_cLog.isDebugEnabled()) m_cLog.debug("processCommand(...): Message type set to\"" +
          strType + "\".");

      // get the data object the message is associated with, if any
      String strDataObject = null;
      // When Associate is present, the message is built as a DataMessage tied to that data object;
      // when it is absent, a ScreenMessage is built instead.
      if( mapAttrs.containsKey(ATTRIBUTE_ASSOCIATE) )
      {
        strDataObject = ((XmlAttribute)(mapAttrs.get(ATTRIBUTE_ASSOCIATE))).getValue();
        if(m_cLog.isDebugEnabled()) m_cLog.debug("processCommand(...): Message needs to be " +
            "associated with data object " + strDataObject);
      }
      else
      {
        if(m_cLog.isDebugEnabled()) m_cLog.debug("processCommand(...): Message will be " +
            "associated with the screen");
      }

      // Debug the command
      if( strDataObject == null )
      {
        UcFlowLogger.debugStep(uiUser, "Command [Message]: Target [screen] ID [" + strToken + "] " +
            "Type [" + strType + "]");
      }
      else
      {
        UcFlowLogger.debugStep(uiUser, "Command [Message]: Target [" + strDataObject + "] ID [" + strToken
            + "] Type [" + strType + "]");
      }

      // associate the message with a data object or the screen
      Message msgReply = null;
      // Any exception while building the message, including a missing active usecase, is turned
      // into a FatalError with the cause attached.
      try
      {
        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);

        if( strDataObject == null ) {
          msgReply = new ScreenMessage(strToken, strType, cActive.getUsecase());
        }
        else {
          // Both message kinds record the active usecase, so the message is scoped to the usecase
          // that issued it.
          msgReply = new DataMessage(strToken, strType, strDataObject, cActive.getUsecase());
        }
      }
      catch( Exception e ) {
        FatalError.throwError("Cannot build message, because an error has occurred.", e);
      }

      // add the new message to the result
      oResult.addMessage(msgReply);
    }

    // return the result
    return (oResult);
  }

}
