package com.dradanex.uc.data.message;

import com.dradanex.uc.engine.msg.Message;

import java.io.Serializable;

/**
 * Concrete implementation designed for applications to send ScreenMessage 
 * to the web container.
 */

public class ScreenMessage extends Message implements Serializable {
	private static final long serialVersionUID = 6656760842803700894L;
	/**
	 * Identifies this message as a screen message.
	 */
	public static final int SCREEN_MESSAGE = 0;
	
	/**
	 * Creates an empty ScreenMessage. Parameters must be set, using the 
	 * setXXX() methods, before the message is put into a MessageQueue. 
	 */
	public ScreenMessage()
	{
		// The base Message is tagged with SCREEN_MESSAGE (0), which tells it apart from
		// DataMessage (1).
		super(SCREEN_MESSAGE);
	}

	/**
	 * Creates a ScreenMessage with all parameters initialized.
	 * 
	 * @param szId 			JSP's ID 
	 * @param szType        the type of action being requested.
	 */
	public ScreenMessage( 	final String szId, 
									final String szType
						)
	{
		// No field is required here. Id and type are set after the base type and are not checked
		// for null.
		this();
		setId(szId);
		setType(szType);
	}

	/**
	 * Creates a ScreenMessage with all parameters initialized.
	 * 
	 * @param szId 			JSP's ID 
	 * @param szType        the type of action being requested.
	 * @param szUseCase     the use case to which this message is being sent.
	 */
	public ScreenMessage( 	final String szId, 
							final String szType,
							String szUseCase )
	{
		this( szId, szType );
		setUseCase(szUseCase);
	}
}
