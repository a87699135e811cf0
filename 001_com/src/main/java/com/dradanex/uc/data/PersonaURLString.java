package com.dradanex.uc.data;

import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.file.xml.XmlElement;

import java.io.Serializable;

/**
 * Adds no behaviour of its own. Validation settings come from the same child elements that
 * StringBase reads.
 */
public class PersonaURLString extends StringBase implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Instantiates a new business object.
	 *
	 * @param _cParent
	 *            the parent
	 * @param _cValues
	 *            the values
	 * @param _szDataObjectUseCase
	 *            the data object use case
	 * @param _szName
	 *            the name
	 * @param _cDataObjectXml
	 *            the data object XML
	 */
	public PersonaURLString( BaseObject _cParent, IValues _cValues, String _szDataObjectUseCase, String _szName, XmlElement _cDataObjectXml )
	{
		super( _cParent, _cValues, _szDataObjectUseCase, _szName, _cDataObjectXml );
	}
}
