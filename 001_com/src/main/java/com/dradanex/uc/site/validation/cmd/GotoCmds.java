/*
 * Validates the GOTO, GOTO_UC and GOTO_LAST_SHORTCUT command elements. process dispatches on the
 * command. GOTO targets are resolved against all use cases and shortcuts, and against the current
 * use case's actions. GOTO_UC Arg children are checked against the target's parameters and the
 * current data map. Every error goes through myError, which tags it with the current use case id
 * and the command group.
 */
package com.dradanex.uc.site.validation.cmd;

import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.api.reader.action.IBaseAction;
import com.dradanex.uc.site.api.reader.action.ICmdsAction;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.site.validation.Cmd;
import com.dradanex.uc.site.validation.DataType;
import com.dradanex.uc.site.validation.DataTypeMap;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GotoCmds extends BaseCmdValidation {
   private static final Logger LOGGER = LoggerFactory.getLogger(GotoCmds.class);

   public GotoCmds(final IUseCases cAll, final Collection<IValidationError> cErrors,
                 final IUseCase cCurrentUc, final DataTypeMap cCurrentDm, final String szCmdGroup) {
      super(cAll, cErrors, cCurrentUc, cCurrentDm, szCmdGroup);

   }

   /**
    * Commands this class does not handle are only logged; no validation error is added.
    */
   @Override
   public void process(final Cmd cCommand, final XmlElement cCmd) {
      switch (cCommand) {
         case GOTO:
            validateGoto(cCmd);
            break;
         case GOTO_UC:
            validateGotoUc(cCmd);
            break;
         case GOTO_LAST_SHORTCUT:
            validateGotoLastShortcut(cCmd);
            break;
         default:
            LOGGER.error("validate - Unknown command [" + cCommand + "] passed in.");
            break;
      }
   }

   /**
    * GOTO_LAST_SHORTCUT has no attributes or children to check, so any element is accepted.
    */
   private void validateGotoLastShortcut(final XmlElement cCmd) {
      //no op
   }

   /**
    * Exactly one of Case, Screen and Action is expected, and each combination gets its own error
    * key. A conflict does not stop the later checks. For example, Case plus Screen gives the
    * case.screen error, and then both the case and the screen are still resolved.
    */
   private void validateGoto(final XmlElement cCmd) {
      final String szCase = cCmd.getBaseAttrValue("Case");
      final String szScreen = cCmd.getBaseAttrValue("Screen");
      final String szAction = cCmd.getBaseAttrValue("Action");

      if (szCase == null && szScreen == null && szAction == null) {
         myError("v.blade.usecase.cmds.goto.no_target");
      } else if (szCase != null && szScreen != null && szAction != null) {
         myError("v.blade.usecase.cmds.goto.all_targets");
      } else if (szCase != null && szScreen != null) {
         myError("v.blade.usecase.cmds.goto.case.screen");
      } else if (szCase != null && szAction != null) {
         myError("v.blade.usecase.cmds.goto.case.action");
      } else if (szScreen != null && szAction != null) {
         myError("v.blade.usecase.cmds.goto.screen.action");
      }

      if (szCase != null) {
         // Check for both case and alias
         final IUseCase cUc = m_cAll.getUseCase(szCase);
         final IShortcut cShortcut = m_cAll.getShortcut(szCase);
         if (cUc == null && cShortcut == null) {
            final String szTarget = m_cCurrentUc.getCaseTarget(szCase);
            if (szTarget == null) {
               myError("v.blade.usecase.cmds.goto.case.unknown", szCase);
            } else {
               // check the mapped target for both case and alias
               if (m_cAll.getUseCase(szTarget) == null && m_cAll.getShortcut(szTarget) == null) {
                  myError("v.blade.usecase.cmds.goto.case.unknown", szCase);
               }
            }
         }
      }

      if (szScreen != null) {
         // The Screen must name an action of the current use case whose runtime class implements
         // IScreenAction.
         final IBaseAction cAction = m_cCurrentUc.getAction(szScreen);
         if (cAction == null) {
            myError("v.blade.usecase.cmds.goto.screen.unknown", szScreen);
         } else if (!IScreenAction.class.isAssignableFrom(cAction.getClass())) {
            myError("v.blade.usecase.cmds.goto.screen.invalid", szScreen);
         }
      }

      if (szAction != null) {
         // The Action must name an action of the current use case whose runtime class implements
         // ICmdsAction.
         final IBaseAction cAction = m_cCurrentUc.getAction(szAction);
         if (cAction == null) {
            myError("v.blade.usecase.cmds.goto.action.unknown", szAction);
         } else if (!ICmdsAction.class.isAssignableFrom(cAction.getClass())) {
            myError("v.blade.usecase.cmds.goto.action.invalid", szAction);
         }
      }
   }

   /**
    * Case is first mapped through the current use case's case targets and falls back to the raw
    * value. For example, a Case of x that maps to y is checked as y. When the target is both a use
    * case and a shortcut, the arguments are validated against both name sets, so the same Arg can
    * be reported twice.
    */
   private void validateGotoUc(final XmlElement cCmd) {
      final String szCase = cCmd.getBaseAttrValue("Case");
      final String szModule = cCmd.getBaseAttrValue("Module");

      final String szTarget = m_cCurrentUc.getCaseTarget(szCase) != null
                            ? m_cCurrentUc.getCaseTarget(szCase)
                            : szCase;
      // Having neither Case nor Module is an error. Module alone, with no Case, passes without any
      // target or argument checks.
      if (szTarget == null && szModule == null) {
         myError("v.blade.usecase.cmds.gotouc.case.missing", szTarget);
      } else if (szTarget != null && m_cAll.getUseCase(szTarget) == null
            && m_cAll.getShortcut(szTarget) == null) {
         myError("v.blade.usecase.cmds.gotouc.case.invalid", szTarget);
      } else if (szTarget != null) {
         final IUseCase cUc = m_cAll.getUseCase(szTarget);
         final IShortcut cShortcut = m_cAll.getShortcut(szTarget);

         if (cUc != null) {
            final Set<String> cRequired = cUc.getParameters();
            validateParams(cCmd, cRequired);
         }

         if (cShortcut != null) {
            final Set<String> cAccepted = cShortcut.getParams();
            validateParams(cCmd, cAccepted);
         }
      }
   }

   /**
    * Each child must be an Arg with a Target that is in the allowed names and has not been used
    * yet. Each Arg must set exactly one of Static and Data. A Data value must name a data map
    * entry of one of the six accepted types. A null allowed set with arguments present gives
    * not_accepted. An empty allowed set makes every Target invalid.
    */
   private void validateParams(final XmlElement cCmd, final Set<String> cAllowedNames) {
      final Set<String> cUsedTargets = new HashSet<String>();
      final List<XmlElement> cChildren = cCmd.getChildren();
      if (cAllowedNames != null && cChildren != null && cChildren.size() > 0) {
         for (final XmlElement cArg : cChildren) {
            final String szName = cArg.getBaseName();
            final String szTarget = cArg.getBaseAttrValue("Target");
            final String szStatic = cArg.getBaseAttrValue("Static");
            final String szData = cArg.getBaseAttrValue("Data");

            // A non-Arg child gets a single error, and continue skips the target and value checks
            // for it.
            if (!szName.equals("Arg")) {
               myError("v.blade.usecase.cmds.gotouc.arg.invalid");
               continue;
            }

            if (szTarget == null) {
               myError("v.blade.usecase.cmds.gotouc.arg.target.missing");
            } else if (!cAllowedNames.contains(szTarget)) {
               myError("v.blade.usecase.cmds.gotouc.arg.target.invalid", szTarget);
            } else if (cUsedTargets.contains(szTarget)) {
               myError("v.blade.usecase.cmds.gotouc.arg.target.dup", szTarget);
            } else {
               // Only valid targets are recorded. For example, the second Arg with Target id gets
               // the dup error, and an unknown target never counts as used.
               cUsedTargets.add(szTarget);
            }

            if (szStatic == null && szData == null) {
               myError("v.blade.usecase.cmds.gotouc.arg.no_value");
            } else if (szStatic != null && szData != null) {
               myError("v.blade.usecase.cmds.gotouc.arg.static.data");
            }

            // Static values are never checked.
            if (szData != null) {
               // The error for an unaccepted type reports the type's name rather than the data
               // name.
               final DataType cType = m_cCurrentDm.get(szData);
               if (cType == null) {
                  myError("v.blade.usecase.cmds.gotouc.arg.data.missing", szData);
               } else if (cType == DataType.ComplexString || cType == DataType.DisplayString
                        || cType == DataType.List_single || cType == DataType.Number ||
                        cType == DataType.SimpleString || cType == DataType.URLString) {
                  // no-op
               } else {
                  myError("v.blade.usecase.cmds.gotouc.arg.data.invalid", cType.toString());
               }
            }
         }
      } else if (cAllowedNames == null && cChildren != null && cChildren.size() > 0) {
         // Arguments given to a target that accepts no parameters are reported with StartUc as the
         // data value.
         myError("v.blade.usecase.cmds.gotouc.arg.not_accepted", "StartUc");
      }
   }

   /**
    * Both overloads add the current use case id and the command group. The second overload also
    * adds one data value.
    */
   private void myError(final String szKey) {
      addError(szKey, new String[][] { { "usecase", m_cCurrentUc.getId() }, { "group", m_szCmdGroup } });
   }

   private void myError(final String szKey, final String szData) {
      addError(
            szKey,
            new String[][] { { "usecase", m_cCurrentUc.getId() }, { "group", m_szCmdGroup }, { "data", szData } });
   }
}
