/*
 * Checked exception for validation failures that can carry a collection of IMessage entries
 * besides the usual message and cause. Each static throwError logs the category and message at
 * info level through the given SLF4J logger, then throws with no cause. Only the overload that
 * takes a collection stores it.
 */
package com.dradanex.uc.error;

import java.util.Collection;

import org.slf4j.Logger;

public
  class ValidationError extends Exception {

    /** for serialization */
    private static final long serialVersionUID = 2478327112367992477L;

    /**
     * Null unless set by the constructor that takes a collection, so getMessages can return null.
     */
    private Collection<IMessage> m_cMessages = null;


    public ValidationError ( String    message,  /* in */
                             Throwable cString   /* in */
                             )
    {
        super( message, cString );
    } // End: ValidationError()


    public ValidationError ( String    message,   /* in */
                             Throwable cString,   /* in */
                             Collection<IMessage> messages
                             )
    {
        super( message, cString );
        m_cMessages = messages;
    } // End: ValidationError()



    public static void throwError (
                          Logger  logger,   /* in */
                          String    category, /* in */
                          String    message   /* in */
                        )
                throws ValidationError
    {
        logger.info( category + " - " + message );
        throw new ValidationError( message, /* cause= */ null );
    }


    public static void throwError (
                          Logger logger,
                          String category,
                          String message,
                          Collection<IMessage> messages
                        )
                throws ValidationError
    {
        logger.info( category + " - " + message );
        // Logs with the category prefix, for example "form - bad date", but the thrown exception
        // carries only the message.
        throw new ValidationError( message, /* cause= */ null, messages );
    }


    public Collection<IMessage> getMessages()
    {
      return m_cMessages;
    }
}
