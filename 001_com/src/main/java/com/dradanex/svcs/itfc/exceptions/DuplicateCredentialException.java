package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown when authentication finds more than one matching credential.
 */
public class DuplicateCredentialException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = 4590918294016240934L;

  /**
   * Creates the exception without a message.
   */
  public DuplicateCredentialException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public DuplicateCredentialException(String message)
  {
    super(message);
  }
}
