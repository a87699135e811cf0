package com.dradanex.uc.site.validation;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.validation.error.IValidationError;
import com.dradanex.uc.site.validation.error.ValidationError;

import java.util.Collection;

// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
public abstract class BaseValidation
   {
   /**
    * Both validators and use cases share this error collection. Errors are only ever added, never
    * cleared, so one collection can gather results from several validators across several use
    * cases.
    */
   protected final IUseCases m_cAll;
   protected final Collection<IValidationError> m_cErrors;
   /**
    * The current use case and its data map stay null until setUseCase is called. Subclasses use
    * them in process without a null check, so setUseCase must come first.
    */
   protected IUseCase m_cCurrentUc = null;
   protected DataTypeMap m_cCurrentDm = null;

   // ---------------------------------------------------------------------------
   /**
    * Base class for validating various parts of a use case.
    *
    * @param cAll All of the usecases.
    * @param cErrors List to store errors into.
    */
   protected BaseValidation(IUseCases cAll, Collection<IValidationError> cErrors)
      {
      ObjectValidator.notNull("cAll", cAll);
      ObjectValidator.notNull("cErrors", cErrors);
      m_cAll = cAll;
      m_cErrors = cErrors;
      }

   // ---------------------------------------------------------------------------
   /**
    * Sets the use case to process.  Clients can simply reuse the previously created
    * class to process multiple use cases.
    * 
    * @param cUc Use case to process.
    * @param cDm Data type map of that use case.
    */
   public void setUseCase(IUseCase cUc, DataTypeMap cDm)
      {
      m_cCurrentUc = cUc; 
      m_cCurrentDm = cDm;
      }

   // ---------------------------------------------------------------------------
   /**
    * Do the processing of the use case. Sub-classes must implement this.
    */
   public abstract void process();

   // ---------------------------------------------------------------------------
   /**
    * Adds a new validation error based on a validation rule and arguments.
    * 
    * @param szRule Validation rule that describes the error
    * @param args Array of argument name/value pairs to add to the rule. The first
    * argument is the name and the second argument is the value.
    */
   protected void addError(String szRule, String[][] args)
      {
      // A null argument array produces the rule-only error, so callers may pass null when a rule
      // has no arguments.
      if (args == null)
         {
         m_cErrors.add(new ValidationError(szRule));
         }
      else
         {
         m_cErrors.add(new ValidationError(szRule, args));
         }
      }

   // ---------------------------------------------------------------------------
   /**
    * Adds a new validation error based on a validation rule
    * 
    * @param szRule Validation rule that describes the error
    */
   protected void addError(String szRule)
      {
      m_cErrors.add(new ValidationError(szRule));
      }
   
   // ---------------------------------------------------------------------------
   /**
    * Adds a error to the validation report.
    * 
    * @param cError New error.
    */
   protected void addError(IValidationError cError)
      {
      m_cErrors.add(cError);
      }
   }
