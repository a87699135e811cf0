/*
 * Builds the validator data for one XML validator section, which always yields a ValidatorData
 * built from that section.
 */
package com.dradanex.uc.site.validation.factory;

import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.validation.data.IValidatorData;
import com.dradanex.uc.site.validation.data.ValidatorData;
import com.dradanex.uc.site.validation.error.ValidationErrorObject;

public class ValidatorDataFactory {
	
	/**
	 * A null section fails at getBaseName with a NullPointerException before any data is built.
	 */
	public static IValidatorData getValidatorData(final XmlElement pValidatorSection) throws ValidationErrorObject {
		ValidatorData validatorData = null;
		
		//if workflow item
		if (pValidatorSection.getBaseName().endsWith("WorkflowItem")) {
			validatorData = new ValidatorData(pValidatorSection);
		}
		else { 
			validatorData = new ValidatorData(pValidatorSection);
		}
		
		return validatorData;
	}
	
}
