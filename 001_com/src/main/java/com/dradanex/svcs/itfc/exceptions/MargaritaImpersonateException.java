package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown when impersonation fails.
 */
public class MargaritaImpersonateException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = -3196725921109904760L;

  /**
   * Creates the exception without a message.
   */
  public MargaritaImpersonateException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public MargaritaImpersonateException(String message)
  {
    super(message);
  }
}
