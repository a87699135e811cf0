/*
 * Holds the shared request keys and result codes; the profile processors return one of the
 * RETURN_VAL strings, such as Success or Failure, as their outcome.
 */
package com.dradanex.uc.engine.cmd.processor.common;

public class ProcessorConstants {
	public static final String ACTION = "action";
	public static final String USER_IDENTIFIER = "identity";
	public static final String RETURN_VAL_SUCCESS = "Success";
	public static final String RETURN_VAL_FAILURE = "Failure";
	public static final String RETURN_VAL_INVALID = "Invalid";
	public static final String RETURN_VAL_AUTHENTICATION_FAILURE = "AuthenticationFailure";
	public static final String RETURN_VAL_USERNAME_ALREADY_EXISTS = "DuplicateUsername";
}
