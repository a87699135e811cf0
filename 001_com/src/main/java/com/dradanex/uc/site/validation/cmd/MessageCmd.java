/*
 * Validates a MESSAGE command element. The Type attribute is required. An Associate attribute,
 * when present, must name a data map entry. The element text must name a data entry, either
 * directly or through the id that MessageDataUtils.getMessageDataId derives from it. Any other
 * command is only logged.
 */
package com.dradanex.uc.site.validation.cmd;

import com.dradanex.uc.common.MessageDataUtils;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.validation.Cmd;
import com.dradanex.uc.site.validation.DataTypeMap;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageCmd extends BaseCmdValidation {
   private static final Logger LOGGER = LoggerFactory.getLogger(MessageCmd.class);

   public MessageCmd(IUseCases cAll, Collection<IValidationError> cErrors, IUseCase cCurrentUc,
                     DataTypeMap cCurrentDm, String szCmdGroup) {
      super(cAll, cErrors, cCurrentUc, cCurrentDm, szCmdGroup);
   }

   @Override
   public void process(Cmd cCommand, XmlElement cCmd) {
      // The type, associate and id checks all run in turn, so one element can collect up to three
      // errors.
      if (cCommand == Cmd.MESSAGE) {
         final String szValue = cCmd.getValue();
         final String szType = cCmd.getBaseAttrValue("Type");
         final String szAssociated = cCmd.getBaseAttrValue("Associate");

         validateType(szType);
         validateAssociate(szAssociated);
         validateId(szValue);
      } else {
         LOGGER.error("validate - Unknown command [" + cCommand + "] passed in.");
      }
   }

   private void validateType(final String szType) {
      if (szType == null) {
         myError("v.blade.usecase.cmds.message.type.missing");
      }
   }

   private void validateAssociate(final String szAssociate) {
      // An absent Associate is allowed; only a value that does not resolve in the data map is
      // reported.
      if (szAssociate != null && m_cCurrentDm.get(szAssociate) == null) {
         myError("v.blade.usecase.cmds.message.associate.invalid", szAssociate);
      }
   }

   /**
    * The text passes if either the text itself or its derived message data id is a data map entry.
    * Null text is reported as missing, and the data map is then not consulted.
    */
   private void validateId(String szId) {
      final String szDataId = MessageDataUtils.getMessageDataId(szId);

      if (szId == null) {
         myError("v.blade.usecase.cmds.message.missing");
      } else if (m_cCurrentDm.get(szId) == null && m_cCurrentDm.get(szDataId) == null) {
         myError("v.blade.usecase.cmds.message.invalid", szId);
      }
   }

   /**
    * These overloads build the same parameters as in GotoCmds: the use case id and the group, plus
    * an optional data value.
    */
   private void myError(final String szKey) {
      addError(szKey, new String[][]
         { { "usecase", m_cCurrentUc.getId() }, { "group", m_szCmdGroup } });
   }

   private void myError(final String szKey, final String szData) {
      addError(szKey, new String[][]
         { { "usecase", m_cCurrentUc.getId() }, { "group", m_szCmdGroup }, { "data", szData } });
   }

}
