package com.dradanex.uc.data.table2;

import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.table2.transforms.Transform;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.reuse.ReadOnlySet;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Row class that points back to the overall table.  The row itself stores
 * just key/value pairs and doesn't enforce any particular column order.
 */
public class TableRow implements Serializable {
	/*
     * Serialization Constant
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Values stored within the row, linked by column ID
     */
    private Map<Object, Object> m_cBaseRowData;

    /**
     * Display tags for this row.
     */
    private ReadOnlySet<String> m_cDisplayTags;

    /**
     * Tranforms that should be fired on this row
     */
    private List<RowTransform> m_cRowTransforms;

    /**
     * Basic constructor setting table to grab columns from and original values.
     *
     * @param cTable          PersonaTable object that this Row is in
     * @param cOrigValues     Values stored with in this row; must contain the ID under key 0
     * @param szExpectedRowId Expected row id; not used
     */
    public TableRow(PersonaTable2 cTable, Map<Object, Object> cOrigValues, String szExpectedRowId) {
        // The key must equal Integer 0, so a String "0" or a Long 0 key fails this check.
        if (!cOrigValues.containsKey(new Integer(0))) {
            FatalError.throwError("Row map does not include ID key");
        }

        // The map is kept by reference, so setValue writes into the caller's map.
        m_cBaseRowData = cOrigValues;
        // The transform list is taken from the table once, when the row is built.
        m_cRowTransforms = cTable.getRowTransforms();
        m_cDisplayTags = PersonaTable2.TAG_CACHE.newInstance();
    }

    /**
     * This path skips the ID-key check and has no row transforms, so getActiveTransform returns an
     * empty list.
     */
    protected TableRow(String id, Map<Object, Object> map) {
    	m_cBaseRowData = map;
    	m_cDisplayTags = PersonaTable2.TAG_CACHE.newInstance();
    	m_cRowTransforms = null;
    }
    
    /**
     * Getter for ID for this row, stored under key 0 of the row data.
     * {@link TableMetaRow} overrides this to return its own meta-row ID.
     *
     * @return ID of the row
     */
    public String getId() {
        // The value under key 0 must be a String.
        return (String) m_cBaseRowData.get(new Integer(0));
    }

    /**
     * Gets a value for a particular table element (or column).  Returns the
     * stored value or an empty string if none is stored.
     *
     * @param value Id to retrieve the value of.
     * @return The value of the indicated item, or an empty string if it's not there
     */
    public String getValue(String value) {
        // Keys are looked up as Strings, so the Integer 0 ID entry is never reached here. Values
        // read this way must be Strings even though setValue accepts any object.
        String szValue = (String) m_cBaseRowData.get(value);
        String szReturnValue;

        if (szValue != null) {
            szReturnValue = szValue;
        } else {
            szReturnValue = "";
        }

        return szReturnValue;
    }

    /**
     * Standard setter for data values within the row
     *
     * @param szIndex Id to store the value as.
     * @param value   Value to store
     */
    public void setValue(String szIndex, Object value) {
        m_cBaseRowData.put(szIndex, value);
    }

    /**
     * Returns a Map of the values.
     *
     * @return a Map which cannot be modified.
     * @see Collections#unmodifiableMap(Map)
     */
    public Map<Object, Object> getValueMap() {
        // The read-only view still reflects later changes made to the underlying map.
        return Collections.unmodifiableMap(m_cBaseRowData);
    }

    /**
     * Returns the display tags for this row.
     *
     * @return display tags.
     */
    public ReadOnlySet<String> getDisplayTags() {
        return m_cDisplayTags;
    }

    /**
     * Sets the display tags for a row.
     *
     * @param tags new set of display tags.
     */
    public void setDisplayTags(ReadOnlySet<String> tags) {
        m_cDisplayTags = tags;
    }

    /**
     * Gets the transforms of all row transforms that apply to this row.
     *
     * @return Currently active transforms for this row
     */
    public List<Transform> getActiveTransform() {
        List<Transform> cReturn = new LinkedList<Transform>();

        if (m_cRowTransforms != null) {
            for (RowTransform cCur : m_cRowTransforms) {
                // Each transform sees the raw row data. Results are concatenated in transform
                // order, and null results are skipped.
                List<Transform> cAdd = cCur.evaluateTransform(m_cBaseRowData);

                if (cAdd != null) {
                    cReturn.addAll(cAdd);
                }
            }
        }

        return cReturn;
    }

}
