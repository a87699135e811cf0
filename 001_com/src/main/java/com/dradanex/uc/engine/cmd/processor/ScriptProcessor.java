package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.BaseData;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.cmd.processor.scripting.AbstractScriptProcessor;
import com.dradanex.uc.engine.cmd.processor.scripting.ScriptProcessorFactory;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the class to process scripts.
 *
 */
public class ScriptProcessor implements IProcessor {

  private static final Logger m_cLog = LoggerFactory.getLogger(ScriptProcessor.class);

  /**
   * This method processes the SCRIPT element with the provided script
   * interpreter.
   */
  @Override
  public CmdResult processCommand(XmlElement element, ICorePersonaRequest request, ICorePersonaResponse response) throws FileFormatError, ValidationError, DatabaseError
  {
    String strResult;
    XmlElement elem = null;
    XmlElement elemBody = null;

    // get the language to use for script processing
    String strLang = AppXmlUtils.getRequiredAttrV2(element, "Language", m_cLog, "Script Processor", 4);

    DataRepositoryLocker cRep = (DataRepositoryLocker) request.getAppInfo().retrieveObject("data.repository.locker");
    ActiveUsecase cActive = ActiveUsecase.activeInstance();
    ObjectValidator.notNull("cActive", cActive);

    // get the parameters to pass into the script
    int iPos = 0;
    // The keys are the Arg Name attributes and the values are the converted data objects. A
    // repeated Name keeps the last Arg given.
    Map map = new HashMap();
    List listElem = element.getChildren();
    for( iPos = 0; iPos < listElem.size(); iPos ++ )
    {
      // get the element
      elem = (XmlElement)listElem.get(iPos);

      // If there are several Body children, the last one is the script that runs.
      if( elem.getBaseName().equals("Body") ) {
        elemBody = elem;
      }

      else if( elem.getBaseName().equals("Arg") )
      {
        // Data names the repository object to look up, and Name is the key under which the script
        // sees it.
        String strName = AppXmlUtils.getRequiredAttrV2(elem, "Data", m_cLog, "Script Processor", 4);

        // get the base data for this
        String argName = AppXmlUtils.getRequiredAttrV2(elem, "Name", m_cLog, "Script Processor", 4);

        BaseObject cData = cRep.getData(Session.getUser(), cActive.getUsecase(), strName);

        // must have a valid object
        if( cData == null )
        {
          m_cLog.warn("Could not find data object named " + strName +
              " in use case " + cActive.getUsecase());
          // A missing data object is skipped with a warning, so the script receives no entry for
          // that Name rather than a null.
          continue;
        }

        map.put(argName, (BaseData) XmlArgHelper.convertBaseObject(cData));
      }

      else
      {
        // Any child other than Body or Arg is rejected.
        ValidationError.throwError(m_cLog, "processCommand", "The child element \"" +
            elem.getBaseName() + "\" is not valid in this context");
      }
    }

    // get the correct processor for this language
    AbstractScriptProcessor cProc = ScriptProcessorFactory.getProcessor(strLang);

    // The factory returns null for a language it does not support.
    if (cProc != null) {
      // execute the script
      strResult = cProc.processScript(elemBody.getValue(),map);

      // cannot have a null result
      if( strResult == null ) {
        // A null script result is normalised to an empty string, so the returned TYPE_RESULT
        // always carries a string.
        strResult = "";
      }

      // log the result and finish
      UcFlowLogger.debugStep(Session.getUser(), "Command [Script]: " + "Result ["
          + strResult + "]");

      // return the result of processing this command
      return (new CmdResult(CmdResult.TYPE_RESULT,strResult));
    }
    else
    {
      // the language is not supported
      ValidationError.throwError(m_cLog, "processCommand", strLang +
          " is not a is recognized scripting language.");
    }

    return (null);
  }

}
