package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown when a profile cannot be stored, found or removed.
 */
public class MargaritaProfileException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = -3692030070762553288L;

  /**
   * Creates the exception without a message.
   */
  public MargaritaProfileException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public MargaritaProfileException(String message)
  {
    super(message);
  }
}
