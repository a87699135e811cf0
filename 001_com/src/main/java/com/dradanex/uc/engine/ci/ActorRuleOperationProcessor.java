package com.dradanex.uc.engine.ci;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies the AddActor and RemoveActor operations of an actor rule to the session user's actor
 * list. The list is stored in user state as a String array under "engine_user_actors".
 */
public class ActorRuleOperationProcessor {
   private static final Logger m_cLog = LoggerFactory.getLogger(ActorRuleOperationProcessor.class);
   // Constant(s)
   public static final String ADD_ACTOR_OPERATION_ELEM = "AddActor";
   public static final String REMOVE_ACTOR_OPERATION_ELEM = "RemoveActor";

   // Attributes
   private final UserInfo m_cUser;

   // Constructor(s)
   public ActorRuleOperationProcessor(ICorePersonaRequest cRequest) {
      // Bound to the session user when constructed, so every operation of one rule targets the
      // same user.
      m_cUser = Session.getUser();
   }

   // Methods
   protected void executeActorRuleOperation(XmlElement cAction) throws FatalError {
      // Determine which type of operation we're dealing with and
      // process appropriately.
      String szElemName = cAction.getBaseName();

      // Does this operation element indicate an add-actor action?
      if (szElemName.equals(ADD_ACTOR_OPERATION_ELEM)) {
         executeAddActorOperation(cAction);
      }
      // Does this operation element indicate a remove-actor action?
      else if (szElemName.equals(REMOVE_ACTOR_OPERATION_ELEM)) {
         executeRemoveActorOperation(cAction);
      } else {
         // If we've encountered an operation that we don't recognize,
         // stop the processing of the AppXml file and report the error.
         StopAppXml.throwError("common.xml.fileformaterror_unknown_element",
               StopAppXml.getUnknownElementMap(new XmlElement("Operations", ""), cAction), m_cLog);
      }
   }

   // --------------------------------------------------------------
   protected void executeAddActorOperation(XmlElement cAction) {
      // The actor name is the element text, trimmed. Whitespace-only text therefore becomes empty
      // and is ignored.
      String szActor = cAction.getValue().trim();

      // Add the actor to the user's role
      AddActorToUsersRole(szActor);
   }

   // --------------------------------------------------------------
   protected void executeRemoveActorOperation(XmlElement cAction) {
      String szActor = cAction.getValue().trim();

      // Remove the actor from the user's role
      RemoveActorFromUsersRole(szActor);
   }

   // --------------------------------------------------------------
   protected void AddActorToUsersRole(String szActor) {
      // Adds the actor at most once. Names match case-insensitively, so "Admin" is not added when
      // "admin" is present. A list that was never stored counts as empty.
      int iLoop = 0;
      int iCount = 0;
      boolean bFound = false;

      if (!isValidActor(szActor)) {
         // invalid actor name, do not process the operation
         return;
      }

      String[] cArray = (String[]) UserStateManagement.retrieveObject(m_cUser, "engine_user_actors");

      if (cArray != null) {
         iCount = cArray.length;
      }

      // If currently exists, can not add it!
      for (iLoop = 0; iLoop < iCount; iLoop++) {
         if (szActor.equalsIgnoreCase(cArray[iLoop])) {
            bFound = true;
            break;
         }
      }

      if (bFound == false) {
         try {
            // Builds a new array one longer instead of changing the stored one, e.g. 2 actors
            // become 3 with the new actor last.
            String[] cNewArray = new String[iCount + 1];
            if (cArray != null) {
               System.arraycopy(cArray, 0, cNewArray, 0, iCount);
            }
            cNewArray[iCount] = szActor;
            UserStateManagement.storeObject(m_cUser, "engine_user_actors", cNewArray);
         } catch (FatalError cFatalExc) {
            // Storage failures are logged, not thrown. The rule goes on and the stored list stays
            // as it was.
            m_cLog.error("A fatal error occurred while adding an actor to the user's role.", cFatalExc);
         } catch (Exception cExc) {
            m_cLog.error("An exception occurred while adding an actor to the user's role.", cExc);
         }
      }
   }

   // --------------------------------------------------------------
   protected void RemoveActorFromUsersRole(String szActor) {
      // Removes the actor when present, matching case-insensitively. Nothing happens when the
      // actor is absent or no list is stored.
      int iLoop = 0;
      int iCount = 0;
      boolean bFound = false;

      if (!isValidActor(szActor)) {
         // invalid actor name, do not process the operation
         return;
      }

      String[] cArray = (String[]) UserStateManagement.retrieveObject(m_cUser, "engine_user_actors");

      if (cArray != null) {
         iCount = cArray.length;
      }

      // If it's not already exists, can not remove it.
      for (iLoop = 0; iLoop < iCount; iLoop++) {
         if (szActor.equalsIgnoreCase(cArray[iLoop])) {
            bFound = true;
            break;
         }
      }

      if (bFound) {
         // exists in the list, can remove it.
         try {
            // Sized exactly one shorter, e.g. 3 actors become 2. This relies on add never storing
            // two names that differ only in case.
            String[] cNewArray = new String[iCount - 1];

            int iNewArrayPos = 0;

            if (cArray != null) {
               for (iLoop = 0; iLoop < iCount; iLoop++) {
                  if (!szActor.equalsIgnoreCase(cArray[iLoop])) {
                     cNewArray[iNewArrayPos] = cArray[iLoop];
                     iNewArrayPos++;
                  }
               }
            }
            UserStateManagement.storeObject(m_cUser, "engine_user_actors", cNewArray);
         } catch (FatalError cFatalExc) {
            m_cLog.error("A fatal error occurred while adding an actor to the user's role.", cFatalExc);
         } catch (Exception cExc) {
            m_cLog.error("An exception occurred while adding an actor to the user's role.", cExc);
         }
      }
   }

   // --------------------------------------------------------------
   protected boolean isValidActor(String szActor) {
      // Rejects null and empty names. Callers trim first, so blank text is rejected too.
      boolean bValid = false;

      if ((szActor != null) && (!szActor.equals(""))) {
         bValid = true;
      }
      return bValid;
   }
}
