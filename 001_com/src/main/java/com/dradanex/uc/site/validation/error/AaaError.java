/*
 * Builds validation errors for the aaa command checks. Each static factory puts the use case,
 * group and, where given, command names into a fresh map, then pairs it with a message key under
 * validator.cmd.aaa. The key and the map are all that reach the ValidationErrorObject constructor.
 */
package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class AaaError extends ValidationErrorObject {

  private static final long serialVersionUID = 1L;
	
  /**
   * Public, so callers can build an error with any key, not only the keys the factories below use.
   */
  public AaaError(Logger logger, String key, Map<String, String> args) {
	super(key, args);
  }
  
  /**
   * The cmd argument is stored under the key "command", while usecase and group keep their own
   * names; the next three factories follow the same layout.
   */
  public static AaaError missingNameElement(Logger logger, String usecase, String group, String cmd) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  args.put("command", cmd);
	  return new AaaError(logger, "validator.cmd.aaa.missing_name", args);
  }
  
  public static AaaError multipleNameElements(Logger logger, String usecase, String group, String cmd) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  args.put("command", cmd);
	  return new AaaError(logger, "validator.cmd.aaa.multiple_names", args);
  }
 
  public static AaaError missingValueElement(Logger logger, String usecase, String group, String cmd) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  args.put("command", cmd);
	  return new AaaError(logger, "validator.cmd.aaa.missing_value", args);
  }
 
  public static AaaError multipleValueElements(Logger logger, String usecase, String group, String cmd) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  args.put("command", cmd);
	  return new AaaError(logger, "validator.cmd.aaa.multiple_values", args);
  }
  
  /**
   * The method name and its key differ: emptyActor builds the missing_actor key.
   */
  public static AaaError emptyActor(Logger logger, String usecase, String group, String cmd) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  args.put("command", cmd);
	  return new AaaError(logger, "validator.cmd.aaa.missing_actor", args);
  }
  
  /**
   * The two impersonate errors take no command name, so their maps hold only the usecase and group
   * entries.
   */
  public static AaaError missingImpersonator(Logger logger, String usecase, String group) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  return new AaaError(logger, "validator.cmd.aaa.impersonate_impersonator_missing", args);
  }
  
  public static AaaError missingImpersonatee(Logger logger, String usecase, String group) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  return new AaaError(logger, "validator.cmd.aaa.impersonate_impersonatee_missing", args);
  }
  
}
