package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Errors from table element structure checks. All keys are under validator.data.table2, and each
 * message gets usecase, data and element.
 */
public class DataTableError extends ValidationErrorObject {

  private static final long serialVersionUID = -3158064555141122064L;
	
  public DataTableError(Logger logger, String key, Map<String, String> args) {
	super(key, args);
  } 
  
  /**
   * An element with a list or table type so it must have children.
   */
  public static DataTableError elementWithNoChildren(Logger logger, String usecase, String data, String element) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("data", data);
	  args.put("element", element);
	  return new DataTableError(logger, "validator.data.table2.element_with_no_children", args);
  }
  
  /**
   * An element with a scalar, vector or range type so it must have no children.
   */
  public static DataTableError elementWithManyChildren(Logger logger, String usecase, String data, String element) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("data", data);
	  args.put("element", element);
	  return new DataTableError(logger, "validator.data.table2.element_with_many_children", args);
  }
  
  /**
   * Creates an error for duplicate elements in a data list.
   */
  public static DataTableError duplicateElementId (Logger logger, String usecase, String data, String element) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("data", data);
	  args.put("element", element);
	  return new DataTableError(logger, "validator.data.table2.duplicate_element", args);
  }
}
