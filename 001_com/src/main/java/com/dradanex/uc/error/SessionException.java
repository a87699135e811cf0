/*
 * Abstract checked exception whose two constructors pass straight to Exception, with or without a
 * message and cause.
 */
package com.dradanex.uc.error;

public abstract class SessionException extends Exception {

  private static final long serialVersionUID = 1L;

  public SessionException ( String message, Throwable cause ) {
    super(message,cause);
  }

  public SessionException() {
    super();
  }
}
