package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown to stop the processing of the current step.
 */
public class StopStepException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = -8907186339906318643L;

  /**
   * Creates the exception without a message.
   */
  public StopStepException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public StopStepException(String message)
  {
    super(message);
  }
}
