package com.dradanex.uc.site.reader.file;

import com.dradanex.uc.common.MessageDataUtils;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.reader.MessageDataObject;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For each blade ID, holds three maps built from its single Objects element: links by Name, cases
 * by Name, and messages by message data ID.
 */
public class FileObjects {
	private static Logger m_cLog = LoggerFactory.getLogger(FileObjects.class);
	private HashMap<String, Map<String, XmlElement>> m_cLinks = 
    		new HashMap<String, Map<String, XmlElement>>();
	private HashMap<String, Map<String, XmlElement>> m_cCases = 
    		new HashMap<String, Map<String, XmlElement>>();
	private HashMap<String, Map<String, XmlElement>> m_cMsgs = 
    		new HashMap<String, Map<String, XmlElement>>();
	
	protected FileObjects(XmlElement xmlDoc) throws FileFormatError {
		XmlElement bladesRef = AppXmlUtils.getUniqueElementByNameV2(xmlDoc, "Blades", m_cLog, "XML Loader", 4);
		List<XmlElement> blades = bladesRef.getChildren();
		
		if (blades != null) {
            for (XmlElement bladeElement : blades) {
            	// Every child of Blades is read this way, so each one must carry an ID.
            	String bladeId = AppXmlUtils.getRequiredAttrV2(bladeElement, "ID", m_cLog, "XML Loader", 4);
            	List<XmlElement> objectsChildren = AppXmlUtils.getByNameV2(bladeElement, "Objects", false);
            	
            	// A blade with zero or several Objects elements gets no entry, and the getters
            	// then return empty maps.
            	if (objectsChildren.size() == 1) {
            		XmlElement objectsObj = objectsChildren.get(0);
            		
            		m_cLog.debug("buildLinks - Extracting object information for: " + bladeId);
            		// All three maps are built from the same Objects element.
            		m_cLinks.put(bladeId, buildLinks(objectsObj));
            		m_cCases.put(bladeId, buildCases(objectsObj));
            		m_cMsgs.put(bladeId, buildMessages(objectsObj));
            	}
            }
		}
	}
	
	/**
	 * Receives the Objects element despite the parameter name. If two links share a Name, the last
	 * one wins.
	 */
	private Map<String, XmlElement> buildLinks(XmlElement bladeElement) 
			throws FileFormatError {
		Map<String, XmlElement> linkmap = new HashMap<String, XmlElement>();
		
		for(XmlElement link : AppXmlUtils.getByNameV2(bladeElement, "Link", false)) {
    		linkmap.put(
    				AppXmlUtils.getRequiredAttrV2(link, "Name", m_cLog, "XML Loader", 4), 
    				link);
    	}
		
		return linkmap;
	}
	
	private Map<String, XmlElement> buildCases(XmlElement bladeElement) 
    		throws FileFormatError {
    	Map<String, XmlElement> map = new HashMap<String, XmlElement>();
    
    	for(XmlElement index: AppXmlUtils.getByNameV2(bladeElement, "Case", false)) {
    		String targetName = AppXmlUtils.getRequiredAttrV2(index, "Name", m_cLog, "XML Loader", 4);
                   
    		map.put(targetName, index);
    		
    		// The guard skips building the message string when debug logging is off.
    		if (m_cLog.isDebugEnabled()) {
    			m_cLog.debug("buildCases - Found target name: (" + targetName + ")");
    		}
    	}
        
    	return map;
    }
	
	/**
	 * The key is derived from the message Name by MessageDataUtils, not the Name itself, so two
	 * names that derive the same key keep only the last one. Each message must also have a value.
	 */
	private Map<String, XmlElement> buildMessages(XmlElement bladeElement) 
    		throws FileFormatError {
    	Map<String, XmlElement> map = new HashMap<String, XmlElement>();
    
    	for(XmlElement message : AppXmlUtils.getByNameV2(bladeElement, "Messages", false)) {
    		String messageName = AppXmlUtils.getRequiredAttrV2(message, "Name", m_cLog, "XML Loader", 4);
                   
    		map.put(
    				MessageDataUtils.getMessageDataId(messageName), 
    				MessageDataObject.create(
    						messageName, 
    						AppXmlUtils.getRequiredValue(message, m_cLog, "XML Loader", 4)));
    		
    		if (m_cLog.isDebugEnabled()) {
    			m_cLog.debug("buildMessages - Found message name: (" + messageName + ")");
    		}
    	}
        
    	return map;
    }  
	
	/**
	 * Get the unmodifiable map of all of the links
	 * 
	 * @param bladeId	The blade ID to get the map for
	 * 
	 * @return			The map, if no blade is found, then return an empty map
	 */
	public Map<String, XmlElement> getLinks(String bladeId) {
		Map<String, XmlElement> map = m_cLinks.get(bladeId);
		
		if (map == null) {
			map = new HashMap<String, XmlElement>();
		}
		
		// The result is read-only whether it wraps the stored map or a new empty one.
		return Collections.unmodifiableMap(map);
	}
	
	/**
	 * Get the unmodifiable map of all of the cases
	 * 
	 * @param bladeId	The blade ID to get the map for
	 * 
	 * @return			The map, if no blade is found, then return an empty map
	 */
	public Map<String, XmlElement> getCases(String bladeId) {
		Map<String, XmlElement> map = m_cCases.get(bladeId);
		
		if (map == null) {
			m_cLog.debug("getCases - No cases defined for (" + bladeId + ")");
			map = new HashMap<String, XmlElement>();
		}
		
		return Collections.unmodifiableMap(map);
	}
	
	/**
	 * Get the unmodifiable map of all of the messages
	 * 
	 * @param bladeId	The blade ID to get the map for
	 * 
	 * @return			The map, if no blade is found, then return an empty map
	 */
	public Map<String, XmlElement> getMsgs(String bladeId) {
		Map<String, XmlElement> map = m_cMsgs.get(bladeId);
		
		if (map == null) {
			m_cLog.debug("getMsgs - No messages defined for (" + bladeId + ")");
			map = new HashMap<String, XmlElement>();
		}
		
		return Collections.unmodifiableMap(map);
	}
}
