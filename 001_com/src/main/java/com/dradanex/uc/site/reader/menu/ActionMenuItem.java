package com.dradanex.uc.site.reader.menu;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.reader.file.FileUseCase;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that wraps the data about a specific action/menu item/menu entry ( the
 * whole list points you at the same thing in different ways depending on context ).
 * Note that this is read only except for the setup of actor requirements.
 * <p>
 * This wrapper is used for an action, which means that it will ultimately
 * lead to either a single or multiple use cases, depending on the actor.
 * </p>
 */
public class ActionMenuItem extends MenuItem implements Serializable {
    /** Generate a SerialVersionUID for this class. */
    private static final long serialVersionUID = -2214297330865608823L;

    /** Local logger variable. */
    private static Logger m_cLog = LoggerFactory.getLogger(ActionMenuItem.class);

    /**
     * Unique constructor, takes the XmlElement that represents the action to
     * store. The use case parameter supplies the actors of use case targets.
     *
     * @param cUseCase  The use case this object is part of.
     * @param cElement  The element to parse.
     *
     * @throws FatalError If the element cannot be parsed correctly
     */
    public ActionMenuItem(FileUseCase cUseCase, XmlElement cElement) throws FatalError,
        FileFormatError {
        ObjectValidator.notNull("cUseCase", cUseCase);
        ObjectValidator.notNull("cElement", cElement);
        /* Make sure the base element is an Action. */
        if (!cElement.getBaseName().equalsIgnoreCase("Action")) {
            FatalError.throwError(m_cLog, "ActionMenuItem", "Cannot create object from an "
                + cElement.getBaseName() + "XML element.");
        }
        /* Load the attributes of the element (must exist). */
        m_szName = AppXmlUtils.getRequiredAttrV2(cElement, "Display", m_cLog, "XML Loader",
            4);
        m_szCode = AppXmlUtils.getRequiredAttrV2(cElement, "ID", m_cLog, "XML Loader", 4);
        m_szStyle = cElement.getBaseAttrValue("Class");
        m_szType = cElement.getBaseAttrValue("Type");
        m_szSection = cElement.getBaseAttrValue("Section");
        String szObf = cElement.getBaseAttrValue("Obfuscate");
        if (szObf != null && szObf.equalsIgnoreCase("false")) {
            m_bObfuscate = false;
        }
        /* The target is either a UseCase (1) or a URL (2). */
        String szTarget = cElement.getBaseAttrValue("UseCase");
        if (szTarget == null) {
            szTarget = cElement.getBaseAttrValue("URL");
            if (szTarget == null) {
                FatalError
                    .throwError(
                        m_cLog,
                        "ActionMenuItem(XmlElement)",
                        "An action declaration under menu does not contain either of the "
                            + "two required attributes - sorriso:UseCase and sorriso:URL");
            } else {
                m_iTarget = TARGET_URL;
            }
        } else {
            m_iTarget = TARGET_USECASE;
        }
        m_szTarget = szTarget;
        /*
         * Now that the name of the required attribute is known, parse the actor requirements,
         * as is standard.
         */
        if (m_iTarget == TARGET_USECASE) {
            setActors(cUseCase.getActors(m_szTarget));
        } else {
            setActors(null);
        }
        actorsSetupComplete();
        m_iDisplay = DISPLAY_NORMAL;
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
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("SubMenuItem - New Menu Item (" + m_szName + ") => (" + m_szTarget
                + ") Order: " + m_iOrder);
        }
    }

}
