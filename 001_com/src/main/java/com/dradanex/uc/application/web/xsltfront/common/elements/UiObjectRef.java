package com.dradanex.uc.application.web.xsltfront.common.elements;

import java.io.Serializable;

/**
 * Maps a usecase, usecase instance and screen element. 
 *
 */
public class UiObjectRef
implements		Serializable
{	
	/**
	 * Kept fixed, so a change to the fields must keep the serialized form compatible.
	 */
	private static final long		serialVersionUID						= 1L;

	/**
	 * All fields are final and set once in the constructor, so an instance never changes.
	 */
	private final int			m_iInstanceId;
	private final String		m_szUsecase;
	private final String		m_szId;
	
	//----------------------------------------------------------
	/**
	 * Creates an associate of instance, usecase and ui element
	 * 
	 * @param iInstanceId	The usecase instance
	 * @param szUsecase		The name of the usecase.
	 * @param szId			The id of the UI element.
	 */
	public UiObjectRef
	(
		int		iInstanceId,
		String	szUsecase,
		String	szId
	)
	{
		// No null checks are done, and equals is not overridden, so two refs with equal values are
		// still distinct map keys.
		m_iInstanceId	= iInstanceId;
		m_szUsecase		= szUsecase;
		m_szId			= szId;
	}
	//----------------------------------------------------------
	/**
	 * Returns the instance of the association
	 * @return	The instance
	 */
	public int getUcInstance()
	{
		return(m_iInstanceId);
	}

	//----------------------------------------------------------
	/**
	 * Returns the usecase of the association
	 * @return	The usecase
	 */
	public String getUsecase()
	{
		return(m_szUsecase);
	}
	//----------------------------------------------------------
	/**
	 * Returns the element id
	 * @return	The element id
	 */
	public String getId()
	{
		return(m_szId);
	}
}
