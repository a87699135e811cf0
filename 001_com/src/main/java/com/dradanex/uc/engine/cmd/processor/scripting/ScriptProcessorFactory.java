package com.dradanex.uc.engine.cmd.processor.scripting;

import java.util.HashMap;
import java.util.Map;

/***************************************************************************************
 * Static factory class that returns the ScriptProcessor that is able to interpret and
 * process one of the supported scripting languages.
 * 
 * The following types are supported:
 * <ul>
 * <li>Javascript</li>
 * </ul>
 ***************************************************************************************
 */
public class ScriptProcessorFactory {

	// supported types of script processor
	public static final String TYPE_JAVASCRIPT = "javascript";

    // map to hold/create instances of the processor objects
    private static final Map<String, AbstractScriptProcessor> cProcessorsMap 
    	= new HashMap<String, AbstractScriptProcessor>();

    // add all the processors to the map
    static {
    	// Keys must be stored in lower case, because getProcessor lower-cases the requested type
    	// before the lookup, so "JavaScript" also finds this entry. One instance is built when the
    	// class loads and handed to every caller, so any state it keeps is shared between them.
    	cProcessorsMap.put(TYPE_JAVASCRIPT, new JavascriptProcessor());
    }
    
	/************************************************************************
	 * Retrieve a processor based on its type.
	 * @param szType the type of processor required
	 * @return a ScriptProcessor used to interpret and process the scripting language,
	 *         or null if the supplied processor type is not supported
	 ************************************************************************
	 */
	public static final AbstractScriptProcessor getProcessor(final String szType)
			{
		// read from the map of already created processors
		return cProcessorsMap.get(szType.toLowerCase());
	}
	
}
