package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown when a data object cannot be read or changed.
 */
public class MargaritaDataException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = 3283504794315334565L;

  /**
   * Creates the exception without a message.
   */
  public MargaritaDataException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public MargaritaDataException(String message)
  {
    super(message);
  }

  /**
   * Creates the exception with a cause.
   * @param cause the cause
   */
  public MargaritaDataException(Throwable cause)
  {
    super(cause);
  }

  /**
   * Creates the exception with a message and a cause.
   * @param message the message
   * @param cause the cause
   */
  public MargaritaDataException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
