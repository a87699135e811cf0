package com.dradanex.uc.engine.screen.msg;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.out.IMessage;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.screen.data.DataObject;

import java.io.Serializable;

/**
 * Represents the UI form of a message.
 */
public abstract class UiMessage implements IMessage, Serializable
{
    /**
     * The Serial UID
     */
    private static final long serialVersionUID = -3125445579536828651L;

    /** The data object to pass to the controller. */
    private final DataObject m_cMessageObject;

    /** The type of message. */
    private String m_szType;

    /** The message association. */
    private String m_szAssociation;

    /** The use case of the message. */
    private String m_szUseCase;

	/** The use case instance in which the message was generated. */
    private String m_szUcInstance;

    /**
     * Constructor for UiMessage.
     * 
     * @param cMessageObject The data object to pass to the controller.
     */
    public UiMessage( DataObject cMessageObject)
    {
        super();
        // Every message must carry a data object; the field is final and is set only here.
        ObjectValidator.notNull("cMessageObject", cMessageObject);
        this.m_cMessageObject = cMessageObject;
    }

    /**
     * Constructor for UiMessage.
     * 
     * @param cMessageObject The data object to pass to the controller.
     * @param szAssociation The message association.
     */
    public UiMessage( DataObject cMessageObject, String szAssociation, String szType,
            					String szUseCase, String szInstance)
    {
    	// Delegates first so the data object check runs before anything else. Each setter then
    	// rejects null, so all five arguments are required.
    	this( cMessageObject);
        setAssociation(szAssociation);
        setType(szType);
        setUseCase(szUseCase);
        setUcInstance(szInstance);
    }

    /**
     * Returns the data object to pass to the controller.
     * 
     * @return The data object to pass to the controller.
     */
    @Override
	public IDataObject getDataObject()
    {
        // Returns the held DataObject itself, not a copy.
        return m_cMessageObject;
    }

    /**
     * Returns the type of message. Valid message types are defined in the
     * IMessage interface.
     * 
     * @return The type of message.
     * 
     * @see com.dradanex.uc.engine.api.step.out.IMessage
     */
    @Override
	public String getType()
    {
        return m_szType;
    }

    /**
     * Returns the message association. Valid associations are defined in the
     * IMessage interface.
     * 
     * @return The message association.
     * 
     * @see com.dradanex.uc.engine.api.step.out.IMessage
     */
    @Override
	public String getAssociation()
    {
        return m_szAssociation;
    }

    /**
     * Returns the use case of the message.
     * 
     * @return The use case of the message.
     */
    @Override
	public String getUseCase()
    {
        return m_szUseCase;
    }

    
    /**
     * Kept as text, e.g. instance 2 of a use case is stored as "2".
     */
    @Override
    public String getUcInstance()
    {
        return m_szUcInstance;
    }

    /**
     * Sets the type of the message.
     * 
     * @param szType The type of the message.
     */
    public void setType(String szType)
    {
        // The setters reject null, but fields that the one-argument constructor leaves unset stay
        // null.
        ObjectValidator.notNull("szType", szType);
        m_szType = szType;
    }

    /**
     * Sets the message association.
     * 
     * @param szAssociation The message association.
     */
    public void setAssociation(String szAssociation)
    {
        ObjectValidator.notNull("szAssociation", szAssociation);
        this.m_szAssociation = szAssociation;
    }

    /**
     * Sets the use case of the message.
     * 
     * @param szUseCase The use case of the message.
     */
    public void setUseCase(String szUseCase)
    {
        ObjectValidator.notNull("szUseCase", szUseCase);
        m_szUseCase = szUseCase;
    }

    /**
     * Sets the use case instance ID
     * 
     * @param szInstance Use Case instance ID 
     */
    public void setUcInstance(String szInstance)
    {
        ObjectValidator.notNull("szInstance", szInstance);
        this.m_szUcInstance = szInstance;
    }
}
