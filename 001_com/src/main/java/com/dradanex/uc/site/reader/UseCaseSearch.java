package com.dradanex.uc.site.reader;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Searches the file for use case information.
 *
 */
public class UseCaseSearch
{
	private static Logger m_cLog = LoggerFactory.getLogger(UseCaseSearch.class);

	/**
	 * Finds my use case definitions
	 * 
	 * @param id the ID of my use case to find.
	 * 
	 * @return the UseCase element with that ID.
	 * @throws FatalError
	 * @throws FileFormatError
	 */
	public static XmlElement findMyDefinition(String id, XmlElement parent) throws FatalError, FileFormatError
	{
		XmlElement result = null;

		// Exactly one UseCases element must sit under parent, and exactly one UseCase in it must
		// carry the given ID. Zero or several of either is reported as an error.
		List<XmlElement> nodes = AppXmlUtils.getByNameV2(parent, "UseCases", false);
		if (nodes.size() == 1)
		{
			parent = nodes.get(0);

			nodes = AppXmlUtils.getByNameAndAttrV2(parent, "UseCase", new XmlAttribute("ID", id), false);

			if (nodes.size() == 1)
			{
				result = nodes.get(0);
			}
			else if (nodes.size() > 1)
				StopAppXml.throwError("common.xml.fileformaterror_too_many_with_attribute",
					StopAppXml.getTooManyWithAttributeMap(parent, "UseCase", "ID"), "XML Loader", m_cLog);
			else
				FatalError.throwError(m_cLog, "findMyDefinition", "Could not find Use Case (" + id + ") in the file.");
		}
		else if (nodes.size() == 0)
			StopAppXml.throwError("common.xml.fileformaterror_missing_element", StopAppXml.getMissingElementMap(parent, "UseCases"),
				"XML Loader", m_cLog);
		else
			StopAppXml.throwError("common.xml.fileformaterror_too_many_named_child_elements",
				StopAppXml.getTooManyNamedChildrenMap(parent, "UseCases", nodes.size(), 1), "XML Loader", m_cLog);

		return result;
	}

	/**
	 * Returns the sequence information specific to a use case.
	 *
	 * @param id the ID of the use case to find
	 *
	 * @return the UseCase element under Sequences with that ID.
	 * @throws FatalError
	 * @throws FileFormatError
	 */
	public static XmlElement findMySequence(String id, XmlElement parent) throws FatalError, FileFormatError
	{
		XmlElement result = null;

		// Unlike findMyDefinition, a missing UseCase here is reported through StopAppXml rather
		// than FatalError.
		XmlElement cSeq = AppXmlUtils.getUniqueElementByNameV2(parent, "Sequences", m_cLog, "XML Loader", 4);
		List<XmlElement> nodes = AppXmlUtils.getByNameAndAttrV2(cSeq, "UseCase", new XmlAttribute("ID", id), false);

		if (nodes.size() == 1)
			result = nodes.get(0);
		else if (nodes.size() > 1)
			StopAppXml.throwError("common.xml.fileformaterror_too_many_with_attribute",
				StopAppXml.getTooManyWithAttributeMap(cSeq, "UseCase", "ID"), "XML Loader", m_cLog);
		else
			StopAppXml.throwError("common.xml.fileformaterror_no_element_with_id_attribute",
				StopAppXml.getNoElementWithIdAttributeMap(cSeq, "UseCase", "ID", id), "XML Loader", m_cLog);

		return result;
	}

	/**
	 * Finds the links data element for this use case.
	 * 
	 * @param id use case ID to find.
	 * @param cParent the object you're going to search in (probably the File object).
	 * 
	 * @return the element for this use case if there is one.
	 * @throws FatalError
	 * @throws FileFormatError
	 */
	public static XmlElement findMyLinks(String id, XmlElement cParent) throws FatalError, FileFormatError
	{
		XmlElement cMyUseCase = null, cLinks = null;
		List<XmlElement> elems;
		// Search first
		elems = AppXmlUtils.getByNameAndAttrV2(cParent, "UseCase", new XmlAttribute("ID", id), true);
		// If several UseCase elements carry the ID, only the first one is used.
		if (elems.size() > 0)
			cMyUseCase = elems.get(0);

		// The result is null when the use case is absent or has no Triggers element, so callers
		// must handle null.
		if (cMyUseCase != null)
		{
			// Step into the Triggers
			elems = AppXmlUtils.getByNameV2(cMyUseCase, "Triggers", false);
			// At most one Triggers element is allowed, and its Links child is fetched with the
			// unique-element lookup.
			if (elems.size() > 1)
				StopAppXml.throwError("common.xml.fileformaterror_too_many_named_child_elements",
					StopAppXml.getTooManyNamedChildrenMap(cMyUseCase, "Triggers", elems.size(), 1), m_cLog);
			if (elems.size() > 0)
				cLinks = AppXmlUtils.getUniqueElementByNameV2(elems.get(0), "Links", m_cLog, "XML Loader", 3);
		}

		return cLinks;
	}
}
