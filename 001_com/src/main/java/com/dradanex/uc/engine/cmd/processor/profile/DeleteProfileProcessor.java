/*
 * Deletes a user's profile through ProfileModule and turns the outcome into a result code: Success
 * when deleteProfile returns normally, Failure when it throws MargaritaProfileException.
 */
package com.dradanex.uc.engine.cmd.processor.profile;

import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorConstants;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

public class DeleteProfileProcessor {

	public static String processCommand (	
			String szUserName, 
			ICorePersonaRequest coreRequest,
			ICorePersonaResponse simpleResponse)
	{
		// Starts as Failure so that any path which skips the success assignment reports failure.
		String retVal = ProcessorConstants.RETURN_VAL_FAILURE;
		try
		{
			ProfileModule.deleteProfile(szUserName);
			retVal = ProcessorConstants.RETURN_VAL_SUCCESS;
		} catch (MargaritaProfileException ex)
		{
			retVal = ProcessorConstants.RETURN_VAL_FAILURE;
		}
		
		if(retVal == null)
		{
			retVal = ProcessorConstants.RETURN_VAL_FAILURE;
		}
	
		return retVal;
	}
}
