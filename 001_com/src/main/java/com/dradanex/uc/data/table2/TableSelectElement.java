package com.dradanex.uc.data.table2;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A table cell element that shows whether a row is selected in a target
 * persona list.
 */
public class TableSelectElement extends BaseTableElement implements Serializable {

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = -7612526186373003431L;
    /**
     * Internal logger.
     */
    private static Logger m_cLogger = LoggerFactory.getLogger(TableSelectElement.class);
    /**
     * Target persona list
     */
    private String m_szTargetObjectName = null;

    /**
     * Constructor.
     *
     * @param cElement XML describing the element
     * @param szUseCase   Use case to which the table belongs
     * @param szTableName Name of the table
     */
    protected TableSelectElement(XmlElement cElement, String szUseCase, String szTableName) {
        super(2, cElement, szUseCase);

        XmlElement cTableSelectElement = null;

        List cElements = cElement.getChildren();

        // Exactly one child is accepted, and a null child list counts as zero children.
        if (cElements != null && cElements.size() == 1) {
            cTableSelectElement = (XmlElement) cElements.get(0);
        } else if (cElements != null && cElements.size() != 0) {
            StopAppXml.throwTooManyChildren(cElement.getBaseName(), cElements.size(), 1);
        } else {
            StopAppXml.throwTooFewChildren(cElement.getBaseName(), 0, 1);
        }

        /* Target object */
        XmlElement cBase = AppXmlUtils.getUniqueElementByNameV2(cTableSelectElement, "TargetObject", m_cLogger, "Data Management", 4);
        // Only the name is kept. The list itself is looked up again on every getTargetObject call.
        m_szTargetObjectName = AppXmlUtils.getRequiredValue(cBase, m_cLogger, "Data Management", 4);
    }

    /**
     * Gets the target persona list from the data repository.
     *
     * @return The target object
     */
    public PersonaList getTargetObject() {
        UserInfo cInfo = Session.getUser();
        ObjectValidator.notNull("cInfo", cInfo);

        IApplicationInfo cApp = Session.getApp();
        ObjectValidator.notNull("cApp", cApp);

        DataRepositoryLocker cDR = (DataRepositoryLocker)cApp.retrieveObject("data.repository.locker");

        // The stored object must be a PersonaList.
        return (PersonaList) cDR.getData(cInfo, m_szUseCase, m_szTargetObjectName);
    }

    /**
     * Whether the row is selected in the target object.
     *
     * @param cRow Row to check
     * @return true if this object is selected.
     */
    public boolean isSelected(TableRow cRow) {
        ObjectValidator.notNull("cRow", cRow);
        PersonaList cTarget = getTargetObject();

        // The row's ID is compared as given, so a meta-row is matched by its "M" + number form.
        String[] curList = cTarget.getSelected();
        String szId = cRow.getId();

        boolean bFound = false;

        /* Search the list for it */
        for (int i = 0; i < curList.length && !bFound; i++) {
            // The selected entries must be non-null, and the search stops at the first match.
            if (curList[i].equals(szId)) {
                /* This is a selected item, so set flag for it */
                bFound = true;
            }
        }

        return bFound;
    }


}
