package com.dradanex.uc.site.reader.file;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class will allow us to get the screen definitions for a particular use case
 */
public class FileScreens {
	private static Logger m_cLog = LoggerFactory.getLogger(FileScreens.class);
	private Map<String, Map<String, XmlElement>> m_cUseCases = 
			new HashMap<String, Map<String, XmlElement>>();
	/**
	 * Holds the screens of a UseCase whose ID is missing or empty. It starts empty, so getGlobal
	 * never returns null.
	 */
	private Map<String, XmlElement> m_cGlobal = new HashMap<String, XmlElement>();
	
	protected FileScreens(XmlElement xmlDoc) throws FileFormatError {
		// Only error for unique Blades
		XmlElement bladesRef = AppXmlUtils.getUniqueElementByNameV2(xmlDoc, "Blades", m_cLog, "XML Loader", 4);
		List<XmlElement> useCaseList = AppXmlUtils.getByNameV2(bladesRef, "UseCase", false);
		
		for (XmlElement useCaseElement : useCaseList) {
			String useCaseId = useCaseElement.getBaseAttrValue("ID");
			List<XmlElement> screensList = AppXmlUtils.getByNameV2(useCaseElement, "Screens", false);
			
			if (screensList.size() == 1) {
				XmlElement screens = screensList.get(0);

				// If several UseCases lack an ID, the last one replaces the global screens rather
				// than merging with them.
				if ((useCaseId == null) || (useCaseId.length() <= 0)) {
					// This is the global use case id
					m_cGlobal = extractScreens(screens);
				} else {
					// A repeated use case ID replaces the earlier screens.
					m_cUseCases.put(useCaseId, extractScreens(screens));
				}
			} else if (screensList.size() > 1) {
				// This is an error
				StopAppXml.throwError(
						"common.xml.fileformaterror_too_many_named_child_elements", 
						StopAppXml.getTooManyNamedChildrenMap(xmlDoc, "Screens", screensList.size(), 1), 
						"XML Loader", 
						m_cLog);
			}
		}
	} // End constructor
	 
	/**
	 * Only Screen children are allowed, and any other element stops the load. Screens are keyed by
	 * ID, and a duplicate ID keeps the last one.
	 */
	private Map<String, XmlElement> extractScreens(XmlElement screenDefinitions) 
			throws FileFormatError {
		HashMap<String, XmlElement> screens = new HashMap<String, XmlElement>();
		List<XmlElement> screenDefinitionsChildren = screenDefinitions.getChildren();
		
		if (screenDefinitionsChildren != null) {
			for (XmlElement screenDefinition : screenDefinitionsChildren) {
				if (screenDefinition.getBaseName().equals("Screen")) {
					// Get the screen ID and add this screen to the map
					screens.put(
							AppXmlUtils.getRequiredAttrV2(screenDefinition, "ID", m_cLog, "XML Loader", 4), 
							screenDefinition);
				} else {
					// This is an error
					StopAppXml.throwError(
							"common.xml.fileformaterror_unknown_element", 
							StopAppXml.getUnknownElementMap(screenDefinitions, screenDefinition), 
							"XML Loader", 
							m_cLog);
				}
			}
		}
		
		
		return screens;
	}
	
	/**
	 * Get an immutibe map of the global screens
	 * 
	 * @return		The map of global screens
	 */
	public Map<String, XmlElement> getGlobal() {
		return Collections.unmodifiableMap(m_cGlobal);
	}
	
	/**
	 * Get an immutibe map of screens for a particular use case.
	 * 
	 * @param useCaseId		The use case ID to get the screens for
	 * 
	 * @return				The map of screens.  If no screens for this use case, the map will be empty
	 */
	public Map<String, XmlElement> getScreens(String useCaseId) {
		Map<String, XmlElement> screens = m_cUseCases.get(useCaseId);
		
		if (screens == null) {
			screens = new HashMap<>();
		}
		
		return Collections.unmodifiableMap(screens);
	}
}
