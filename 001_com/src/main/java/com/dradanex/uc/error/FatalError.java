package com.dradanex.uc.error;

import org.slf4j.Logger;

/**
 * if the software can't continue even to try to get unstuck, we throw this
 */
public class FatalError extends RuntimeException
{
  /** for serialization */
  private static final long serialVersionUID = -6298799929815318561L;

  /**
   * constructor, there also exist factory methods throwError
   * @param message the message of the error
   * @param cause the cause of the failure
   */
  public FatalError ( String message, Throwable cause )
  {
    // Unchecked, so it passes through methods that declare no throws clause.
    super(message, cause);
  }



  /**
   * Creates a new instance of the FatalError and throws it.
   * @param message the message for the error
   * @param cause the cause of the error
   * @throws FatalError always
   */
  public static void throwError ( String message, Throwable cause )
                  throws FatalError
  {
    // Declared void but never returns; callers may need a following return or throw to satisfy the
    // compiler.
    throw new FatalError( message, cause );
  }


  /**
   * Creates a new instance of the FatalError without a cause and throws it.
   * @param message the message for the error
   * @throws FatalError always
   */
  public static void throwError ( String message )
                  throws FatalError
  {
    throw new FatalError( message, /* cause= */ null );
  }


  public static void throwError (
                   Logger    logger,   /* in */
                   String    category, /* in */
                   String    message   /* in */
                 )         throws FatalError
  {
    // Logs at error level as "category - message", but the exception carries only message:
    // category "db" and message "lost" log "db - lost". logger must not be null.
    logger.error( category + " - " + message );
    throw new FatalError( message, /* cause= */ null );
  }


  public static void throwError (
                   Logger    logger,   /* in */
                   String    category, /* in */
                   String    message,  /* in */
                   Throwable cString   /* in */
                 )         throws FatalError
  {
    // Same as above, with the cause given to both the log call and the exception.
    logger.error( category + " - " + message, cString );
    throw new FatalError( message, cString );
  }




}
