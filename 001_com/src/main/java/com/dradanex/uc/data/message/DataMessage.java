package com.dradanex.uc.data.message;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.msg.Message;

import java.io.Serializable;

/**
 * Concrete implementation designed for applications to send messages to the 
 * client about a data object in the client that has changed.
 */
public class DataMessage extends Message implements Serializable {
	private static final long serialVersionUID = -8263722781861560088L;

	/**
	 * Identifies this message as a data message.
	 */
	public static final int DATA_MESSAGE = 1;
	

	private final String m_szDataObjectId;
	
	/**
	 * Creates a DataMessage for the given data object. Other parameters must
	 * be set, using the setXXX() methods, before the message is put into a
	 * MessageQueue. 
	 */
	public DataMessage( String szDataObjectId )
	{
		// The base Message is tagged with DATA_MESSAGE (1), which tells it apart from
		// ScreenMessage (0).
		super(DATA_MESSAGE);
		// A data object id is required and null is rejected here. The field is final, so the id
		// cannot change after construction.
		ObjectValidator.notNull( "szDataObjectId", szDataObjectId );
		
		m_szDataObjectId = szDataObjectId;
	}
	
	/**
	 * Creates a Message with all parameters initialized.
	 * 
	 * @param szId 			JSP's ID 
	 * @param szType        the type of action being requested.
	 * @param szDataObjectId the id of the data object.
	 */
	public DataMessage( 	final String szId, 
							final String szType, 
							final String szDataObjectId
				  )
	{
		// Chaining through the one-argument constructor keeps the null check on the data object
		// id. Id and type are applied after that check.
		this( szDataObjectId );
		setId(szId);
		setType(szType);
	}

	/**
	 * Creates a Message with all parameters initialized.
	 * 
	 * @param szId 			JSP's ID 
	 * @param szType        the type of action being requested.
	 * @param szDataObjectId the id of the data object.
	 * @param szUseCase     the use case to which this message is being sent.
	 */
	public DataMessage( 	final String szId, 
							final String szType, 
							final String szDataObjectId, 
							String szUseCase )
	{
		// The use case is set last, after the id and the type.
		this( szId, szType, szDataObjectId );
		setUseCase(szUseCase);
	}

	/**
	 * @return the Id of the DataObject that sent the message. To be used for filtering if 
	 * the DataMessage should be sent to Java Script.  
	 */
	public String getDataObjectId()
	{
		return m_szDataObjectId;
	}
}
