/*
 * Complex string data element that adds nothing to StringBase; parsing and value handling come
 * entirely from the superclass.
 */
package com.dradanex.uc.data;

import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.file.xml.XmlElement;

import java.io.Serializable;

/**
 * This class represents a complex string data element.
 */
public class PersonaComplexString extends StringBase implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public PersonaComplexString(BaseObject parent, IValues cValues, String szUseCase, String szName, XmlElement cData) {
		super(parent, cValues, szUseCase, szName, cData);
	}
	
}
