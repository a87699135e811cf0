package com.dradanex.uc.application.web.xsltfront.common.elements;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.out.IMenuItem;
import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;

import java.util.Collection;
import java.util.List;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to convert a movement to an element.
 */
public class MovementFactory
{
	/**
	 * One logger shared by both static conversion methods.
	 */
	private static Logger	m_cLog	= LoggerFactory.getLogger(MovementFactory.class);

	//----------------------------------------------------------
	/**
	 * Converts the movement information into an element.
	 * @param cMap 			The map used to translate elements into usecases and steps.
	 * @param xmlElementName	The name of the element to store the movement
	 * @param cElement		The element to convert.
	 * @return		The transformed movement.
	 */
	public static Element convertMovement
	(
		VirtualMap		cMap,
		String			xmlElementName,
		IMovement	cElement
	)
	{
		ObjectValidator.notNull("xmlElementName", xmlElementName);
		ObjectValidator.notNull("cElement", cElement);
		
		Element			cResult		= null;
		
		// If the element is not visible, just return null. If it is visible, 
		// but not active, set the element inactive.
		if	(!cElement.isDisplay())		
		{
			// A hidden movement yields null, not an element, so callers must handle null.
			return(cResult);
		}

		// Create the element.
		cResult	= new Element(xmlElementName);
			
		// Add the elements contents.
		String	szId		= cMap.createKey
													(cElement.isObfuscated(), 
													cElement.getUcInstance(),
													cElement.getUsecase(), 
													cElement.getValue()
													);

		if	(m_cLog.isDebugEnabled())
		{
			m_cLog.debug("convertMovement - Element " + cElement.getCode() + " maps to " + szId);
		}
		// Inactive movements are still emitted, and only this attribute tells them apart.
		cResult.setAttribute(Elements.XML_ACTIVE, Boolean.toString(cElement.isActive()));
		cResult.setAttribute(Elements.XML_USECASE, cElement.getUsecase());
		cResult.setAttribute(Elements.XML_INSTANCE, String.valueOf(cElement.getUcInstance()));
		// Each child value passes through simpleElement's not-null checks, so code, i18n id and
		// name must be non-null.
		cResult.addContent(ElementCommon.simpleElement(Elements.XML_ID, cElement.getCode()));
		cResult.addContent(ElementCommon.simpleElement(Elements.XML_I18N, cElement.getI18nId()));
		cResult.addContent(ElementCommon.simpleElement(Elements.XML_LABEL, cElement.getName()));
		cResult.addContent(ElementCommon.simpleElement(Elements.XML_VALUE, szId));
		
		// Add the hidden variables.
		List<IDataObject> cObjects	= cElement.getDataObjects();
		// A null data object list simply adds no variable children.
		if	(cObjects != null)
		{
			for(IDataObject cObject : cObjects)
			{
				Element		cVariable	= new Element(Elements.XML_VARIABLE);
				cVariable.addContent(ElementCommon.simpleElement(Elements.XML_ID, cObject.getCode()));
				cVariable.addContent(ElementCommon.simpleElement(Elements.XML_LABEL, cObject.getName()));
				
				// Add an extra xml attribute to mark this as required
				if(cObject.isRequired())
				{
					// The attribute is only written when required, so its absence means not
					// required.
					cVariable.setAttribute(Elements.XML_REQUIRED, "true");	
				}
				
				// Now add this variable as child to the parent element
				cResult.addContent(cVariable);
			}
		}
		// And the actions.
		for(String szAction : cElement.getActions())
		{
			// getActions() is iterated without a null check, so it must return a non-null
			// collection.
			cResult.addContent(ElementCommon.simpleElement(Elements.XML_ACTION, szAction));
		}

		// Force the type to "internal" for links
		if	(xmlElementName.equals(Elements.XML_LINK))		
		{
			// Only "link" elements get this fixed type child; other element names get none.
			cResult.addContent(ElementCommon.simpleElement(Elements.XML_TYPE, "internal"));
		}
		
		// We need to add information about how this needs to be displayed here
		IUiInfo uiInfo = cElement.getUiInfo();
		if(uiInfo != null)
		{
			String section = uiInfo.getUiSection();
			String type = uiInfo.getUiType();
			String style = uiInfo.getStyle();
			
			if(section != null)
			{
				// Each attribute is only set when its value is non-null, so a missing value leaves
				// no attribute.
				cResult.setAttribute("section", section);
			}
			if(type != null)
			{
				cResult.setAttribute("type", type);
			}
			if(style != null)
			{
				// The style is written to the "class" attribute.
				cResult.setAttribute("class", style);
			}
			
			// Now we deal with any attributes appropriate for this element
			Collection<IUiInfo.IUiAttrBean> attributes = uiInfo.getAttributes();
			if(attributes == null || attributes.size() <= 0)
			{
				// Everything else is already added, so returning here only skips the wrapper and
				// no empty attributes element is produced.
				return cResult;
			}
			// There should be some EXTENDED attributes for this UI Element
			Element attributeList = new Element("attributes");
			// Add this as a child of cResult
			cResult.addContent(attributeList);
			// Now itterate over all attributes
			for(IUiInfo.IUiAttrBean attribute: attributes)
			{
				String name = attribute.getName();
				String value = attribute.getValue();
				// Now we map this as an XML element called name
				Element attr = new Element(name);
				// The attribute name becomes an element name, and JDOM rejects names that are not
				// legal XML names.
				attr.setText(value);
				// And add it as a child of <attributes/>
				attributeList.addContent(attr);
			}
		}
		


		// Return the element.
		return(cResult);
	}


	//----------------------------------------------------------
	/**
	 * Converts the movement information into an element.
	 * @param cMap 			The map used to translate elements into usecases and steps.
	 * @param xmlElementName	The name of the element to store the movement
	 * @param cElement		The element to convert.
	 * @return		The transformed movement.
	 */
	public static Element convertMovement
	(
		VirtualMap		cMap,
		String			xmlElementName,
		IMenuItem	cElement
	)
	{
		// Check caller supplied parameters
 		ObjectValidator.notNull("cMap", cMap);
		ObjectValidator.notNull("xmlElementName", xmlElementName);
		ObjectValidator.notNull("cElement", cElement);
		
		Element			cResult		= null;
		
		// If the element is not visible, just return null. If it is visible, 
		// but not active, set the element inactive.
		if	(!cElement.isDisplay())		
		{
			return(cResult);
		}

		// Create the element.
		cResult	= new Element(xmlElementName);
			
		// Add the elements contents.
		String	szId		= cElement.getValue();

		// Target type 2 (url) keeps its raw value; all others are mapped.
		if	(cElement.getTargetType() != IMenuItem.TARGET_URL)
		{
			// Only non-URL targets go through the map; a URL value is written unchanged.
			szId =cMap.createKey
					(cElement.isObfuscated(), 
					cElement.getUcInstance(),
					cElement.getUsecase(), 
					cElement.getValue()
					);
		}

		if	(m_cLog.isDebugEnabled())
		{
			m_cLog.debug("convertMovement - Element " + cElement.getCode() + " maps to " + szId);
		}
		cResult.setAttribute(Elements.XML_ACTIVE, Boolean.toString(cElement.isActive()));
		cResult.addContent(ElementCommon.simpleElement(Elements.XML_ID, cElement.getCode()));
		cResult.addContent(ElementCommon.simpleElement(Elements.XML_I18N, cElement.getI18nId()));
		cResult.addContent(ElementCommon.simpleElement(Elements.XML_LABEL, cElement.getName()));
		cResult.addContent(ElementCommon.simpleElement(Elements.XML_VALUE, szId));
		// Active is written twice, as an attribute above and as this child element, with the same
		// value.
		cResult.addContent(ElementCommon.simpleElement(Elements.XML_ACTIVE, String.valueOf(cElement.isActive())));

		// The type child follows the target type; any value other than the three known ones
		// becomes "unknown".
		switch(cElement.getTargetType())
		{
			case IMenuItem.TARGET_SUBMENU:
				cResult.addContent(ElementCommon.simpleElement(Elements.XML_TYPE, "submenu"));
				break;
			case IMenuItem.TARGET_USECASE:
				cResult.addContent(ElementCommon.simpleElement(Elements.XML_TYPE, "usecase"));
				break;
			case IMenuItem.TARGET_URL:
				cResult.addContent(ElementCommon.simpleElement(Elements.XML_TYPE, "url"));
				break;
			default:
				cResult.addContent(ElementCommon.simpleElement(Elements.XML_TYPE, "unknown"));
				break;	
		}
		
		// We need to add information about how this needs to be displayed here
		IUiInfo uiInfo = cElement.getUiInfo();
		if(uiInfo != null)
		{
			String section = uiInfo.getUiSection();
			String style = uiInfo.getStyle();
			String type = uiInfo.getUiType();
			
			if(section != null)
			{
				cResult.setAttribute("section", section);
			}
			if(style != null)
			{
				cResult.setAttribute("class", style);
			}
			if(type != null)
			{
				// This "type" attribute comes from the UI info and is separate from the "type"
				// child element written above.
				cResult.setAttribute("type", type);
			}
			
			// Now we deal with any attributes appropriate for this element
			Collection<IUiInfo.IUiAttrBean> attributes = uiInfo.getAttributes();
			if(attributes == null || attributes.size() <= 0)
			{
				// Returning here only skips the attributes wrapper, since all other content is
				// already added.
				return cResult;
			}
			// There should be some EXTENDED attributes for this UI Element
			Element attributeList = new Element("attributes");
			// Add this as a child of cResult
			cResult.addContent(attributeList);
			// Now itterate over all attributes
			for(IUiInfo.IUiAttrBean attribute: attributes)
			{
				String name = attribute.getName();
				String value = attribute.getValue();
				// Now we map this as an XML element called name
				Element attr = new Element(name);
				// The attribute name becomes an element name, and JDOM rejects names that are not
				// legal XML names.
				attr.setText(value);
				// And add it as a child of <attributes/>
				attributeList.addContent(attr);
			}
		}

		// Return the element.
		return(cResult);
	}
}
