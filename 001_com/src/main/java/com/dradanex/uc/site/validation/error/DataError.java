/*
 * Creates errors for problems found inside a data definition: repeated or unknown child elements
 * and unknown or missing attributes. Each factory fills a new map with the use case and data names
 * plus the parent and the offending name, then pairs it with a validator.data key.
 */
package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class DataError extends ValidationErrorObject {

  private static final long serialVersionUID = 1L;
	
  /**
   * Takes a key and map as given, so any validator.data key can be built directly.
   */
  public DataError(Logger logger, String key, Map<String, String> args) {
	super(key, args);
  }
  
  public static DataError multipleElements(Logger logger, String usecase, String data, String parent, String element) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("data", data);
	  args.put("parent", parent);
	  args.put("name", element);
	  return new DataError(logger, "validator.data.multiple_elements", args);
  }
  
  public static DataError unknownElement(Logger logger, String usecase, String data, String parent, String element) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("data", data);
	  args.put("parent", parent);
	  args.put("name", element);
	  return new DataError(logger, "validator.data.unknown_element", args);
  }
  
  /**
   * Unlike the two factories above, this one and missingAttribute return a DataTableError and
   * store the parent under "element" rather than "parent".
   */
  public static DataTableError unknownAttribute(Logger logger, String usecase, String data, String parent, String attribute) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("data", data);
	  args.put("element", parent);
	  args.put("name", attribute);
	  return new DataTableError(logger, "validator.data.unknown_attribute", args);
  }
  
  public static DataTableError missingAttribute(Logger logger, String usecase, String data, String parent, String attribute) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("data", data);
	  args.put("element", parent);
	  args.put("name", attribute);
	  return new DataTableError(logger, "validator.data.missing_attribute", args);
  }
}
