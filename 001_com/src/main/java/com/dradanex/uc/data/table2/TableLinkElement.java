package com.dradanex.uc.data.table2;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * A cell that contains a link to be clicked on rather than an input item.
 */
public class TableLinkElement extends BaseTableElement implements Serializable {
    /**
     * Serialization Constant
     */
    private static final long serialVersionUID = 1L;
    /**
     * Common logger
     */
    private static Logger m_cLogger = LoggerFactory.getLogger(TableLinkElement.class);
    /**
     * Static values
     */
    public static final int TYPE_STATIC = 1;
    /**
     * TYPE_TABLE_ELEMENT treats the value as a key into the row's data, and TYPE_DATA_OBJECT
     * treats it as the name of a data object in this element's use case.
     */
    public static final int TYPE_TABLE_ELEMENT = 2;
    public static final int TYPE_DATA_OBJECT = 3;


    /**
     * Display text of the link itself
     */
    private String m_szValue;
    /**
     * Value type of the contents of #szValue
     */
    private int m_iValueType;
    /**
     * Action to take when the link is clicked on
     */
    private String m_szAction;
    /**
     * All the parameters for the link
     */
    private List<TableParameter> m_cParameters;


    /**
     * Constructor that takes an overall type and the XML describing the table
     * itself.
     *
     * @param element Instance of XmlElement for the table itself
     * @param szUseCase   Use case to which the table belongs
     * @param szTableName Name of the table
     */
    protected TableLinkElement(XmlElement element, String szUseCase, String szTableName) {
        super(1, element, szUseCase);

        XmlElement cTableLinkElement = null;

        List children = element.getChildren();

        // Exactly one child is accepted. A null child list counts as zero children, and any other
        // count is passed to StopAppXml.
        if (children != null && children.size() == 1) {
            cTableLinkElement = (XmlElement) children.get(0);
        } else if (children != null && children.size() != 0) {
            StopAppXml.throwTooManyChildren(element.getBaseName(), children.size(), 1);
        } else {
            StopAppXml.throwTooFewChildren(element.getBaseName(), 0, 1);
        }

        /* Get the action */
        XmlElement cAction = AppXmlUtils.getUniqueElementByNameV2(cTableLinkElement, "Action");
        m_szAction = cAction.getValue();

        /* Get the value */
        XmlElement cValue = AppXmlUtils.getUniqueElementByNameV2(cTableLinkElement, "Value");
        String szTempType = cValue.getBaseAttrValue("type");

        // Any type other than "dataElement" or "tableElement" is read as static text.
        if (szTempType.equals("dataElement")) {
            m_iValueType = TYPE_DATA_OBJECT;
        } else if (szTempType.equals("tableElement")) {
            m_iValueType = TYPE_TABLE_ELEMENT;
        } else {
            m_iValueType = TYPE_STATIC;
        }

        // This is display text only for TYPE_STATIC; for the other types it is a lookup key.
        m_szValue = cValue.getValue();

        /* Set up the parameters */
        m_cParameters = new LinkedList<TableParameter>();

        /* Get any parameters defined */
        List cParameterSets = AppXmlUtils.getByNameV2(cTableLinkElement, "Parameters", true);

        // Params from every Parameters block are flattened into one list in document order, so the
        // list is empty when there are none.
        for (Iterator i = cParameterSets.iterator(); i.hasNext(); ) {
            XmlElement curElement = (XmlElement) i.next();
            List cParams = AppXmlUtils.getByNameV2(curElement, "Param", false);

            for (Iterator j = cParams.iterator(); j.hasNext(); ) {
                XmlElement curParam = (XmlElement) j.next();
                // TargetDataObject becomes the target-side ID and TableObject the source-side ID
                // of the parameter.
                String szTarget = AppXmlUtils.getRequiredAttrV2(curParam, "TargetDataObject", m_cLogger, "Data Management", 4);
                String szSource = AppXmlUtils.getRequiredAttrV2(curParam, "TableObject", m_cLogger, "Data Management", 4);

                TableParameter cNewParam = new TableParameter(szTarget, szSource);

                m_cParameters.add(cNewParam);
            }
        }
    }

    /**
     * Gets the type of value described by the link.
     *
     * @return The type of value
     */
    public int getValueType() {
        return m_iValueType;
    }

    /**
     * Gets the basic value of the link, as defined by the value type.  Does
     * not do any processing/functions but just returns what the display will be.
     *
     * @param cInfo The user running this link
     * @param cRow  Associated row for the link
     * @return The value as defined under this TableLinkElement
     */
    public String getValueString(UserInfo cInfo, TableRow cRow) {
        // The user and row are ignored; this always returns the raw configured value.
        return m_szValue;
    }

    /**
     * Gets the transformed value of this element.
     *
     * @param cRow Associated row for the link
     * @return The value to display, or an empty string if there is none
     */
    public String getDisplayValue(TableRow cRow) {
        // The row, session user and application are required even for static values.
        ObjectValidator.notNull("cRow", cRow);
        String szData = "";
        UserInfo cInfo = Session.getUser();
        ObjectValidator.notNull("cInfo", cInfo);
        IApplicationInfo cApp = Session.getApp();
        ObjectValidator.notNull("cApp", cApp);

        String szValue;

        if (m_iValueType == TYPE_STATIC) {
            szValue = getValueString(cInfo, cRow);
        } else if (m_iValueType == TYPE_TABLE_ELEMENT) {
            // A key that is missing from the row yields "" through TableRow.getValue.
            szValue = cRow.getValue(getValueString(cInfo, cRow));
        } else if (m_iValueType == TYPE_DATA_OBJECT) {
            DataRepositoryLocker cDR = (DataRepositoryLocker)cApp.retrieveObject("data.repository.locker");
            // The name is resolved in the use case this element was built for, not in the
            // currently active one.
            BaseObject cObject = cDR.getData(cInfo, m_szUseCase, getValueString(cInfo, cRow));
            szValue = cObject.getStringValue();
        } else {
            /* Shouldn't get here for now, so read as static */
            szValue = getValueString(cInfo, cRow);
        }

        // A null value is turned into "", so callers never receive null.
        if (szValue == null) {
            szValue = "";
        }

        return szValue;
    }


    /**
     * Returns the action that the link will take.  Does no processing and just
     * returns the action as defined in this TableLinkElement object
     *
     * @param info Current user
     * @param cRow Associated row for the link
     * @return The action as defined under this TableLinkElement
     */
    public String getAction(UserInfo info, TableRow cRow) {
        return m_szAction;
    }

    /**
     * Gets the parameter list for the link
     *
     * @return Parameter list associated with action.
     */
    public List<TableParameter> getParameters() {
        return m_cParameters;
    }


}
