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
 * Holds, for each use case ID, a map from data object name to its element. Messages found under
 * the same Data block are merged into that map.
 */
public class FileDataObjects {
	private static Logger m_cLog = LoggerFactory.getLogger(FileDataObjects.class);
	private Map<String, Map<String, XmlElement>> m_cUseCases = 
			new HashMap<String, Map<String, XmlElement>>();
	
	/**
	 * A UseCase with no Data element gets no entry. One with more than one Data element stops the
	 * load.
	 */
	protected FileDataObjects(XmlElement xmlDoc) throws FileFormatError {
		// Only error for unique Blades
		XmlElement bladesRef = AppXmlUtils.getUniqueElementByNameV2(xmlDoc, "Blades", m_cLog, "XML Loader", 4);
		List<XmlElement> useCaseList = AppXmlUtils.getByNameV2(bladesRef, "UseCase", false);
		
		for (XmlElement useCaseElement : useCaseList) {
			String useCaseId = useCaseElement.getBaseAttrValue("ID");
			List<XmlElement> dataElementsList = AppXmlUtils.getByNameV2(useCaseElement, "Data", false);
			
			// Zero Data elements falls through, and getDataMap then returns an empty map for that
			// ID.
			if (dataElementsList.size() == 1) {
				XmlElement objects = dataElementsList.get(0);

				// A later UseCase with the same ID replaces the earlier entry.
				m_cUseCases.put(useCaseId, extractObjects(objects));
			} else if (dataElementsList.size() > 1) {
				// This is an error
				StopAppXml.throwError(
						"common.xml.fileformaterror_too_many_named_child_elements", 
						StopAppXml.getTooManyNamedChildrenMap(xmlDoc, "Data", dataElementsList.size(), 1), 
						"XML Loader", 
						m_cLog);
			}
		}
	} // End constructor
	
	/**
	 * Each child of Data must carry a Name. If two children share a Name, the last one is kept.
	 */
	private Map<String, XmlElement> extractObjects(XmlElement dataElement) 
			throws FileFormatError {
		Map<String, XmlElement> objectMap = new HashMap<String, XmlElement>();
		List<XmlElement> dataChildren = dataElement.getChildren();
		
		if (dataChildren != null) {
			for (XmlElement child : dataChildren) {
				// Get the object name
				objectMap.put(
						AppXmlUtils.getRequiredAttrV2(child, "Name", m_cLog, "XML Loader", 4), 
						child);
			}
		}
		
		// Get the messages
		Map<String, XmlElement> msgsMap = createMsgs(null, dataElement);
		
		// createMsgs returns null, not an empty map, when Data has no children, so the null check
		// is required.
		if ((msgsMap != null) && (msgsMap.size() > 0)) {
			// Combine the objectMap and the msgsMap
			for (Map.Entry<String, XmlElement> entry : msgsMap.entrySet()) {
				// Object names take priority. A message whose key equals an object name is dropped
				// rather than overwriting the object.
				if (!objectMap.containsKey(entry.getKey())) {
					objectMap.put(entry.getKey(), entry.getValue());
				}
			}
		}
		
		return objectMap;
	}
	
	/**
	 * This method will get all of the messages in an object.  The object is the whole Data
	 * definition, the Children section of a Structure or a row of an Elements section of a Table2 object
	 * 
	 * @param objectName	Defined if we are processing a child record of a Structure or Table2
	 * @param object		The object defintion to get the messages from
	 * 
	 * @return				The messages found for this object, null if the object has no children
	 * 
	 * @throws FileFormatError	This on is thrown if a Structure or Table2 does not have a Name attribute
	 */
	private HashMap<String, XmlElement> createMsgs (String objectName, XmlElement object) 
			throws FileFormatError {
		// Stays null when the element has no children. Every caller checks for null before using
		// the result.
		HashMap<String, XmlElement> msgsMap = null;
		Map<String, XmlElement> tempMap = null;
		List<XmlElement> objectChildrenList = object.getChildren();
		
		if ((objectChildrenList != null) && (objectChildrenList.size() > 0)) {
			msgsMap = new HashMap<String, XmlElement>();
			
			for (XmlElement objectChild : objectChildrenList) {
				// Children with any other base name add nothing to the result.
				String objectChildName = objectChild.getBaseName();

				tempMap = null;
				
				if (objectChildName.equals("SimpleString")) {
					tempMap = new DataObjectValidations(objectChild).getMsgs();
				} else if (objectChildName.equals("ComplexString")) {
					tempMap = new DataObjectValidations(objectChild).getMsgs();
				} else if (objectChildName.equals("Number")) {
					tempMap = new DataObjectValidations(objectChild).getMsgs();
				} else if (objectChildName.equals("Structure")) {
					tempMap = processStructureMsgs(objectName, objectChild);
				} else if (objectChildName.equals("Table2")) {
					tempMap = processTableMsgs(objectName, objectChild);
				}
				
				// If there are messages, then add them
				if ((tempMap != null) && (tempMap.size() > 0)) {
					// On a key collision between children, the later child's entry wins.
					msgsMap.putAll(tempMap);
				}
			}
		}
		
		return msgsMap;
	}

	/**
	 * The Name attribute is required. Only the map from the last Children element is returned, and
	 * the result is null if there is none.
	 */
	private HashMap<String, XmlElement> processStructureMsgs (
			String structName, 
			XmlElement structure) throws FileFormatError {
		HashMap<String, XmlElement> msgsMap = null;
		String newName = AppXmlUtils.getRequiredAttrV2(structure, "Name", m_cLog, "XML Loader", 4);
		
		// If there is a prior name, append .  This allows us to match the browser
		if (structName != null) {
			// A structure Addr nested under Person becomes Person.Addr, and that dotted name is
			// passed down to deeper levels.
			newName = structName + "." + newName;
		}
		
		List<XmlElement> structureChildren = structure.getChildren();
		
		if (structureChildren != null) {
			for (XmlElement structChild : structureChildren) {
				if (structChild.getBaseName().equals("Children")) {
					msgsMap = createMsgs(newName, structChild);
				}
			}
		}
		
		return msgsMap;
	}
	
	/**
	 * Each row under Elements is read with the same dotted table name; no row index is added. The
	 * result is null when there is no Elements element.
	 */
	private HashMap<String, XmlElement> processTableMsgs (
			String tableName, 
			XmlElement table) throws FileFormatError {
		HashMap<String, XmlElement> msgsMap = null;
		String newName = AppXmlUtils.getRequiredAttrV2(table, "Name", m_cLog, "XML Loader", 4);
		
		// If there is a prior name, append .  This allows us to match the browser
		if (tableName != null) {
			newName = tableName + "." + newName;
		}
		
		List<XmlElement> tableChildren = table.getChildren();
		Map<String, XmlElement> tempMap = null;
		
		if (tableChildren != null) {
			for (XmlElement tableChild : tableChildren) {
				if (tableChild.getBaseName().equals("Elements")) {
					List<XmlElement> elementObject = tableChild.getChildren();
					
					if (elementObject != null) {
						// A new map is created for each Elements element, so only the last
						// Elements section survives.
						msgsMap = new HashMap<String, XmlElement>();
						
						for (XmlElement row : elementObject) {
							tempMap = createMsgs(newName, row);
							
							if ((tempMap != null) && (tempMap.size() > 0)) {
								msgsMap.putAll(tempMap);
							}
						}
					}
				}
			}
		}
		
		return msgsMap;
	}
	
	/**
	 * Get a unmodifiable map of all of the data objects that can be referenced by the input
	 * use case ID.
	 * 
	 * @param useCaseId	The use case ID to get the data objects
	 * 
	 * @return			The map of the data objects, empty if the use case has none
	 */
	public Map<String, XmlElement> getDataMap(String useCaseId) {
		// The returned map is a read-only view of the stored map.
		Map<String, XmlElement> tempMap = m_cUseCases.get(useCaseId);

		if (tempMap == null) {
			tempMap = new HashMap<>();
		}
		
		return Collections.unmodifiableMap(tempMap);
	}
}
