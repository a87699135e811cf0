package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown when authentication fails.
 */
public class MargaritaAuthenticateException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = -6921692654056874783L;

  /**
   * Creates the exception without a message.
   */
  public MargaritaAuthenticateException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public MargaritaAuthenticateException(String message)
  {
    super(message);
  }
}
