/*
 * Defines display names for subsystems as string constants, one for each module, processor kind or
 * data area. The class holds no methods or state.
 */
package com.dradanex.uc.common;

@SuppressWarnings("javadoc")
public class Subsystems
{	
	/**
	 * The value is "XML Loader" and does not echo the constant name, so any matching on display
	 * text must use this value.
	 */
	public static final String SITE_MODULE_SUBSYSTEM = "XML Loader";
	
	public static final String WEBFRONT_MODULE_SUBSYSTEM = "Webfront";
	
	public static final String ENGINE_MODULE_SUBSYSTEM = "Engine";

	public static final String APPLICATION_MODULE_SUBSYSTEM = "Application Management";
	
	/**
	 * The value of each processor constant ends in " Processor"; for example,
	 * STRINGOP_PROCESSOR_SUBSYSTEM is "String Op Processor".
	 */
	public static final String AUDIT_PROCESSOR_SUBSYSTEM    = "Audit Processor";
	public static final String LOG_PROCESSOR_SUBSYSTEM      = "Log Processor";
	public static final String PROFILE_PROCESSOR_SUBSYSTEM  = "Profile Processor";
	public static final String ROLE_PROCESSOR_SUBSYSTEM     = "Role Processor";
	public static final String SQL_PROCESSOR_SUBSYSTEM      = "SQL Processor";
	public static final String AUTH_PROCESSOR_SUBSYSTEM     = "Authenticate Processor";
	public static final String FOREIGN_PROCESSOR_SUBSYSTEM  = "Foreign Server Processor";
	public static final String STRINGOP_PROCESSOR_SUBSYSTEM = "String Op Processor";
	public static final String SCRIPT_PROCESSOR_SUBSYSTEM   = "Script Processor";
	public static final String EXTERNAL_PROCESSOR_SUBSYSTEM = "External Processor";
	public static final String GOTO_PROCESSOR_SUBSYSTEM     = "Goto Processor";
	public static final String ASSIGN_PROCESSOR_SUBSYSTEM   = "Assign Processor";
	
	public static final String DATA_SUBSYSTEM = "Data Management";

	public static final String SCREENS_SUBSYSTEM = "Screens";

}
