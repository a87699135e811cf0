package com.dradanex.uc.error;

/**
 * Exception to indicate the HTTP connection to the client
 * has been lost.
 */
public class ConnectionClosed
                extends  Exception
{
  /** for serialization */
  private static final long serialVersionUID = 1L;

  /**
   * constructor
   * @param cause the cause for the connection being lost.
   */
  public ConnectionClosed ( Throwable cause )
  {
    // super(cause) makes the message cause.toString(), or null when cause is null.
    super(cause);
  }

}
