/*
 * Writes attribute values to a user's profile. Parameters are extracted with data-backed values
 * resolved from user data. ProfileModule.addOrUpdateProfile then adds new attributes and updates
 * the ones that changed.
 */
package com.dradanex.uc.engine.cmd.processor.profile;

import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorConstants;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorUtils;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.List;

public class UpdateProfileProcessor {

	
	public static String processCommand (
			XmlElement xmlElement, 
			String szUserIdentity, 
			ICorePersonaRequest coreRequest,
			ICorePersonaResponse simpleResponse)
	{
		// Success is returned whenever no exception escapes, even when there are no parameters and
		// nothing is written. Profile failures surface as a FatalError from addOrUpdateProfile.
		String retVal = ProcessorConstants.RETURN_VAL_SUCCESS;
		
		// Extracting NVP attributes 
		List<NameValuePair> params = ProcessorUtils.extractAttributes(xmlElement.getChildren(), true);
		
		if(params != null && params.size() > 0)
		{
			// Updating the profile
			ProfileModule.addOrUpdateProfile(params, szUserIdentity);
		}else
		{
			UcFlowLogger.debugStep(
					Session.getUser(),
					"Command [Profile] Action [update] Error [ No parameters specified ]"	);
		}
		
		
		
		return retVal;
	}
}
