/*
 * Reports screen data out of scope in two ways: throwError raises the error at once, while the
 * named factories return it for the caller to keep. Each factory stores the use case and screen
 * names plus details of the offending reference under a validator.screen key.
 */
package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class DataOutOfScopeErrorObject extends ValidationErrorObject {

	private static final long serialVersionUID = -2011758989162760774L;

	/**
	 * Protected, so code outside this package and its subclasses goes through throwError or the
	 * factories below.
	 */
	protected DataOutOfScopeErrorObject(String key, Map<String, String> args, final Logger logger) {
		super(key, args);
	}
	
	public static void throwError(String errorCode, Map<String, String> args, final Logger logger) throws DataOutOfScopeErrorObject {
		throw new DataOutOfScopeErrorObject(errorCode, args, logger);
	}

	/**
	 * Converts the rows through convertArgs first, then delegates to the Map overload.
	 */
	public static void throwError(String errorCode, final String[][] args, final Logger logger) throws DataOutOfScopeErrorObject {
		throwError(errorCode, convertArgs(args), logger);
	}
	
	public static DataOutOfScopeErrorObject screenData(Logger logger, String usecase, String screen, String object) {
	    Map<String, String> args = new HashMap<>();
	    args.put("usecase", usecase);
	    args.put("screen", screen);
	    args.put("object", object);
	    return new DataOutOfScopeErrorObject("validator.screen.object_out_of_scope_error", args, logger);
	}
	
	 
	public static DataOutOfScopeErrorObject choiceDataIsChild(Logger logger, String usecase, String screen, String choice, String object) {
	    Map<String, String> args = new HashMap<>();
	    args.put("usecase", usecase);
	    args.put("screen", screen);
	    args.put("choice", choice);
	    args.put("object", object);
	    return new DataOutOfScopeErrorObject("validator.screen.choice_data_is_a_child", args, logger);
	}
	
	/**
	 * Takes the most names of any factory here, storing the data, attribute and target under the
	 * keys data, attrib and target.
	 */
	public static DataOutOfScopeErrorObject screenDataAttr(Logger logger, String usecase, String screen, String data, String attrib, String target) {
	    Map<String, String> args = new HashMap<>();
	    args.put("usecase", usecase);
	    args.put("screen", screen);
	    args.put("data", data);
	    args.put("attrib", attrib);
	    args.put("target", target);
	    return new DataOutOfScopeErrorObject("validator.screen.undefined_data_attribute", args, logger);
	}
}
