package com.dradanex.uc.error;

import org.slf4j.Logger;

/**
 * exception we can throw so the client knows that a new version of the javascript
 * may be found on the server so fetch it (unload).
 */
public
  class UndeployedException
                extends  SessionException
{

  /** for serialization */
  private static final long serialVersionUID = 1L;

  /**
   * crate a new instance of the UndeployedException
   */
  public UndeployedException ( String szMsg,     /* in */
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
   * @throws UndeployedException
   */
  public static void throwError ( String    szMsg,    /* in */
                                  Throwable cString   /* in */
                                )      throws UndeployedException
  {
    // It is checked, so callers must declare or catch it.
    throw new UndeployedException( szMsg, cString);
  }


  public static void throwError ( String szMsg /* in */ )
                 throws UndeployedException
  {
    throw new UndeployedException( szMsg, /* cause= */ null );
  }


  public static void throwError ( Logger logger,    /* in */
                                  String category,  /* in */
                                  String message    /* in */
                                )   throws UndeployedException
  {
    // Logged at info level, not error, as "category - message"; the exception carries only
    // message. logger must not be null.
    logger.info(  category + " - " + message );
    throw new UndeployedException( message, /* cause= */ null );
  }




} //End: UndeployedException
