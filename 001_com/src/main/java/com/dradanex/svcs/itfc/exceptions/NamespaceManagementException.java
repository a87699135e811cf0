package com.dradanex.svcs.itfc.exceptions;

/**
 * Thrown when namespaces cannot be listed, found or added.
 */
public class NamespaceManagementException extends BaseException
{
  /** for serialization */
  private static final long serialVersionUID = -1566622676683807415L;

  /**
   * Creates the exception without a message.
   */
  public NamespaceManagementException()
  {
    super();
  }

  /**
   * Creates the exception with a message.
   * @param message the message
   */
  public NamespaceManagementException(String message)
  {
    super(message);
  }
}
