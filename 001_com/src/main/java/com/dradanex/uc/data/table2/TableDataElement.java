package com.dradanex.uc.data.table2;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepository;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.access.LocalTableValues;
import com.dradanex.uc.data.access.PersistentValues;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A table element that builds one data object per row from the single data
 * object XML definition it contains.
 */
public class TableDataElement extends BaseTableElement implements Serializable {

    private static final long serialVersionUID = -4135949199207699544L;

    private XmlElement m_cDataObjectXml = null;
    private String m_szTableName = null;
    private PersonaTable2 m_cTable;

    protected TableDataElement(XmlElement cInputXml, PersonaTable2 cTable, String szUseCase, String szTableName) {
        super(0, cInputXml, szUseCase);

        List<XmlElement> children = cInputXml.getChildren();

        // Exactly one child is required. It is the data object XML from which every row's object
        // is built.
        if (children != null && children.size() == 1) {
            m_cDataObjectXml = children.get(0);
        } else if (children == null || children.size() == 0) {
            StopAppXml.throwTooFewChildren(cInputXml.getBaseName(), 0, 1);
        } else {
            StopAppXml.throwTooManyChildren(cInputXml.getBaseName(), children.size(), 1);
        }

        m_szTableName = szTableName;
        m_cTable = cTable;
    }

    /**
     * This method provides a painless way to deterministically rebuild the name
     * of a table element.
     *
     * @param szTableName The table name to use.
     * @param szElementId The element Id to use.
     * @param szRowId The row Id to use.
     * @return the name of this barebones object.
     */
    private static String buildElementName(String szTableName, String szElementId, String szRowId) {

        ObjectValidator.notNull("szTableName", szTableName);
        ObjectValidator.notNull("szElementId", szElementId);
        ObjectValidator.notNull("szRowId", szRowId);

        StringBuilder sbOut = new StringBuilder(128);

        // Example: table "orders", element "price" and row "17" give "t2:orders:price:17". The
        // name is the cache key in the table, so each element and row pair maps to one object.
        sbOut.append("t2:").append(szTableName).append(':').append(szElementId).append(':').append(szRowId);

        return sbOut.toString();
    }

    /**
     * This function must be used when wanting to retrieve objects from the
     * table elements. A new BaseObject will be generated if not existing and
     * stored within the table object, and the table information will always be
     * updated in that one for each element object.
     *
     * @param cRow The TableRow object to use.
     * @return the element as a Bareobject to display.
     */
    public BaseObject getDataObject(TableRow cRow) {
        String szElementName = buildElementName(this.m_szTableName, getId(), cRow.getId());

        BaseObject cBase = m_cTable.getTableDataElement(szElementName);
        // The first use of a name builds and stores the object; later calls reuse it and only
        // refresh the row data below. Local tables back it with LocalTableValues, others with
        // PersistentValues under the table's use-case.
        if (null == cBase) {
            IValues cValues = null;
            if (m_cTable.isLocal()) {
                cValues = new LocalTableValues(this.m_szTableName, szElementName);
            } else {
                cValues = new PersistentValues(m_cTable.getUsecase(), szElementName);
            }

            cBase = DataRepository.createDataObjectFromXml(m_cTable, this.m_szUseCase, szElementName, m_cDataObjectXml, cValues);
            m_cTable.storeTableDataElement(szElementName, cBase);
        }

        cBase.setTableValues(cRow.getValueMap());
        // The row value is copied in only when the object has none, so a value the object already
        // holds is kept on later calls.
        if (!cBase.hasValue() && null != getValue()) {
            cBase.setValue(cRow.getValue(getValue()));
        }

        return cBase;
    }

    /**
     * This function must be used when wanting to retrieve objects from the
     * table elements. A new BaseObject will be generated if not existing and
     * stored within the table object, and the table information will always be
     * updated in that one for each element object.
     *
     * @param cRowValues The Row Values object to re-set each time.
     * @return the element as a Bareobject to display.
     */
    public BaseObject getDataObject(Map<Object, Object> cRowValues) {
        // The row ID is read from Integer key 0 and must be a String.
        String szElementName = buildElementName(this.m_szTableName, getId(), (String) cRowValues.get(new Integer(0)));

        BaseObject cBase = m_cTable.getTableDataElement(szElementName);
        if (null == cBase) {
            IValues cValues = null;
            if (m_cTable.isLocal()) {
                cValues = new LocalTableValues(this.m_szTableName, szElementName);
            } else {
                cValues = new PersistentValues(m_cTable.getUsecase(), szElementName);
            }

            cBase = DataRepository.createDataObjectFromXml(m_cTable, this.m_szUseCase, szElementName, m_cDataObjectXml, cValues);
            m_cTable.storeTableDataElement(szElementName, cBase);
        }

        // Check if this has a value to set. If does not, then explicitely set
        // it from the row values.
        if (!cBase.hasValue() && null != getValue()) {
            cBase.setValue((String) cRowValues.get(getValue()));
        }

        // setTableValues runs on every call, for cached and new objects alike, so the object
        // always reflects the row passed in.
        cBase.setTableValues(cRowValues);
        return cBase;
    }

}
