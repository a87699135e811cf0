package com.dradanex.uc.site.reader.file;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.reader.ReaderFileErrors;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the main menu IDs, the menus with their item IDs, and reverse links from items and
 * submenus up to the menus that contain them. getActive uses those reverse links.
 */
public class FileMenu {
	private static Logger m_cLog = LoggerFactory.getLogger(FileMenu.class);

	private HashSet<String> m_cMain = new HashSet<String>();
	private HashMap<String, XmlElement> m_cItems = new HashMap<String, XmlElement>();
	private HashMap<String, List<String>> m_cMenus = new HashMap<String, List<String>>();
	/**
	 * Key is either a submenu's menu ID or an action item ID. Value is the set of menu IDs that
	 * contain it.
	 */
	private HashMap<String, Set<String>> m_cFrom = new HashMap<String, Set<String>>();
	/**
	 * Maps a use case ID to the IDs of the Action items that point at it.
	 */
	private HashMap<String, Set<String>> m_cUseCase = new HashMap<String, Set<String>>();

	/**
	 * Digest the menu information
	 * 
	 * @param xmlDoc		The XML document
	 * 
	 * @throws FileFormatError	Main menus with no unique values, Menus with no ID, no unique menuitem
	 */
	protected FileMenu(XmlElement xmlDoc) throws FileFormatError, FatalError {
		List<XmlElement> mainMenuList = AppXmlUtils.getElementsOnPathV2(
				xmlDoc, 
				new String[] {"Application", "MainMenus"}, 
				new int[] {1, 1}, 
				null,
				m_cLog, 
				"XML Loader",
				4);
		
		for (XmlElement mainMenu : mainMenuList) {
			// Main menu values are kept in a set, so repeated values collapse into one.
			m_cMain.add(AppXmlUtils.getRequiredValue(mainMenu, m_cLog, "XML Loader", 4));
		}
		
		List<XmlElement> menuList = AppXmlUtils.getElementsOnPathV2(
				xmlDoc, 
				new String[] {"Triggers", "Menus"}, 
				new int[] {1, 1}, 
				null,
				m_cLog, 
				"XML Loader",
				4);
		
		// Item IDs are checked across all menus, not only within one menu.
		for (XmlElement menuElement : menuList) {
			processMenu(menuElement);
		}
	}
    
	/**
	 * Extract all of the menu information contained in this menu element
     *
     * @param menu			The menu element to process
     *
     * @throws FileFormatError	If the menu or an item has no ID, or an item is unknown
     */
    private void processMenu (XmlElement menu) throws FileFormatError {
        String menuId = AppXmlUtils.getRequiredAttrV2(menu, "ID", m_cLog, "XML Loader", 4);
        List<XmlElement> childList = menu.getChildren();
        // Item IDs are stored in document order.
        List<String> itemIds = new ArrayList<String>(childList.size());
    	
        // Get all of the menu items
    	for (int i = 0; i < childList.size(); i++) {
    		XmlElement item = childList.get(i);
    		String itemId = AppXmlUtils.getRequiredAttrV2(item, "ID", m_cLog, "XML Loader", 4);
    		
    		// A repeated item ID, even in another menu, goes to throwDuplicateMenuId.
    		if (!m_cItems.containsKey(itemId)) {
    			m_cItems.put(itemId, item);
    			itemIds.add(itemId);
    		} else {
    			ReaderFileErrors.throwDuplicateMenuId(item, itemId);
    		}
    		
    		// Create from relationships based on the item.  This will handle submenu and action elements
    		if (item.getBaseName().equals("SubMenu")) {
    			// The link is keyed by the target menu ID, not by the SubMenu item ID. This lets
    			// getActive climb from a menu to its parent menus.
    			String subMenuId = AppXmlUtils.getRequiredAttrV2(item, "Menu", m_cLog, "XML Loader", 4);
    			Set<String> fromSet = m_cFrom.get(subMenuId);
    			
    			if (fromSet != null) {
    				fromSet.add(menuId);
    			} else {
    				fromSet = new HashSet<String>();
    				fromSet.add(menuId);
    				m_cFrom.put(subMenuId, fromSet);
    			}
    		} else if (item.getBaseName().equals("Action")) {
    			// An Action must have either UseCase or URL. URL-only actions get no reverse link,
    			// so they never show as active.
    			String useCaseId = item.getBaseAttrValue("UseCase");
    			
    			if (useCaseId == null) {
    				// If not a use case, then make sure this is an external link
    				if (item.getBaseAttrValue("URL") == null) {
    					// This is bad
    					StopAppXml.throwError(
    							"common.xml.fileformaterror_unknown_element", 
    							StopAppXml.getUnknownElementMap(menu, item), 
    							"XML Loader", 
    							m_cLog);
    				}
    			} else {
    				// Create a relationship between this item and the use case
    				Set<String> useCaseSet = m_cUseCase.get(useCaseId);
    				
    				if (useCaseSet != null) {
    					useCaseSet.add(itemId);
    				} else {
    					useCaseSet = new HashSet<String>();
    					useCaseSet.add(itemId);
    					m_cUseCase.put(useCaseId, useCaseSet);
    				}
    				
    				// Create a relationship between the menu and this item
    				Set<String> fromSet = m_cFrom.get(itemId);
    				
        			if (fromSet != null) {
        				fromSet.add(menuId);
        			} else {
        				fromSet = new HashSet<String>();
        				fromSet.add(menuId);
        				m_cFrom.put(itemId, fromSet);
        			}
    			}
    		} else {
    			// Unknown element
    			StopAppXml.throwError(
    					"common.xml.fileformaterror_unknown_element", 
    					StopAppXml.getUnknownElementMap(menu, item), 
    					"XML Loader", 
    					m_cLog);			}
    	}

    	m_cMenus.put(menuId, itemIds);
    }

	/**
	 * Get the IDs of all of the main menus
	 * 
	 * @return	The list of all of the main menus
	 */
	public Set<String> getMainMenus() {
		return Collections.unmodifiableSet(m_cMain);
	}
	
	/**
	 * Get all of the menus
	 * 
	 * @return	The IDs of all of the menues
	 */
	public Set<String> getMenus() {
		return Collections.unmodifiableSet(m_cMenus.keySet());
	}
	
	/**
	 * Get the specified menu
	 * 
	 * @param menuId	The ID of the menu to get
	 * 
	 * @return			The menu, null if there was not a menu for that ID
	 */
	public List<String> getMenu(String menuId) {
		List<String> resultList = m_cMenus.get(menuId);
		
		if (resultList != null) {
			// Wraps the stored list without copying it.
			resultList = Collections.unmodifiableList(m_cMenus.get(menuId));
		}
		
		return resultList;
	}
	
	/**
	 * Get the menu item for the specifed menu item ID
	 * 
	 * @param itemId	The menu item ID to get
	 * 
	 * @return			The Item element, or null if it does not exist
	 */
	public XmlElement getItem(String itemId) {
		return m_cItems.get(itemId);
	}
	
	/**
	 * Get a Set of all of the active menu items based on the input use case id. This definition
	 * of active is simple. Take every menu item that is linked to the input use case.  Then
	 * take all of the menus and menu items above those menu items, up to the top. These are
	 * the active tabs that need to be highlighted on the menu.
	 * 
	 * @param useCaseId	The Use Case ID to find all of the active menu items
	 * 
	 * @return			The set of menu items linked to this use case
	 */
	public Set<String> getActive(String useCaseId) {
		// Walks upward breadth-first from each linked action item. For example, item i1 in menu
		// m2, where m2 is a SubMenu target in m1, gives {i1, m2, m1}.
		Set<String> activeSet = new HashSet<String>();
		Set<String> linkedSet = m_cUseCase.get(useCaseId);
		Set<String> tempSet = null;
		// The queue is not de-duplicated, so a menu reached by two paths is processed twice. The
		// walk relies on submenu links having no cycle.
		List<String> process = new LinkedList<String>();
				
		if (linkedSet != null) {
			process.addAll(linkedSet);
			
			// Loop through all of the menu items and add them to the active list
			while (process.size() > 0) {
				// Removing from the head of a LinkedList is constant time, so this acts as a
				// queue.
				String removed = process.remove(0);
				
				tempSet = m_cFrom.get(removed);
				activeSet.add(removed);
				
				if (tempSet != null) {
					process.addAll(tempSet);
				}
			}
		}
		
		return activeSet;
	}
}
