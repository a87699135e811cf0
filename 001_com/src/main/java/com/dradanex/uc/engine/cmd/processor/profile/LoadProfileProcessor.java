/*
 * Copies attributes from a user's stored profile into user data. Each parameter pairs a profile
 * attribute name with the key of the data object to fill. Parameters are read raw, without
 * resolving data-backed values. The profile is fetched once, and its keys are upper-cased so that
 * lookups ignore case. A missing profile yields Failure, while an empty parameter list only logs a
 * debug step and still returns Success.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoadProfileProcessor {
	
	public static String processCommand (
			XmlElement xmlElement, 
			String szUserIdentity, 
			ICorePersonaRequest coreRequest,
			ICorePersonaResponse simpleResponse)
	{
		String retVal = ProcessorConstants.RETURN_VAL_SUCCESS;
		
		// Checking the parameters of the command
		List<NameValuePair> params = ProcessorUtils.extractAttributes(xmlElement.getChildren(), false);
		
		if(params != null && params.size() > 0)
		{
			// load the profile
			Map<String, Object> profile =ProfileModule.getProfile(szUserIdentity);
			
			
	
			if (profile == null)
			{
				retVal = ProcessorConstants.RETURN_VAL_FAILURE;	
			}
			else
			{
				//normalize 
				Map<String, Object> normalizedProfile = normalizeMap(profile);
				// set values for parameters
				for(int i = 0; i < params.size(); i++)
				{
					NameValuePair nvp = params.get(i);
					String targetName = nvp.getName();
					String sourceName = nvp.getValue();
					// A parameter with no value names no target data object, so it is skipped.
					if(sourceName == null)
						continue;
					// Upper-cases the parameter name to match the keys made by normalizeMap; for
					// example, the name "email" finds the profile key "Email". An absent attribute
					// becomes an empty string, so its target is cleared.
					Object sourceValue = normalizedProfile.get(targetName.toUpperCase());
					if(sourceValue == null)
					{
						sourceValue="";
					}
					if(sourceValue instanceof String)
					{
						ProcessorUtils.setValue(sourceName, (String) sourceValue);
						
					}
					else if (sourceValue instanceof List)
					{
						List<String> listvalue = (List<String>) sourceValue;
						// Only the first element of a list value is used.
						if (listvalue.size() > 0)
						{
							ProcessorUtils.setValue(sourceName, listvalue.get(0));
						} else
						{
							ProcessorUtils.setValue(sourceName, "");
						}
					} else
					{
						// A value of any other type also clears the target to an empty string.
						ProcessorUtils.setValue(sourceName, "");
					}
					
				}
			}
		} else
		{
			UcFlowLogger.debugStep(
					Session.getUser(),
					"Command [Profile] Action [load] Error [ No parameters specified ]"	);
		}
		
		return retVal;
	}
	
	/**
	 * Builds a copy keyed by upper-cased names. If two keys differ only in case, the one the
	 * iteration visits last wins.
	 */
	private static Map<String, Object> normalizeMap(Map<String, Object> source)
	{
		Map<String, Object> newMap = new HashMap<String, Object>(source.size());
		Set<Map.Entry<String, Object>> items = source.entrySet();
		for (Map.Entry<String, Object> item: items)
		{
			String key = item.getKey().toUpperCase();
			newMap.put(key, item.getValue());
		}
		
		return newMap;
	}

}
