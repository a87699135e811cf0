package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Errors about child use cases. Every factory sets usecase and child, and target is added only
 * where a target use case is named.
 */
public class ChildrenError extends ValidationErrorObject {

  private static final long serialVersionUID = 9218570147588740559L;
	
  public ChildrenError(Logger logger, String key, Map<String, String> args) {
	super(key, args);
  }
  
  /**
   * Error when child usecase is not found.
   * 
   * @param logger LOGGER
   * @param usecase Use case name containing the childdren
   * @param child Name of the bad child element
   * @param target Target/Location/Name of the missing use case
   * @return The error
   */
  public static ChildrenError childUsecaseNotFound(Logger logger, String usecase, String child, String target) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("child", child);
	  args.put("target", target);
	  return new ChildrenError(logger, "validator.children.use_case_not_found", args);
  }
  
  /**
   * Error when child usecase is persistent.
   * 
   * @param logger LOGGER
   * @param usecase Use case name containing the childdren
   * @param child Name of the bad child element
   * @param target Target/Location/Name of the persistent use case
   * @return The error
   */
  public static ChildrenError childIsPersistent(Logger logger, String usecase, String child, String target) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("child", child);
	  args.put("target", target);
	  return new ChildrenError(logger, "validator.children.use_case_is_persistent", args);
  }

  
  /**
   * Error when child has an invalid start type.
   * 
   * @param logger LOGGER
   * @param usecase Use case name containing the childdren
   * @param child Name of the bad child element
   * @return The error
   */
  public static ChildrenError unknownStartType(Logger logger, String usecase, String child) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("child", child);
	  return new ChildrenError(logger, "validator.children.unknown_start_type", args);
  }
  
  /**
   * Error when child has an invalid rename type.
   * 
   * @param logger LOGGER
   * @param usecase Use case name containing the childdren
   * @param child Name of the bad child element
   * @return The error
   */  
  public static ChildrenError unknownRenameType(Logger logger, String usecase, String child) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("child", child);
	  // Messages are looked up by this key, which mentions group rename mode rather than the
	  // method's name.
	  return new ChildrenError(logger, "validator.children.unknown_group_rename_mode", args);
  }
  
  /**
   * Error when auto start child that is multi.
   * 
   * @param logger LOGGER
   * @param usecase Use case name containing the childdren
   * @param child Name of the bad child element
   * @return The error
   */  
  public static ChildrenError autoStartMulti(Logger logger, String usecase, String child) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("child", child);
	  return new ChildrenError(logger, "validator.children.auto_start_child_is_multi", args);
  }
  
  /**
   * This method creates an error the user provided the same ID for a child use case
   * as being in an output data element.
   *
   *
   * @param logger  LOGGER
   * @return The error.
   */
  public static ChildrenError childIdDataIdCollision(Logger logger, String usecase, String id) {
    Map<String, String> args = new HashMap<>();
    args.put("usecase", usecase);
    args.put("child", id);
    return new ChildrenError(logger, "validator.children.child_id_data_id_collision", args);
  }
}
