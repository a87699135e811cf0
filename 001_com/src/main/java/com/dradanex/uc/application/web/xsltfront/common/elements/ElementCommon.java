package com.dradanex.uc.application.web.xsltfront.common.elements;

import com.dradanex.uc.common.validator.ObjectValidator;

import org.jdom.Element;

public class ElementCommon
{
	//----------------------------------------------------------
	/**
	 * Creates a simple element.
	 * @param szName		The name of the element
	 * @param szValue		The value of the element
	 * @return		The created element
	 */
	public static Element simpleElement(
		String		szName,
		String		szValue
		)
	{
		// Both arguments are validated before the element is built, so a null value is rejected
		// instead of yielding an element without text.
		ObjectValidator.notNull("szName", szName);
		ObjectValidator.notNull("szValue", szValue);
		
		Element	cElement = new Element(szName);
		// setText stores the value as text content, so markup characters in it are escaped on
		// output rather than parsed into child elements.
		cElement.setText(szValue);
		return cElement;
	}
}
