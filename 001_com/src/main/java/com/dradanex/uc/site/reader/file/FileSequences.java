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
 * This class will hold the definition for each use case
 */
public class FileSequences {
	/**
	 * For each use case ID, holds the start value, the screens by Name and the actions by Name,
	 * all taken from its single Commands element.
	 */
	private static Logger m_cLog = LoggerFactory.getLogger(FileSequences.class);
	private HashMap<String, String> m_cStart =
			new HashMap<String, String>();
	private HashMap<String, Map<String, XmlElement>> m_cScreens = 
    		new HashMap<String, Map<String, XmlElement>>();
	private HashMap<String, Map<String, XmlElement>> m_cActions =
			new HashMap<String, Map<String, XmlElement>>();
	
	/**
	 * A UseCase without Commands gets no entries, so getStart returns null and the map getters
	 * return empty maps.
	 */
	protected FileSequences(XmlElement xmlDoc) throws FileFormatError {
		// Only error for unique Blades
		XmlElement bladesRef = AppXmlUtils.getUniqueElementByNameV2(xmlDoc, "Blades", m_cLog, "XML Loader", 4);
		List<XmlElement> useCaseList = AppXmlUtils.getByNameV2(bladesRef, "UseCase", false);
		
		for (XmlElement useCaseElement : useCaseList) {
			String useCaseId = useCaseElement.getBaseAttrValue("ID");
			List<XmlElement> commandsList = AppXmlUtils.getByNameV2(useCaseElement, "Commands", false);
			
			// Start is read first and must exist uniquely with a value. If it fails, the load
			// stops before screens and actions are read.
			if (commandsList.size() == 1) {
				XmlElement commands = commandsList.get(0);

				// Get the start element
				extractStart(useCaseId, commands);
				
				// Extract all of the screens
				extractScreens(useCaseId, commands);

				// Extract all of the commands
				extractActions(useCaseId, commands);

			} else if (commandsList.size() > 1) {
				// This is an error, this should be a unique block
				StopAppXml.throwError(
						"common.xml.fileformaterror_too_many_named_child_elements", 
						StopAppXml.getTooManyNamedChildrenMap(xmlDoc, "Commands", commandsList.size(), 1), 
						"XML Loader", 
						m_cLog);
			}
		}
	} // End constructor
	
	private void extractStart(String useCase, XmlElement commands) 
			throws FileFormatError {
		XmlElement startElement = AppXmlUtils.getUniqueElementByNameV2(commands, "Start", m_cLog, "XML Loader", 4);

		m_cStart.put(useCase, AppXmlUtils.getRequiredValue(startElement, m_cLog, "XML Loader", 4));
	}
	
	private void extractScreens(String useCase, XmlElement commands) 
			throws FileFormatError {
		// Zero or several Screens elements under Commands are skipped without an error, leaving no
		// entry.
		List<XmlElement> screensList = AppXmlUtils.getByNameV2(commands, "Screens", false);
		
		if (screensList.size() == 1) {
			// The capacity hint is always 1 here; the map grows as children are added.
			HashMap<String, XmlElement> elementsMap = new HashMap<String, XmlElement>(screensList.size());
	        List<XmlElement> elementsChildren = screensList.get(0).getChildren();
	        
	        if (elementsChildren != null) {
	        	// Each child must carry a Name, and a duplicate Name keeps the last element. These
	        	// screens are keyed by Name, unlike FileScreens, which keys by ID.
	        	for(XmlElement screenDefinition : elementsChildren) {
	        		// For each child, get the name and add it to the elements list
	        		elementsMap.put(
	        				AppXmlUtils.getRequiredAttrV2(screenDefinition, "Name", m_cLog, "XML Loader", 4), 
	        				screenDefinition);
	        	}
	        }
	        
	        m_cScreens.put(useCase, elementsMap);
		}
	}
	
	private void extractActions(String useCase, XmlElement commands) 
			throws FileFormatError {
		// Zero or several Actions elements are skipped without an error. getCommands reads this
		// map.
		List<XmlElement> actionsList = AppXmlUtils.getByNameV2(commands, "Actions", false);
		
		if (actionsList.size() == 1) {
			HashMap<String, XmlElement> commandsMap = new HashMap<String, XmlElement>(actionsList.size());
	        List<XmlElement> commandsChildren = actionsList.get(0).getChildren();
	        
	        if (commandsChildren != null) {
	        	for(XmlElement command : commandsChildren) {
	        		// For each child, get the name and add it to the commands list
	        		commandsMap.put(
	        				AppXmlUtils.getRequiredAttrV2(command, "Name", m_cLog, "XML Loader", 4), 
	        				command);
	        	}
	        }
	        
	        m_cActions.put(useCase, commandsMap);
		}
	}
	
	/**
	 * Get an immutible map of screens for a particular use case.
	 * 
	 * @param useCase	The use case ID to get the screens for
	 * 
	 * @return			The map of screens.  If no screens for this use case, the map will be empty
	 */
	public Map<String, XmlElement> getScreens(String useCase) {
		Map<String, XmlElement> screens = m_cScreens.get(useCase);
		
		if (screens == null) {
			screens = new HashMap<>();
		}
		
		return Collections.unmodifiableMap(screens);
	}
	
	/**
	 * Get an immutible map of the commands for a particular use case.  If there are no
	 * commands for the input use case, then this will return an empty map.
	 * 
	 * @param useCase	The use case ID to get the commands for
	 * 
	 * @return			An immutible map of the commands
	 */
	public Map<String, XmlElement> getCommands(String useCase) {
		Map<String, XmlElement> commands = m_cActions.get(useCase);
		
		if (commands == null) {
			commands = new HashMap<>();
		}
		
		return Collections.unmodifiableMap(commands);
	}
	
	/**
	 * Get the start screen for a particular use case
	 * 
	 * @param useCase	The use case ID of the start screen to get
	 * 
	 * @return			The start screen ID, or null if there is no start screen ID for this use case
	 */
	public String getStart(String useCase) {
		// Returns null when the use case had no Commands element.
		return m_cStart.get(useCase);
	}
}
