package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Errors for commands inside a group. Element errors put the element name under "name", while
 * attribute errors put the attribute under "attr".
 */
public class CommandError extends ValidationErrorObject {

  private static final long serialVersionUID = -4111011305124376853L;
	
  public CommandError(Logger logger, String key, Map<String, String> args) {
	super(key, args);
  }

  /**
   * Creates an error that an unknown element occurred for the parent command.
   */
  public static CommandError unknownElement(Logger logger, String usecase, String group, String cmd, String parent, String element) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  args.put("command", cmd);
	  args.put("parent", parent);
	  args.put("name", element);
	  return new CommandError(logger, "validator.cmd.unknown_element", args);
  }
  
  /**
   * Creates an error that an multiple instances of an element occurred
   */
  public static CommandError multipleElements(Logger logger, String usecase, String group, String cmd, String parent, String element) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  args.put("command", cmd);
	  args.put("parent", parent);
	  args.put("name", element);
	  return new CommandError(logger, "validator.cmd.multiple_elements", args);
  }
  
  /**
   * Creates an error that an unknown attribute occurred for the parent command.
   */
  public static CommandError unknownAttribute(Logger logger, String usecase, String group, String cmd, String parent, String attribute) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  args.put("command", cmd);
	  args.put("parent", parent);
	  args.put("attr", attribute);
	  return new CommandError(logger, "validator.cmd.unknown_attribute", args);
  }
  
  /**
   * Creates an error that an unknown data element occurred for the command.
   */
  public static CommandError unknownData(Logger logger, String usecase, String group, String cmd, String data) {
	  Map<String, String> args = new HashMap<>();
	  args.put("usecase", usecase);
	  args.put("group", group);
	  args.put("command", cmd);
	  args.put("data", data);
	  // This key is under validator.commands, unlike the validator.cmd keys of the other factories
	  // here.
	  return new CommandError(logger, "validator.commands.cmd_unknown_data", args);
  }
}
