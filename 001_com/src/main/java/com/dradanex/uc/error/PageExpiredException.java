package com.dradanex.uc.error;

/**
 * flag to say the page has expired
 */
public class PageExpiredException
                extends  SessionException
{

  /** for serialization */
  private static final long serialVersionUID = 1L;

}
