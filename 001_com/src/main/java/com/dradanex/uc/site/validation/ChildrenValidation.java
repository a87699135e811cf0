/*
 * Checks every child use case declared by the current use case, so setUseCase must be called first
 * because both the current use case and its data map are read here. For each child it resolves the
 * target use case by id and runs a fixed series of checks. The first check that fails adds one
 * error and skips the rest for that child, so each child gets at most one error. Errors go into
 * the collection shared through BaseValidation.
 */
package com.dradanex.uc.site.validation;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.site.api.reader.IChildUsecase;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.validation.error.ChildrenError;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildrenValidation extends BaseValidation
   {
   private static final Logger LOGGER = LoggerFactory.getLogger(ChildrenValidation.class);
   
   // ---------------------------------------------------------------------------
   public ChildrenValidation(IUseCases cAll, Collection<IValidationError> cErrors)
      {
      super(cAll, cErrors);
      }

   // ---------------------------------------------------------------------------
   @Override
   public void process()
      {
      // Child names are keys for getChild; each name is resolved again to its declared child entry
      // before checking.
      Collection<String> cChildNames = m_cCurrentUc.getChildren();
      for (String szName : cChildNames)
         {
         IChildUsecase cChild = m_cCurrentUc.getChild(szName);
         ObjectValidator.notNull("cChild", cChild);
         String szTarget = cChild.getUsecaseId();
         ObjectValidator.notNull("szTarget", szTarget);
         // A target id with no matching use case in the whole set is reported and ends all further
         // checks for this child.
         IUseCase cTarget = m_cAll.getUseCase(szTarget);
         if (cTarget == null)
            {
            addError(ChildrenError.childUsecaseNotFound(LOGGER, m_cCurrentUc.getId(), szName, szTarget));
            continue;
            }
         if (cChild.getStart() == IChildUsecase.Start.UNKNOWN)
            {
            addError(ChildrenError.unknownStartType(LOGGER, m_cCurrentUc.getId(), szName));
            continue;
            }
         if (cChild.getUiMode() == IChildUsecase.Mode.UNKNOWN)
            {
            addError(ChildrenError.unknownRenameType(LOGGER, m_cCurrentUc.getId(), szName));
            continue;
            }
         // A child started in multiple mode may not point to a persistent use case.
         if (cChild.isMultiple() && cTarget.isPersistent())
            {
            addError(ChildrenError.childIsPersistent(LOGGER, m_cCurrentUc.getId(), szName, szTarget));
            continue;
            }
         // Checked only after the persistence rule, so a multiple AUTO child with a persistent
         // target reports only childIsPersistent.
         if (cChild.getStart() == IChildUsecase.Start.AUTO && cChild.isMultiple())
            {
            addError(ChildrenError.autoStartMulti(LOGGER, m_cCurrentUc.getId(), szName));
            continue;
            }
         // A child id that is also a data name in the current map, nested dotted names and the two
         // fixed entries included, collides with that data.
         DataType eData = m_cCurrentDm.get(cChild.getId());
         if (eData != null)
            {
            addError(ChildrenError.childIdDataIdCollision(LOGGER, m_cCurrentUc.getId(), szName));
            }
         }
      
      }

   }
