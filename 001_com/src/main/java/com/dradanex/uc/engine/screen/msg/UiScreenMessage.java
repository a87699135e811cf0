package com.dradanex.uc.engine.screen.msg;

import com.dradanex.uc.engine.screen.data.DataObject;

/**
 * Additional information to display to the user thru a message describing a
 * warning, info or error that has occurred.
 */
public class UiScreenMessage extends UiMessage
{
    /**
     * The Serial UID
     */
	private static final long serialVersionUID = 3267813894540459573L;
	
    /**
     * The association of screen message UI elements
     */
    public static final String SCREEN_MESSAGE = "screen";
    

    /**
     * Constructor for UiScreenMessage.
     * 
     * @param cMessageObject The data object to pass to the controller.
     */
    public UiScreenMessage(DataObject cMessageObject)
    {
        // Only the association is set; type, use case and instance remain null until their setters
        // are called.
        super(cMessageObject);
        setAssociation(SCREEN_MESSAGE);
    }
    
    /**
     * Constructor for UiScreenMessage.
     * 
     * @param cMessageObject The data object to pass to the controller.
     */
    public UiScreenMessage(DataObject cMessageObject, String szType, String szUseCase, int iInstance)
    {
        // The int instance is turned into text, e.g. 3 becomes "3", to fit the string field in
        // UiMessage.
        super(cMessageObject, SCREEN_MESSAGE, szType, szUseCase, String.valueOf(iInstance));
    }
    

}
