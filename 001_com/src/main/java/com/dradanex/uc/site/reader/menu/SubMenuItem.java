package com.dradanex.uc.site.reader.menu;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.Serializable;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that wraps the data about a specific menu item. Note that this is
 * read only except for the setup of actor requirements.
 * <p>
 * This wrapper is used for a subs menu, where during processing the underlying
 * menu needs to be checked for matching actor requirements.
 * </p>
 */
public class SubMenuItem extends MenuItem implements Serializable {
    /** Local logger variable. */
    private static Logger m_cLog = LoggerFactory.getLogger(SubMenuItem.class);

    /**
     * Unique constructor, takes the XmlElement that represents the sub menu to
     * store.
     *
     * @param cElement  The element to parse.
     *
     * @throws FatalError If the element cannot be parsed correctly
     */
    public SubMenuItem(XmlElement cElement) throws FatalError, FileFormatError {
        /* Make sure the base element is an SubMenu. */
        if (!cElement.getBaseName().equalsIgnoreCase("SubMenu")) {
            FatalError
                .throwError(m_cLog, "SubMenuItem", "Cannot create object from an " + cElement.getBaseName()
                    + "XML element.");
        }
        /* Load attributes of the element. */
        m_szName = cElement.getBaseAttrValue("Display");
        m_szCode = AppXmlUtils.getRequiredAttrV2(cElement, "ID", m_cLog, "XML Loader", 4);
        m_szTarget = cElement.getBaseAttrValue("Menu");
        m_iDisplay = DISPLAY_NORMAL;
        /* Target type 0 is a menu. */
        m_iTarget = TARGET_SUBMENU;
        /* Figure out what order to display this menu item. (optional). */
        String szOrder = cElement.getBaseAttrValue("Order");
        if (szOrder != null) {
            try {
                m_iOrder = Integer.parseInt(szOrder);
            } catch (NumberFormatException eExe) {
                StopAppXml.throwError("common.xml.fileformaterror_bad_int_attribute", StopAppXml
                    .getBadIntAttributeMap(cElement, "Order", szOrder), "XML Loader", m_cLog);
            }
        }
        m_szStyle = cElement.getBaseAttrValue("Class");
        m_szType = cElement.getBaseAttrValue("Type");
        m_szSection = cElement.getBaseAttrValue("Section");
        /* Make sure the name exists. */
        if (m_szName == null || m_szName.length() == 0) {
            StopAppXml.throwError("common.xml.fileformaterror_missing_attribute", StopAppXml
                .getMissingAttributeMap(cElement, "Display"), "XML Loader", m_cLog);
        }
        /* Make sure the target is provided. */
        if (m_szTarget == null || m_szTarget.length() == 0) {
            StopAppXml.throwError("common.xml.fileformaterror_missing_attribute", StopAppXml
                .getMissingAttributeMap(cElement, "Menu"), "XML Loader", m_cLog);
        }
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("SubMenuItem - New Menu Item (" + m_szName + ") => (" + m_szTarget
                + ") Order: " + m_iOrder);
        }
    }

    /**
     * This method looks to setup the underlying menu using the list of
     * menus provided. An item that is not a submenu will never be
     * processed. A SubMenu item that has never been setup will never
     * have their actors merged in.
     *
     * @param cMenus    The list of Menu wrappers to use for retrieving actors.
     * @return true if it was setup, false if it was not.
     */
    public boolean setupAccess(Map<String, Menu> cMenus) {
        ObjectValidator.notNull("cMenus", cMenus);
        /* Grab the menu accessed. */
        boolean bSetup = false;
        Menu cMenu = cMenus.get(getTarget());
        ObjectValidator.notNull("cMenu", cMenu);
        if (cMenu.areActorsSetup()) {
            mergeActors(cMenu);
            actorsSetupComplete();
            bSetup = true;
        }
        return bSetup;
    }
}
