package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StepErrorXml;

import java.util.List;
import java.util.regex.Matcher;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <br><br>
 * Processor for performing logging.
 * <P>
 * This processor accepts the following inputs.
 * <ul>
 * <li>Message: The message to be logged. This element must be given. Its text
 * may optionally contain multiple data parameters. In that case, the Data element
 * must also be used to specify all of the parameters, and they will be inserted
 * into the correct places within the text.</li>
 * <li>Level: The logging level to be used for the message. This attribute can be
 * "debug", "warning", "info", or "error". The default value is debug.</li>
 * <li>Data: Specifies a parameter to be inserted in the message. If there are
 * multiple Data elements, they will be substituted into the message in the order
 * that they are given.</li>
 * </ul>
 *
 */
public class LogProcessor implements IProcessor {

  /**
   * Execution messages go to the logger named after UcExecution rather than this class's logger,
   * so they can be configured apart from the processor's own diagnostics.
   */
  private static Logger EXECUTION =  LoggerFactory.getLogger(UcExecution.class);

  private static final Logger m_cLog = LoggerFactory.getLogger(LogProcessor.class);

  // attribute names and constants
  private static final String ATTRIBUTE_MSG = "Message";
  private static final String ATTRIBUTE_LEVEL = "Level";

  /**
   * Marks each place a Data value goes in the message text; REPLACEMENT_REGEX must stay the
   * escaped regex form of this same token.
   */
  private static final String INSERT_DATA = "$data$";

  // replaceFirst() treats its argument as a regex, so the '$' signs are escaped
  private static final String REPLACEMENT_REGEX = "\\$data\\$";

  /**
   * This method of the interface is used to actually process
   * the command. The element is given so that the processor
   * can have access to the attributes of the code.
   */
  @Override
  public CmdResult processCommand(XmlElement element, ICorePersonaRequest request, ICorePersonaResponse response) throws FileFormatError
  {
    // get the basic information about the element
    String strMsg = AppXmlUtils.getUniqueElementByNameV2(element, ATTRIBUTE_MSG, m_cLog, "Log Processor",4).getValue();
    String strLvl = element.getBaseAttrValue(ATTRIBUTE_LEVEL);

    // get the list of data from the element
    List listData = AppXmlUtils.getByNameV2(element, "Data", false);

    // the number of parameters being passed in must equal the number expected by the message
    if( listData.size() != numRefs(strMsg, INSERT_DATA) ) {
      // The check runs before any repository lookup, so that each Data element fills exactly one
      // placeholder, in document order. For example, "Total $data$ of $data$" needs exactly two
      // Data elements.
      StepErrorXml.throwError( "fileformaterror_wrong_number_data_params", new String[][] {
          {"element", element.getBaseName() },
          {"name", "Data" },
          {"numRefs", Integer.toString(numRefs(strMsg, INSERT_DATA)) },
          {"numParams", Integer.toString(listData.size()) }},
          "Log Processor", m_cLog);
    }

    // Get the usecase information
    UserInfo user = Session.getUser();
    IApplicationInfo info = request.getAppInfo();
    ActiveUsecase cActive = ActiveUsecase.activeInstance();
    ObjectValidator.notNull("cActive", cActive);
    DataRepositoryLocker locker =
      (DataRepositoryLocker) info.retrieveObject("data.repository.locker");

    // process each parameter and set the parameter values
    for( int iIndex = 0; iIndex < listData.size(); iIndex++ )
    {
      // get the base object from the data repository
      BaseObject cData = locker.getData(user, cActive.getUsecase(),
          ((XmlElement)listData.get(iIndex)).getValue());

      // must have a valid object
      if( cData == null ) {
        // A Data name that does not resolve in the active usecase is reported as an error; only
        // resolved objects are substituted into the message.
        StepErrorXml.throwError( "site.reader.filereadererrors_invalid_data_object",
            StepErrorXml.getInvalidDataObjectValueMap(element,
                ((XmlElement)listData.get(iIndex)).getValue()),
                "Log Processor", m_cLog);
      }

      else
      {
        // replace the parameter with the value in the object
        strMsg = strMsg.replaceFirst(REPLACEMENT_REGEX, Matcher.quoteReplacement(cData.getStringValue()));
      }
    }

    // update the message and then log the result
    UcFlowLogger.debugStep(user, "Command [Log]: Level ["+strLvl+"] Message [" + strMsg + "]");

    // The level match ignores case; a missing Level (null) or any other value falls through to
    // debug.
    if( "info".equalsIgnoreCase(strLvl) ) {
      EXECUTION.info(strMsg);
    }
    else if( "warning".equalsIgnoreCase(strLvl) ) {
      EXECUTION.warn(strMsg);
    }
    else if( "error".equalsIgnoreCase(strLvl) ) {
      EXECUTION.error(strMsg);
    }
    else {
      EXECUTION.debug(strMsg);
    }

    // send a canned response back to the client
    return ( new CmdResult( CmdResult.TYPE_NO_RESULT, null ) );
  }

  /**
   * Counts occurrences of s2 in s1 from left to right. Each search resumes past the end of the
   * previous match, so matches never overlap. For example, numRefs("a $data$ b $data$", "$data$")
   * is 2.
   */
  private int numRefs( String s1, String s2 ) {
    int iCount = 0;
    int iIndex = -1;

    // Starting at iIndex + 1 with iIndex = -1 makes the first search begin at position 0.
    while( s1.indexOf(s2, iIndex + 1) > -1 ) {
      iCount++;
      iIndex = s1.indexOf(s2, iIndex + 1) + s2.length();
    }

    return(iCount);
  }
}
