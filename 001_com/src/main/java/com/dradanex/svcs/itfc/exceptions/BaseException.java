package com.dradanex.svcs.itfc.exceptions;

/**
 * Base of the checked exceptions of the service interfaces.
 */
public class BaseException extends Exception
{
  /** for serialization */
  private static final long serialVersionUID = 6733131366023003391L;

  /**
   * Creates the exception without a message.
   */
  public BaseException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public BaseException(String message)
  {
    super(message);
  }

  /**
   * Creates the exception with a cause.
   * @param cause the cause
   */
  public BaseException(Throwable cause)
  {
    super(cause);
  }

  /**
   * Creates the exception with a message and a cause.
   * @param message the message
   * @param cause the cause
   */
  public BaseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
