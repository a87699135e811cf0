/*
 * Validates the command lists of every action in the current use case. For each action it builds
 * four helpers, one each for goto, use case lifecycle, impersonation and message commands, all
 * writing into the shared error collection. Only command-list actions are walked; each XML command
 * is decoded to a Cmd and handed to the matching helper. setUseCase must be called first because
 * the current use case and data map are passed to every helper.
 */
package com.dradanex.uc.site.validation;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.api.reader.action.IBaseAction;
import com.dradanex.uc.site.api.reader.action.ICmdsAction;
import com.dradanex.uc.site.validation.cmd.AuthenticateCmds;
import com.dradanex.uc.site.validation.cmd.GotoCmds;
import com.dradanex.uc.site.validation.cmd.MessageCmd;
import com.dradanex.uc.site.validation.cmd.UcCmds;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;
import java.util.List;
import java.util.Set;

// --------------------------------------------------------------------------
/**
 * Validates commands in a use case file
 */
public class CommandValidation extends BaseValidation
   {
   // ---------------------------------------------------------------------------
   public CommandValidation(IUseCases cAll, Collection<IValidationError> cErrors)
      {
      super(cAll, cErrors);
      }
   
   // ---------------------------------------------------------------------------
   @Override
   public void process()
      {
      Set<String> cNames = m_cCurrentUc.getActionNames();
      ObjectValidator.notNull("cActions", cNames);
      for (String szName : cNames)
         {
         // Helpers are rebuilt per action because each one is bound to the action name, so errors
         // they raise can refer to this action.
         GotoCmds cGotoCmds = new GotoCmds(m_cAll, m_cErrors, m_cCurrentUc, m_cCurrentDm, szName);
         UcCmds cUcCmds = new UcCmds(m_cAll, m_cErrors, m_cCurrentUc, m_cCurrentDm, szName);
         AuthenticateCmds cAuthenticateCmds = new AuthenticateCmds(m_cCurrentUc, szName, m_cCurrentDm, m_cErrors);
         MessageCmd cMessageCmd = new MessageCmd(m_cAll, m_cErrors, m_cCurrentUc, m_cCurrentDm, szName);
         IBaseAction cAction = m_cCurrentUc.getAction(szName);
         ObjectValidator.notNull("cAction", cAction);
         // Actions of any type other than TYPE_CMDS fall to the default branch and are not checked
         // here.
         switch (cAction.getType())
            {
            // Command list action
            case IBaseAction.TYPE_CMDS:
               // The cast relies on TYPE_CMDS actions implementing ICmdsAction; any other
               // implementation would throw ClassCastException.
               ICmdsAction cCmds = (ICmdsAction)cAction;
               List<XmlElement> cCmdList = cCmds.getCommands();
               for (XmlElement cCmd : cCmdList)
                  {
                  // Commands are identified by the element's base name, so an unrecognised element
                  // decodes to UNKNOWN.
                  Cmd eCmd = Cmd.decode(cCmd.getBaseName());
                  // Commands are checked in list order, and an UNKNOWN command matches no branch
                  // below and adds no error here.
                  if ((eCmd == Cmd.GOTO) || (eCmd == Cmd.GOTO_UC) || (eCmd == Cmd.GOTO_LAST_SHORTCUT))
                     {
                     cGotoCmds.process(eCmd, cCmd);
                     }
                  else if ((eCmd == Cmd.START_UC) || (eCmd == Cmd.STOP_UC) || (eCmd == Cmd.PAUSE_UC) || (eCmd == Cmd.RESTART_UC)
                        || (eCmd == Cmd.CHECK_UC_COUNT) || (eCmd == Cmd.CHECK_UC_STATE))
                     {
                     cUcCmds.process(eCmd, cCmd);
                     }
                  else if (eCmd == Cmd.IMPERSONATE)
                     {
                     cAuthenticateCmds.validate(eCmd, cCmd);
                     }
                  else if (eCmd == Cmd.MESSAGE)
                     {
                     cMessageCmd.process(eCmd, cCmd);
                     }
                  }
               break;
            default:
               break;
            }
         }
      }

   // ---------------------------------------------------------------------------
   @Override
   public String toString()
      {
      // Counts every entry in the collection given to the constructor, including any added before
      // this instance or by other users of it.
      StringBuilder cSb = new StringBuilder();
      cSb.append("Errors: ");
      cSb.append(m_cErrors.size());
      return cSb.toString();
      }   
   }
