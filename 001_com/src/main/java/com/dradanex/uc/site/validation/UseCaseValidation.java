/*
 * Checks the current use case's declared parameters, and every shortcut that targets it, against
 * the current data map. Each problem becomes an error built from a message key and name/value
 * pairs. process runs the parameter checks first and the shortcut checks second. Both read the
 * inherited current use case and data map fields, so those must be populated before process is
 * called.
 */
package com.dradanex.uc.site.validation;

import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.api.reader.action.IBaseAction;
import com.dradanex.uc.site.validation.DataType;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;
import java.util.Set;

/**
 * Validate certain parts of the use case xml.
 * - Params, are they in the data map, are they allowed types
 * - Shortcuts to this use case, is the start action known, are the params in the data map and of allowed types
 */
public class UseCaseValidation extends BaseValidation {

   public UseCaseValidation(final IUseCases cAll, final Collection<IValidationError> cErrors) {
      super(cAll, cErrors);
   }

   @Override
   public void process() {
      validateParams();
      validateShortcuts();
   }

   private void validateParams() {
      // A null parameter set means the use case declares none, so nothing is checked.
      final Set<String> cParams = m_cCurrentUc.getParameters();
      if (cParams != null) {
         for (final String szName : cParams) {
            // A name with no entry in the data map is reported as invalid. A name that does map
            // must have one of the eight accepted types below; any other type is reported with its
            // name.
            final DataType cData = m_cCurrentDm.get(szName);
            final String szUsecaseId = m_cCurrentUc.getId();
            if (cData == null) {
               addError(
                     "v.blade.usecase.info.parameters.param.invalid",
                     new String[][] { { "usecase", szUsecaseId }, { "param", szName } });
            } else if (cData == DataType.ComplexString || cData == DataType.DisplayString || cData == DataType.List_mutli
                     || cData == DataType.List_single || cData == DataType.Number || cData == DataType.SimpleString
                     || cData == DataType.URLString || cData == DataType.File) {
               // no op
            } else {
               // The error carries the rejected type's name so the message can show which type was
               // refused.
               addError(
                     "v.blade.usecase.info.parameters.param.bad",
                     new String[][]
                        { { "usecase", szUsecaseId }, { "param", szName }, { "type", cData.toString() } });
            }
         }
      }
   }

   private void validateShortcuts() {
      // Aliases come from all use cases, not just the current one. The use-case comparison below
      // keeps only the shortcuts that point here.
      final Set<String> cShortcuts = m_cAll.getAllAliases();
      final String szUc = m_cCurrentUc.getId();

      for (final String szName : cShortcuts) {
         final IShortcut cShortcut = m_cAll.getShortcut(szName);
         // Calling equals on the current id means a shortcut whose target is null simply never
         // matches.
         if (szUc.equals(cShortcut.getUseCase())) {
            final String szStart = cShortcut.getStart();
            final Set<String> cParams = cShortcut.getParams();

            // A start action is optional. When one is given, it must name an action of the current
            // use case.
            if (szStart != null) {
               final IBaseAction cAction = m_cCurrentUc.getAction(szStart);
               if (cAction == null) {
                  addError(
                        "v.blade.usecase.info.shortcuts.shortcut.start.invalid",
                        new String[][] { { "usecase", szUc }, { "shortcut", szName }, { "start", szStart } });
               }
            }

            if (cParams != null) {
               for (final String szParam : cParams) {

                  // Shortcut parameters are resolved in the current use case's data map. They use
                  // the same eight accepted types as the use case's own parameters.
                  final DataType cData = m_cCurrentDm.get(szParam);
                  if (cData == null) {
                     addError(
                           "v.blade.usecase.info.shortcuts.shortcut.param.invalid",
                           new String[][] { { "usecase", szUc }, { "shortcut", szName }, { "data", szParam } });
                  } else if (cData == DataType.ComplexString || cData == DataType.DisplayString
                           || cData == DataType.List_mutli || cData == DataType.List_single || cData == DataType.Number
                           || cData == DataType.SimpleString || cData == DataType.URLString || cData == DataType.File) {
                     // no op.
                  } else {
                     // The error includes the shortcut name as well as the use case, so one bad
                     // parameter shared by several shortcuts is reported once per shortcut.
                     addError(
                           "v.blade.usecase.info.shortcuts.shortcut.param.bad",
                           new String[][]
                              {
                                    { "usecase", szUc },
                                    { "shortcut", szName },
                                    { "param", szParam },
                                    { "type", cData.toString() } });
                  }
               }
            }
         }
      }
   }
}
