package com.dradanex.uc.engine.cmd.processor.scripting;

import com.dradanex.svcs.itfc.data.IMargaritaData;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.ValidationError;

import java.util.Map;

/***************************************************************************************
 * Abstract class that defines the interface of a class that is able to interpret and
 * process one of the supported scripting languages.
 * 
 * The following types are supported:
 * <ul>
 * <li>Javascript</li>
 * </ul>
 * 
 ***************************************************************************************
 */
public abstract class AbstractScriptProcessor {

	/***************************************************************************************
	 * Processes a supplied script.
	 * 
	 * @param szScript     the text script that is to be processed
	 * @param vDataObjects a collection of variables that can be referenced by the script
	 * @return a string that represents the result of the processed script
	 * @throws ValidationError if an error occurs while processing the script
	 * @throws FatalError if something unexpected has occurred while processing
	 ***************************************************************************************
	 */
	public abstract String processScript(final String szScript,
			final Map<String, IMargaritaData> vDataObjects)
			throws ValidationError, FatalError;

	/***************************************************************************************
	 * Determines if the supplied script is valid or not.
	 * 
	 * @param szScript the script that is to be validated
	 * @return whether the script is valid or not
	 ***************************************************************************************
	 */
	public abstract boolean validateScript(final String szScript);

	/**********************************************************************************
	 * Allows individual processors to perform checking on the variable names
	 * that are used.
	 * 
	 * @param szVariableName the name to be checked
	 * @return true if the variable name is valid, otherwise false
	 **********************************************************************************/
	public boolean isValidVariableName(final String szVariableName) {
		// The default accepts every name, including null, because nothing here inspects it. A
		// processor whose language restricts identifiers has to override this to reject them, and
		// callers only ever see the boolean, never a reason.
		return true;
	}
	
}
