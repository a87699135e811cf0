package com.dradanex.uc.data.table2;

import com.dradanex.uc.common.validator.ObjectValidator;

import java.io.Serializable;

/**
 * Class used to store information about the page size for a Table2.
 * The Id is used to uniquely identify the back end data for this option.
 * The Value is the size of the page in rows 
 * The Text is the string presented to the client 
 */

public class PageSizeOption implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final String m_szId;
	private final Integer m_iValue;
	private final String m_szText;
	
	/** 
	 * Create a page size option where all parameters must be included 
	 * @param szId a String used to uniquely identify the back end data for this option.
	 * @param iValue a Integer to define the size of the page in rows 
	 * @param szText a String to be presented to the client for this page size option.
	 */
	public PageSizeOption( String szId, Integer iValue, String szText )
	{
		// All three values are required and are checked here. The fields are final, so the option
		// cannot change after construction. The row count is not range-checked, so zero or
		// negative values are accepted.
		ObjectValidator.notNull("Option id (szId)", szId );
		ObjectValidator.notNull("Option value (iValue)", iValue );
		ObjectValidator.notNull("Option text (szText)", szText );
		m_szId = szId;
		m_iValue = iValue;
		m_szText = szText;
	}

	/**
	 * @return the backing data string that uniquely identifies this option
	 */
	public String getId()
	{
		return m_szId;
	}
	/**
	 * @return an Integer defining the size of the page in rows 
	 */
	public Integer getValue()
	{
		return m_iValue;
	}
	/**
	 * @return a String presented to the client for this page size option.
	 */
	public String getText()
	{
		return m_szText;
	}
}
