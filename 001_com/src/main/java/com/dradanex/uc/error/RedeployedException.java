package com.dradanex.uc.error;

import org.slf4j.Logger;

/**
 * exception which flags to the client (browser) to fetch a new version
 * of the javascript download
 */
public
  class RedeployedException
                extends  SessionException
{

  /** for serialization */
  private static final long serialVersionUID = 1L;

  /**
   * crate a new instance of the RedeployedException
   */
  public RedeployedException ( String szMsg,     /* in */
                               Throwable cString /* in */
                             )
  {
    // The message and cause are kept exactly as given.
    super(szMsg, cString);
  }



  /**
   *
   * @param szMsg
   * @param cString
   * @throws RedeployedException
   */
  public static void throwError (
                       String    szMsg,    /* in */
                       Throwable cString   /* in */
                     )     throws  RedeployedException
  {
    // It is checked, so callers must declare or catch it.
    throw new RedeployedException(szMsg, cString);
  }


  public static void throwError ( String szMsg /* in */ )
                throws   RedeployedException
  {
    throw new RedeployedException( szMsg, /* cause= */ null );
  }


  public static void throwError (
                       Logger logger,    /* in */
                       String category,  /* in */
                       String message    /* in */
                     )    throws RedeployedException
  {
    // Logged at info level, not error, as "category - message"; the exception gets only message.
    // logger must not be null.
    logger.info( category + " - " + message );
    throw new  RedeployedException( message, /* cause= */ null );
  }









} //End: RedeployedException
