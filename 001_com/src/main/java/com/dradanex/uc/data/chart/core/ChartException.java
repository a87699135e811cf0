package com.dradanex.uc.data.chart.core;

/**
 * Exception to be thrown in the course of processing a chart.
 *
 */
public class ChartException extends Exception {
    /**
     * A more user-friendly description.
     */
    private final String m_szDisplayMessage;


    /**
     * Creates a new exception object with the provided error message and sets
     * the error for the user to display to the same message.
     *
     * @param szMessage           Error message that describes the context of the error.
     */
    public ChartException(final String szMessage) {
        // Forward it to the parent
        super(szMessage);

        // Without a separate display text, the technical message is also shown to the user.
        m_szDisplayMessage = szMessage;
    }


    /**
     * Creates a new exception object, filled in with a message.
     *
     * @param szMessage           Error message that describes the context of the error.
     * @param szDisplayMessage    User friendly error message.
     */
    public ChartException(final String szMessage,
                          final String szDisplayMessage) {
        // Forward it to the parent
        super(szMessage);

        // The first argument is the logged message and the second the text shown to the user;
        // swapping them would expose technical details.
        m_szDisplayMessage = szDisplayMessage;
    }


    /**
     * Creates a new exception object, filled in with a message and a cause.
     * The message is also used as the display message.
     *
     * @param szMessage Error message
     * @param cause     Cause for the exception.
     */
    public ChartException(final String szMessage,
                          final Throwable cause) {
        // Forward it to the parent
        super(szMessage,
              cause);

        // As with the single-argument form, the message also serves as the display text.
        m_szDisplayMessage = szMessage;
    }


    /**
     * Creates a new exception object, filled in with a message, a display
     * message and a cause.
     *
     * @param szMessage           Error message that describes the context of the error.
     * @param szDisplayMessage    User friendly error message.
     * @param cause               Cause for the exception.
     */
    public ChartException(final String szMessage,
                          final String szDisplayMessage,
                          final Throwable cause) {
        // Forward it to the parent
        super(szMessage,
              cause);

        m_szDisplayMessage = szDisplayMessage;
    }


    /**
     * Chart.draw and ErrorChart put this text on the error image; it is null only if a constructor
     * was given null.
     */
    public String getDisplayMessage() {
        return m_szDisplayMessage;
    }
}
