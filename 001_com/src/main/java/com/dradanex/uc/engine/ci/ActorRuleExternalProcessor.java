/*
 * Evaluates an External element of an actor rule. It reads the element's Name, Method and Param
 * children, turns the collected params into arguments with XmlArgHelper, and calls the
 * application's external class against the active use case. The call's result is returned as a
 * string. Exceptions raised inside the call block are logged rather than rethrown, so a failed
 * call yields an empty result.
 */
package com.dradanex.uc.engine.ci;

import com.dradanex.uc.application.external.IExternalClass;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActorRuleExternalProcessor {
   private static final Logger m_cLog = LoggerFactory.getLogger(ActorRuleExternalProcessor.class);

   // Constant(s)
   private static final String NAME_ELEM = "Name";
   private static final String METHOD_ELEM = "Method";
   private static final String PARAM_ELEM = "Param";

   // Constructor(s)
   public ActorRuleExternalProcessor() {
   }

   // Methods
   public String processExternal(XmlElement cExternal, String szUseCase, ICorePersonaRequest cRequest,
         ICorePersonaResponse cResponse) throws FileFormatError, FatalError {
      // Stays empty unless the call returns a non-null object.
      String szResult = "";

      // get the data from inside the External xml section
      ArrayList<?> cChildren = cExternal.getChildren();
      String szName = null;
      String szMethod = null;
      ArrayList cParams = new ArrayList<>();
      XmlElement cParam = null;

      // Children with other names are ignored, and if Name or Method appears more than once, the
      // last value read is the one used.
      for (int i = 0; i < cChildren.size(); i++) {
         XmlElement cChild = (XmlElement) cChildren.get(i);

         if (cChild.getBaseName().equals(NAME_ELEM)) {
            // get the external call name element value
            szName = AppXmlUtils.getRequiredValue(cChild, m_cLog, "Data Management", 4);
         } else if (cChild.getBaseName().equals(METHOD_ELEM)) {
            // get the external call method element value
            szMethod = AppXmlUtils.getRequiredValue(cChild, m_cLog, "Data Management", 4);
         } else if (cChild.getBaseName().equals(PARAM_ELEM)) {
            // for each param element, add the parm element to the array list.
            cParam = cChild;
            cParams.add(cParam);
         }
      }

      // get the external args
      List cArgs = XmlArgHelper.getArg(cParams, szUseCase);

      IExternalClass cExtClass = cRequest.getAppInfo().getExtClass();
      try {
         // The use case passed to the call comes from the active instance, while szUseCase is used
         // only to resolve arguments. If notNull throws, that exception is caught below.
         ActiveUsecase cActive = ActiveUsecase.activeInstance();
         ObjectValidator.notNull("cActive", cActive);
         Object result = cExtClass.call(cActive.getUsecase(), szName, szMethod, cArgs, null, cRequest, cResponse);
         if (result != null) {
            szResult = result.toString();
         }
      } catch (Exception cExc) {
         // Because the catch covers Exception, a failing external call makes the operand an empty
         // string instead of aborting rule evaluation.
         m_cLog.error("Error processing exernal call: " + cExc.getMessage(), cExc);
      }

      return szResult;
   }
}
