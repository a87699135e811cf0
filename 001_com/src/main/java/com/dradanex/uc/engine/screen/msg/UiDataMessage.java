package com.dradanex.uc.engine.screen.msg;

import com.dradanex.uc.engine.screen.data.DataObject;

/**
 * Additional information to display to the user thru a message describing a
 * warning, info or error that has occurred.
 */
public class UiDataMessage extends UiMessage
{
    /**
     * The Serial UID
     */
	private static final long serialVersionUID = -948046730157757011L;
	
    /**
     * The association of data message UI elements
     */
    public static final String DATA_MESSAGE = "data";


    /**
     * Constructor for UiDataMessage.
     * 
     * @param cMessageObject The data object to pass to the controller.
     */
    public UiDataMessage( DataObject cMessageObject)
    {
        // This form sets only the association; type, use case and instance stay null until their
        // setters run.
        super(cMessageObject);
        setAssociation(DATA_MESSAGE);
    }

    /**
     * Constructor for UiDataMessage.
     * 
     * @param cMessageObject The data object to pass to the controller.
     */
    public UiDataMessage( DataObject cMessageObject, String szType, String szUseCase, String szInstance)
    {
        // Association is fixed to "data". The instance arrives already as text, and it must not be
        // null.
        super( cMessageObject, DATA_MESSAGE, szType, szUseCase, szInstance);
    }

}
