/*
 * Holds only string constants: one properties file name, and dotted key names for the site file,
 * application status fields, database connection entries and expiry messages. The class has no
 * methods or state.
 */
package com.dradanex.uc.common;

@SuppressWarnings("javadoc")
public class AppConfigConstants 
{
	/**
	 * Unlike every other constant here, this value is a file name, not a property key.
	 */
	public static final String FILE_NAME = "config.properties";
	
	public static final String SITE_FILE_NAME = "site.file.name";
	
	// status fields for the application
	public static final String APPLICATION_GUID = "application.guid";
	public static final String APPLICATION_NAMESPACE = "application.namespace";
    public static final String APPLICATION_NAMESPACE_CASE_SENSITIVE_USERNAMES = "application.namespace.case_sensitive_usernames";
	public static final String APPLICATION_TYPE = "application.type";
	public static final String APPLICATION_DISPLAY_NAME = "application.display.name";
	public static final String APPLICATION_DESCRIPTION = "application.description";
	
	// DB connection keys
	public static final String DB_CONNECTIONS = "db.connections";
	public static final String DB_STATUS = "db.status";
	public static final String DB_SUMMARY = "db.summary";
	/**
	 * These two message keys sit under the DB heading, but unlike the three above they carry no
	 * db. prefix.
	 */
	public static final String SESSION_EXPIRED_MESSAGE = "session.expired.message";
	public static final String HISTORY_EXPIRED_MESSAGE = "history.expired.message";

}
