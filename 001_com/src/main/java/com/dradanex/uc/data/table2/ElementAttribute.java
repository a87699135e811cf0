package com.dradanex.uc.data.table2;

import java.io.Serializable;

/**
 * Aggregation class for tracking data related to a table cell UI element. 
 */

public class ElementAttribute implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The types of attribute values that can be used.<br>
	 * This can be:
	 * <ul>
	 * <li>literal static text.</li>
	 * <li>a row-based critical value</li>
	 * <li>the definition of a data object the value of which must be extracted.</li>
	 * </ul>
	 */
	public enum VALUE_TYPE
	{
		STATIC,
		DATA,
		TABLE
	}
	
	private final String m_szElement;
	private final VALUE_TYPE m_eType;
	private final String m_szName;
	private final String m_szValue;
	
	/**
	 * Create an attribute; unknown or missing types default to static.
	 * @param szElement		The name of the element.
	 * @param szType		Type. One of:
	 * 							<ul>
	 * 							<li>literal static text (static)</li>
	 * 							<li>row-based critical value (table)</li>
	 * 							<li>definition of a data object the value of which must be extracted (data)</li>
	 * 							</ul>
	 * @param szName		The name of the attribute
	 * @param szValue		The attribute value
	 */
	public ElementAttribute( String szElement, String szType, String szName, String szValue )
	{
		// apply defaults
		if ( szType != null && szType.equalsIgnoreCase( "static" ) )
		{
			// Type names match without regard to case. Null or unrecognised names fall back to
			// STATIC; for example "Table" gives TABLE and "row" gives STATIC.
			m_eType =  VALUE_TYPE.STATIC;
		}
		else if ( szType != null && szType.equalsIgnoreCase( "data" ) )
		{
			m_eType =  VALUE_TYPE.DATA;
		}
		else if ( szType != null && szType.equalsIgnoreCase( "table" ) )
		{
			m_eType =  VALUE_TYPE.TABLE;
		}
		else
		{
			m_eType =  VALUE_TYPE.STATIC;
		}
			
		// Element, name and value are not checked, so any of them may be null; toString then
		// prints "null".
		m_szElement = szElement;
		m_szName = szName;
		m_szValue = szValue;
	}

	/**
	 * @return the element name to which this attribute applies.
	 */
	public String getElement()
	{
		return m_szElement;
	}

	/**
	 * @return the name of the attribute.
	 */
	public String getName()
	{
		return m_szName;
	}
	
	/**
	 * @return the value of the attribute.
	 */
	public String getValue()
	{
		return m_szValue;
	}
	
	/**
	 * Obtains the source (static, data, etc) for this value of this attribute.
	 * @return the {@link VALUE_TYPE} source.
	 */
	public VALUE_TYPE getSource()
	{
		return m_eType;
	}
	
	/**
     * @return a text representation of this ElementAttribute.
     */
    @Override
    public String toString()
    {
        // The output has the form element:TYPE: name => value, for example "cell:DATA: href => x".
        // 32 is only the starting capacity.
        final StringBuilder stringBuffer = new StringBuilder( 32 );
        stringBuffer.append( m_szElement );
        stringBuffer.append( ":" );
        stringBuffer.append( m_eType );
        stringBuffer.append( ": " );
        stringBuffer.append( m_szName );
        stringBuffer.append( " => " );
        stringBuffer.append( m_szValue );
        return stringBuffer.toString();
    }
} // end of ElementAttribute class
