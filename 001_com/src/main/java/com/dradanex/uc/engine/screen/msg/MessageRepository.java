package com.dradanex.uc.engine.screen.msg;

import com.dradanex.uc.common.MessageDataUtils;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.message.DataMessage;
import com.dradanex.uc.data.message.ScreenMessage;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.msg.IMessageRepository;
import com.dradanex.uc.engine.msg.Message;
import com.dradanex.uc.engine.screen.DataProcessor;
import com.dradanex.uc.engine.screen.data.DataObject;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.IMessage;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.io.Serializable;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes engine messages into the UserMessages store of the current request. Each message becomes
 * a screen or data UiMessage according to its category. Instances keep no state of their own.
 */
public class MessageRepository implements IMessageRepository, Serializable
{
    /**
     * The Serial UID
     */
	private static final long serialVersionUID = 2357617783074505375L;
	
	private static final Logger m_cLog = LoggerFactory.getLogger(MessageRepository.class);
    /**
     * Request attribute key under which the UserMessages of the current request are kept.
     */
    private static final String USER_MESSAGES = "UserMessages";

    /**
     * Additional information to display to the user thru a message describing a
     * warning, info or error that has occurred.
     * 
     * @param cMessage
     *            Additional information to display to the user thru a message
     *            describing a warning, info or error that has occurred.
     * @throws FatalError
     */
    @Override
	public void addMessage(Message cMessage) throws FatalError
    {
        ObjectValidator.notNull("cMessage", cMessage);

        // The UiMessage is built first, so a message whose data object cannot be found fails
        // before any store is created for the request.
        UiMessage cUiMessage = createUiMessage(cMessage);
        UserMessages cUserMessages = getUserMessages();

        addMessage(cMessage, cUiMessage, cUserMessages); // Works on
                                                         // cUiMessage.
    }

    /**
     * Adds a collection of messages to the page.
     * 
     * @param cMessages
     *            The messages.
     * @param cRequestObject
     *            The current request object.
     * @param cResponseObject
     *            The current response object.
     * @throws FatalError
     */
    @Override
	public void addMessages(Collection<IMessage> cMessages, ICorePersonaRequest cRequestObject,
            ICorePersonaResponse cResponseObject) throws FatalError
    {
        ObjectValidator.notNull("cMessages", cMessages);

        UserMessages cUserMessages = getUserMessages();

        // Messages are converted and added one at a time; if a conversion throws, messages added
        // earlier in the loop stay in the store.
        for( IMessage cMessage : cMessages)
        {
            UiMessage cUiMessage = createUiMessage( cMessage); // Builds and validates cMessages.
            addMessage(cMessage, cUiMessage, cUserMessages); // Works on
                                                             // cMessages.
        }
    }

    /**
     * Removes a message that was not fixed but no longer relevant to the
     * current UI.
     * 
     * @param cMessage
     *            The message to remove.
     * @throws FatalError
     */
    @Override
	public void removeMessage(Message cMessage) throws FatalError
    {
        ObjectValidator.notNull("cMessage", cMessage);

        BaseObject cMessageObject;
        UserMessages cUserMessages = getUserMessages();
        String szScreenId = null;

        try
        {
            // Removal is keyed by the name of the message's data object rather than by the message
            // id.
            cMessageObject = getMessageObject(cMessage.getId(), cMessage.getUseCase());
            szScreenId = cMessageObject.getName();
        }
        catch (PageExpiredException cEx)
        {
            FatalError.throwError(m_cLog, "removeMessage(...)", "PageExpiredException was thrown.", cEx);
        }

        // Only the screen and data categories are handled; any other category is reported as a
        // fatal error.
        if (cMessage.getCategory() == ScreenMessage.SCREEN_MESSAGE)
            cUserMessages.removeScreenMessage(szScreenId);
        else if (cMessage.getCategory() == DataMessage.DATA_MESSAGE)
            cUserMessages.removeDataMessage(szScreenId, ((DataMessage) cMessage).getDataObjectId());
        else
            FatalError.throwError(m_cLog, "removeMessage(...)", "Message with un-recognized category was supplied.");
    }

    /**
     * Returns the UserMessages object from the request.
     * 
     * @return The UserMessages object from the request.
     */
    public UserMessages getUserMessages()
    {
        // Created on first use and stored on the request, so every call within one request shares
        // one instance and each new request starts empty.
        UserMessages cUserMessages = (UserMessages) Session.getRequest().getRequestAttrib(USER_MESSAGES);

        if (cUserMessages == null)
        {
            cUserMessages = new UserMessages();
            Session.getRequest().setRequestAttrib(USER_MESSAGES, cUserMessages);
        }

        return cUserMessages;
    }

    /**
     * Adds a message.
     * 
     * @param cMessage
     *            The message.
     * @param cUiMessage
     *            The UiMessage.
     * @param cUserMessages
     *            The UserMessages reference.
     * @throws FatalError 
     */
    protected void addMessage(IMessage cMessage, UiMessage cUiMessage, UserMessages cUserMessages) throws FatalError
    {
        // Data messages are cast to DataMessage to obtain the owning data object id, so the
        // category must match the runtime type or the cast fails.
        if (cMessage.getCategory() == ScreenMessage.SCREEN_MESSAGE)
            cUserMessages.addScreenMessage(cUiMessage);
        else if (cMessage.getCategory() == DataMessage.DATA_MESSAGE)
            cUserMessages.addDataMessage(cUiMessage, ((DataMessage) cMessage).getDataObjectId());
        else
            FatalError.throwError(m_cLog, "addMessage(...)", "Message with un-recognized category was supplied.");
    }

    /**
     * Handles a message. However, this message has not been processed.
     * 
     * @param cMessage
     *            The message to handle
     * @return The newly UI message
     * @throws FatalError
     */
    protected UiMessage createUiMessage(IMessage cMessage) throws FatalError
    {
        UiMessage cUiMessage = null;

        try
        {
	        BaseObject cMessageObject = getMessageObject(cMessage.getId(), cMessage.getUseCase());
	        // Any exception from the lookup or from this processing reaches the catch below and is
	        // reported through FatalError.
	        DataObject cDataObject = DataProcessor.process(null, ActiveUsecase.activeInstance(), cMessageObject);
	        
            // The active use case supplies the name and the instance stamped on the message.
            // Screen messages take the instance as an int and data messages take it as a string.
            ActiveUsecase cActive = ActiveUsecase.activeInstance();
            ObjectValidator.notNull("cActive", cActive);
            
            // Create the correct implementation of UiMessage
            if (cMessage.getCategory() == ScreenMessage.SCREEN_MESSAGE)
                cUiMessage = new UiScreenMessage(cDataObject, cMessage.getType(), cActive.getUsecase(), cActive
                        .getUcInstance());
            else if (cMessage.getCategory() == DataMessage.DATA_MESSAGE)
                cUiMessage = new UiDataMessage(cDataObject, cMessage.getType(), cActive.getUsecase(), String
                        .valueOf(cActive.getUcInstance()));
            else
                FatalError.throwError(m_cLog, "addMessage(...)", "Message with un-recognized category was supplied.");

        }
        catch (Exception cEx)
        {
            // Every exception from the try block, whatever its type, is reported here through
            // FatalError.throwError.
            FatalError.throwError(m_cLog, "createUiMessage(...)", "Exception was thrown", cEx);
        }

        return cUiMessage;
    }

    /**
     * Returns the data object of a message.
     * 
     * @param szMessageId
     *            The ID of the message.
     * @param szUseCase
     *            The use case of the message.
     * @return The data object of a message.
     * @throws PageExpiredException
     * @throws FatalError
     */
    private BaseObject getMessageObject(String szMessageId, String szUseCase) throws PageExpiredException, FatalError
    {
        BaseObject cMessageObject = null;

        // Lookups are keyed by user and use case, so the use case is required.
        ObjectValidator.notNull("szUseCase", szUseCase);

        // Try to retrieve the data object using its ID.
        UserInfo cInfo = Session.getUser();
        // The locker is fetched from the application by key on every call; the cast fails if
        // another type is stored under that key.
        DataRepositoryLocker cLocker = (DataRepositoryLocker)(Session.getApp().retrieveObject("data.repository.locker"));
        // First attempt: the message id itself used as the data object id.
        cMessageObject = cLocker.getData(cInfo, szUseCase, szMessageId);

        if (cMessageObject == null)
        {
            if (m_cLog.isDebugEnabled())
                m_cLog.debug("getMessageObject(...): Data Object named \"" + szMessageId + "\" was not found.");

            // Try to retrieve the data object using its name.
            String szObjectName = MessageDataUtils.getMessageDataId(szMessageId);
            // Fallback: look up the data object under the id that MessageDataUtils derives from
            // the message id.
            cMessageObject = cLocker.getData(cInfo, szUseCase, szObjectName);
            if (cMessageObject == null)
            {
                // Neither the message id nor the derived id found an object.
                FatalError.throwError(m_cLog, "getMessageObject(...)",
                        "Data object corresponding to the message \"" + szMessageId + "\" was not found.");
            }
            else if (m_cLog.isDebugEnabled())
                m_cLog.debug("getMessageObject(...): Data Object named \"" + szObjectName
                        + "\" found for message \"" + szMessageId + "\".");
        }

        return cMessageObject;
    }
}
