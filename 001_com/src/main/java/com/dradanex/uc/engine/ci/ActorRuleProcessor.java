/*
 * Runs one actor rule: it evaluates the rule's logic tree with ActorRuleLogicProcessor and, only
 * when that yields true, executes the rule's operations in list order through a single
 * ActorRuleOperationProcessor. It returns the logic result, so callers can tell whether any
 * operations ran.
 */
package com.dradanex.uc.engine.ci;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.ci.IActorRule;

public class ActorRuleProcessor {
   // Methods
   public boolean processActorRule(IActorRule cActorRule, ICorePersonaRequest cRequest,
         ICorePersonaResponse cResponse) throws FatalError {
      String szUseCaseName = cActorRule.getUseCaseName();

      // Process the logic part of the actor rule
      ActorRuleLogicProcessor cLogicProcessor = new ActorRuleLogicProcessor(szUseCaseName, cRequest, cResponse);
      boolean bValidate = cLogicProcessor.processLogic(cActorRule.getRuleLogic());

      if (bValidate) {
         ActorRuleOperationProcessor cOperationProcessor = new ActorRuleOperationProcessor(cRequest);

         // If any operation throws the declared FatalError, the remaining operations are skipped
         // and the error propagates to the caller.
         for (XmlElement cAction : cActorRule.getRuleOperations()) {
            cOperationProcessor.executeActorRuleOperation(cAction);
         }
      }
      // If the logic is false, there's no operation to be executed.

      return bValidate;
   }
}
