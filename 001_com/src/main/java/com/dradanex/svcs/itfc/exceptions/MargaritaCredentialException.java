package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown when a credential cannot be created, found or stored.
 */
public class MargaritaCredentialException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = 1739443552384596695L;

  /**
   * Creates the exception without a message.
   */
  public MargaritaCredentialException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public MargaritaCredentialException(String message)
  {
    super(message);
  }
}
