package com.dradanex.uc.error;

/**
 * Exception for xslt errors.
 */
public class XsltException extends FatalError
{
  /** For serialization */
  private static final long serialVersionUID = 1L;

  /**
   * This holds the same object that getCause() returns.
   */
  private final Exception m_cReason;


  /**
   * Constructor for XsltException
   * @param cException Exception which originally caused the error
   */
  public XsltException ( Exception cException )
  {
    // The message is the fixed text key "webfront.xslt.issue", not the cause's text.
    super( "webfront.xslt.issue", cException );
    m_cReason = cException;
  } // End: XsltException()


  /**
   * @return reason that the xslt execeptioniwas thrown.
   */
  public Exception getReason ()
  {
    return m_cReason;
  }


} // End: XsltException
