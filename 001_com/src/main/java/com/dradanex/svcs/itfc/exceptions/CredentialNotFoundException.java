package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown when no credential of the requested type exists.
 */
public class CredentialNotFoundException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = -8302193421795284035L;

  /**
   * Creates the exception without a message.
   */
  public CredentialNotFoundException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public CredentialNotFoundException(String message)
  {
    super(message);
  }
}
