package com.dradanex.uc.file.xml;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlUtils
{
	private static Logger m_cLog = LoggerFactory.getLogger(XmlUtils.class);


	/**
	 * getElementsOnPathV2 - returns a list of elements
	 *
	 * @param parent
	 * @param aPath
	 * @param aMaxOccurs
	 * @param aLeafNode
	 * @return List
	 * @throws FatalError
	 */
	public static List<XmlElement> getElementsOnPathV2(XmlElement parent, String[] aPath, int[] aMaxOccurs, String aLeafNode)
		throws FileFormatError, FatalError
	{
		// Walks aPath one level at a time. An aMaxOccurs entry of 0 means unlimited. Otherwise any
		// single parent with more matches than the limit throws. For example, path {"A","B"} with
		// {1,0} allows one A per parent and any number of B. With a null aLeafNode, all children
		// of the last level are returned.
		List cChildren = new LinkedList();
		if (parent == null || aPath == null || aMaxOccurs == null || aPath.length != aMaxOccurs.length)
		{
			if (parent != null && aPath != null && aMaxOccurs != null)
			{
				if (aPath.length != aMaxOccurs.length)
				{
					m_cLog.error("getChildElements - aPath and aMax arrays not the same size.");
					FatalError.throwError("aPath and aMax arrays not the same size.");
				}
			}
			else
			{
				m_cLog.error("getChildElements - Null arguments passed in.");
				FatalError.throwError("Null arguments passed in.");
			}
		}
		else
		{
			List<XmlElement> aParents = new LinkedList();
			aParents.add(parent);
			for (int i = 0; i < aPath.length; ++i)
			{
				List<XmlElement> cOverallNewList = new LinkedList();
				while (aParents.size() > 0)
				{
					XmlElement cParent = aParents.remove(0);
					List<XmlElement> cNewList = getByNameV2(cParent, aPath[i], false);
					m_cLog.debug("getElementsOnPath - " + cParent.getBaseName() + " => " + aPath[i] + " => " + cNewList.size());
					// The limit is checked per parent, not across the whole level.
					if (aMaxOccurs[i] == 0 || cNewList.size() <= aMaxOccurs[i])
					{
						cOverallNewList.addAll(cNewList);
					}
					else
					{
						FileFormatError.throwTooManyNamedChildren(cParent.getBaseName(), aPath[i], cNewList.size(), 1);
					}
				}
				aParents = cOverallNewList;
			}
			while (aParents.size() > 0)
			{
				XmlElement cParent = aParents.remove(0);
				if (aLeafNode == null)
				{
					cChildren.addAll(cParent.getChildren());
					continue;
				}
				cChildren.addAll(getByNameV2(cParent, aLeafNode, false));
			}
		}
		return cChildren;
	}

	/**
	 * getByNameV2 - returns a list of elements with the same name
	 *
	 * @param cElement
	 * @param szName
	 * @return List
	 */
	public static ArrayList<XmlElement> getByNameV2(XmlElement cElement, String szName, boolean iFlag)
	{
		// Children are matched on getBaseName. With iFlag set, the whole subtree is searched
		// depth-first, and each match is listed before its own descendants. An element without
		// children gives an empty list.
		ArrayList<XmlElement> cReturn = new ArrayList();
		if (cElement.getChildren() != null)
		{
			for (XmlElement cNode : cElement.getChildren())
			{
				if (cNode.getBaseName().equals(szName))
				{
					cReturn.add(cNode);
				}
				if (iFlag)
				{
					cReturn.addAll(getByNameV2(cNode, szName, true));
				}
			}
		}
		return cReturn;
	}

	/**
	 * getUniqueByName - gets the Unique XmlElement by name
	 *
	 * @param cParent
	 * @param szName
	 * @return XmlElement
	 * @throws FileFormatError
	 */
	public static XmlElement getUniqueByName(XmlElement cParent, String szName) throws FileFormatError
	{
		// Returns null when the name is absent and throws only on a duplicate, unlike
		// getUniqueElementByNameV2.
		XmlElement pReturn = null;

		ObjectValidator.notNull("cParent", cParent);
		ObjectValidator.notNull("szName", szName);

		List cChildList = cParent.getChildren();

		if (cChildList != null)
		{
			for (XmlElement cNode : (List<XmlElement>) cChildList)
			{
				if (cNode.getBaseName().equals(szName))
				{
					if (pReturn == null)
					{
						pReturn = cNode;
					}
					else
					{
						// Stops at the second match, so 2 is reported as the count found.
						FileFormatError.throwTooManyNamedChildren(cParent.getBaseName(), szName, 2, 1);
					}
				}
			}
		}
		return pReturn;
	}

	/**
	 * getByNameAndAttrV2 - gets the XmlElement by name and attribute
	 *
	 * @param cPElement
	 * @param szName
	 * @param cAttr
	 * @return List
	 */
	public static List<XmlElement> getByNameAndAttrV2(XmlElement cPElement, String szName, XmlAttribute cAttr, boolean iFlag)
	{
		List<XmlElement> cReturn = new ArrayList();

		List<XmlElement> cChildList = getByNameV2(cPElement, szName, iFlag);
		String szAName = cAttr.getBaseName();

		for (XmlElement cNode : cChildList)
		{
			String szValue = cNode.getBaseAttrValue(szAName);
			// Elements lacking the attribute give null and never match.
			if (cAttr.getValue().equals(szValue))
			{
				cReturn.add(cNode);
			}
		}
		return cReturn;
	}

	/**
	 * getUniqueElementByNameV2 - get an Xmlelement by name
	 *
	 * @param cPElement
	 * @param szName
	 * @return XmlElement
	 * @throws FileFormatError
	 */
	public static XmlElement getUniqueElementByNameV2(XmlElement cPElement, String szName) throws FileFormatError
	{
		List<XmlElement> cChildList = getByNameV2(cPElement, szName, false);

		if (cChildList.size() > 1)
		{
			FileFormatError.throwTooManyNamedChildren(cPElement.getBaseName(), szName, cChildList.size(), 1);
		}
		else if (cChildList.size() == 0)
		{
			FileFormatError.throwMissingElement(cPElement.getBaseName(), szName);
		}

		// Reached only when exactly one child matched.
		return cChildList.get(0);
	}

	/**
	 * getRequiredAttrV2 - gets a required attribute
	 *
	 * @param cPElement
	 * @param szName
	 * @return String
	 * @throws FileFormatError
	 */
	public static String getRequiredAttrV2(XmlElement cPElement, String szName) throws FileFormatError
	{
		String szReturn = cPElement.getBaseAttrValue(szName);

		if (szReturn == null)
		{
			FileFormatError.throwMissingAttribute(cPElement.getBaseName(), szName);
		}
		return szReturn;
	}

	/**
	 * getRequiredIntAttrV2 - gets a Required Integer Attribute
	 *
	 * @param cPElement
	 * @param szName
	 * @return int
	 * @throws FileFormatError
	 */
	public static int getRequiredIntAttrV2(XmlElement cPElement, String szName) throws FileFormatError
	{
		int iReturn = -1;
		String szValue = cPElement.getBaseAttrValue(szName);

		// An empty string counts as missing, the same as an absent attribute.
		if (szValue == null || szValue.length() == 0)
		{
			FileFormatError.throwMissingAttribute(cPElement.getBaseName(), szName);
		}

		try
		{
			// Non-numeric or out-of-range text, for example "12a" or "3000000000", is reported as
			// a bad integer attribute.
			iReturn = Integer.parseInt(szValue);
		}
		catch (NumberFormatException cException)
		{
			FileFormatError.throwBadIntAttribute(cPElement.getBaseName(), szName, szValue);
		}

		return iReturn;
	}

	/**
	 * getIntAttrV2 - gets an Integer attribute
	 *
	 * @param cPElement
	 * @param szName
	 * @param iDefault
	 * @return int
	 * @throws FileFormatError
	 */
	public static int getIntAttrV2(XmlElement cPElement, String szName, int iDefault) throws FileFormatError
	{
		int iReturn = iDefault;
		String szValue = cPElement.getBaseAttrValue(szName);

		// Absent or empty gives iDefault. Text that is present but unparsable throws rather than
		// falling back to the default.
		if (szValue != null && szValue.length() > 0)
		{
			try
			{
				iReturn = Integer.parseInt(szValue);
			}
			catch (NumberFormatException cException)
			{
				FileFormatError.throwBadIntAttribute(cPElement.getBaseName(), szName, szValue);
			}
		}

		return iReturn;
	}

	/**
	 * getBooleantAttr - gets a Boolean attribute
	 *
	 * @param cPElement
	 * @param szName
	 * @param bDefault
	 * @return boolean
	 * @throws FileFormatError
	 */
	public static boolean getBooleantAttr(XmlElement cPElement, String szName, boolean bDefault) throws FileFormatError
	{
		boolean bReturn = bDefault;
		String szValue = cPElement.getBaseAttrValue(szName);

		if (szValue != null)
		{
			// Only "true" or "false", in any case, is accepted. Values such as "yes" or "" throw.
			// An absent attribute gives bDefault.
			if (szValue.equalsIgnoreCase("true"))
			{
				bReturn = true;
			}
			else if (szValue.equalsIgnoreCase("false"))
			{
				bReturn = false;
			}
			else
			{
				FileFormatError.throwBadBooleanAttr(cPElement.getBaseName(), szName, szValue);
			}
		}

		return bReturn;
	}

	/**
	 * getRequiredValue - gets a required value
	 *
	 * @param cPElement
	 * @return String
	 * @throws FileFormatError
	 */
	public static String getRequiredValue(XmlElement cPElement) throws FileFormatError
	{
		String szReturn = cPElement.getValue();

		// An empty value is treated as missing.
		if (szReturn == null || szReturn.length() == 0)
		{
			FileFormatError.throwMissingValue(cPElement.getBaseName());
		}

		return szReturn;
	}

	/**
	 * getCleanAttribute - cleans up the attribute
	 *
	 * @param cPElement
	 * @param szName
	 * @return String
	 */
	public static String getCleanAttribute(XmlElement cPElement, String szName)
	{
		// Never returns null. An absent attribute gives "".
		String szReturn = "";
		String szValue = cPElement.getBaseAttrValue(szName);

		if (szValue != null)
		{
			szReturn = szValue.trim();
		}

		return szReturn;
	}

	/**
	 * getCleanValue - gets a clean value
	 *
	 * @param cPElement
	 * @return String
	 */
	public static String getCleanValue(XmlElement cPElement)
	{
		String szReturn = "";
		String szValue = cPElement.getValue();

		if (szValue != null)
		{
			szReturn = szValue.trim();
		}

		return szReturn;
	}
}
