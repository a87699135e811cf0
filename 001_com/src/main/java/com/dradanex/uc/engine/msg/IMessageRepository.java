package com.dradanex.uc.engine.msg;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.IMessage;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.Collection;

/**
 * This interface defines the simple methods that a Repository has to define
 * for managing messages.
 * 
 */
public interface IMessageRepository {

	/**
	 * Adds a message to the Repository.
	 * 
	 * @param message
	 * @throws FatalError
	 */
	void addMessage(Message message) throws FatalError;

	/**
	 * Adds a collection of messages to the Repository.
	 * 
	 * @param cMessages
	 * @param cCorePersonaRequest
	 * @param cCorePersonaResponse
	 * @throws FatalError
	 */
	void addMessages(Collection<IMessage> cMessages, ICorePersonaRequest cCorePersonaRequest, ICorePersonaResponse cCorePersonaResponse) throws FatalError;

	/**
	 * Removes the message from the Repository.
	 * 
	 * @param cMessage
	 * @throws FatalError
	 */
	void removeMessage(Message cMessage) throws FatalError;
}
