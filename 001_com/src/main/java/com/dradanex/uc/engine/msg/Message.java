package com.dradanex.uc.engine.msg;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.IMessage;

import java.io.Serializable;

/**
 * This is the abstract message.
 */
public abstract class Message implements Serializable, IMessage {
	private static final long serialVersionUID = -1206495153714269161L;

	public static final String NEGATIVE = "negative";

	/**
	 * The category is fixed when the message is built. Id, type and use case stay null until their
	 * setters run, so their getters can return null before then.
	 */
	private final int m_iCategory;
	private String m_szId;
	private String m_szType;
	private String m_szUseCase;

	public Message(int iCategory) {
		m_iCategory = iCategory;
	}

	/**
	 * @return the category of this message
	 */
	@Override
	public int getCategory() {
		return m_iCategory;
	}

	/**
	 * @return the Id of this message
	 */
	@Override
	public String getId() {
		return m_szId;
	}
	
	public void setId( String szId ) {
		ObjectValidator.notNull( "szId", szId );
		m_szId = szId;
	}

	/**
	 * @return the type of this message
	 */
	@Override
	public String getType() {
		return m_szType;
	}

	public void setType( String szType ) {
		ObjectValidator.notNull( "szType", szType );
		m_szType = szType;
	}

	/**
	 * @return the UseCase of this message
	 */
	@Override
	public String getUseCase() {
		return m_szUseCase;
	}

	public void setUseCase( String szUseCase ) {
		ObjectValidator.notNull( "szUseCase", szUseCase );
		m_szUseCase = szUseCase;
	}

}
