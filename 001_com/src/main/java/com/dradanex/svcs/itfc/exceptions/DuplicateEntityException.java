package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown when a credential that is to be stored already exists.
 */
public class DuplicateEntityException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = 1876632572181650306L;

  /**
   * Creates the exception without a message.
   */
  public DuplicateEntityException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public DuplicateEntityException(String message)
  {
    super(message);
  }
}
