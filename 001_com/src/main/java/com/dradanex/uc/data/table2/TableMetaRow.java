package com.dradanex.uc.data.table2;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.reuse.ReadOnlySet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Meta-row implementation to add a layer of indirection to the normal column
 * setup in a table.  The cells of this row are determined from script rather
 * than from the XML.  The row can also be marked as persistent.
 */
public class TableMetaRow extends TableRow implements Serializable {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Common logger.
     */
    private static Logger m_cLogger = LoggerFactory.getLogger(TableMetaRow.class);

    /**
     * Array of all column names.
     */
    private final ArrayList<String> m_cColumns;

    /**
     * Cell contents, stored by column
     */
    private Map<String, List<Object>> m_cCells;

    /**
     * Data values in the row, stored by ID
     */
    private Map<Object, Object> m_cDataValues;

    /**
     * Any display tags applicable to this row
     */
    private ReadOnlySet<String> m_cDisplayTags;

    /**
     * Display tags for each cell
     */
    private final Map<String, ReadOnlySet<String>> m_cCellDisplayTags;

    /**
     * Table this row is contained in
     */
    private PersonaTable2 m_cTable;

    /**
     * Whether or not this row is persistent
     */
    private boolean m_bPersistent = false;

    /**
     * ID of this meta-row, assigned by the table
     */
    private long m_lId = 0;

    /**
     * Basic constructor setting table to grab columns from, original data
     * values, and the row ID that the MetaRow will be based on.
     *
     * @param cTable      PersonaTable object that this MetaTable is in
     * @param cDataValues Values stored within this table
     * @param szRowId     ID of the base row that this new MetaRow will act on
     */
    public TableMetaRow(PersonaTable2 cTable, Map<Object, Object> cDataValues, String szRowId) {
        // The base constructor raises FatalError unless the map holds the Integer key 0.
        super(cTable, cDataValues, szRowId);

        // This is the same map object the base row keeps, so setBaseValue writes are seen by
        // getValue and getValueMap.
        m_cDataValues = cDataValues;

        // This tag set is separate from the one in TableRow. TableRow.setDisplayTags(ReadOnlySet)
        // writes the base field, which getDisplayTags here does not read; setDisplayTags(Set)
        // below is an overload, not an override.
        m_cDisplayTags = PersonaTable2.TAG_CACHE.newInstance();

        /* Create the lower-level objects */
        m_cCellDisplayTags = new HashMap<String, ReadOnlySet<String>>();
        m_cTable = cTable;
        m_cCells = new HashMap<String, List<Object>>();

        // The ID is fixed once at construction and is shown by getId as "M" followed by the
        // number.
        m_lId = m_cTable.getMetaRowId();

        /* Get the existing columns */
        TableColumns cColumns = cTable.getColumns();

        // The table's columns are copied in display order as they stand now. Columns added to the
        // table later are not included in getColumns for this row.
        m_cColumns = new ArrayList<String>(cColumns.getCount());

        for (int i = 0; i < cColumns.getCount(); i++) {
            /* Grab each one, in order */
            String szCur = cColumns.getColumnByOrder(i);

            m_cColumns.add(szCur);
        }
    }

    /**
     * @see com.dradanex.uc.data.table2.TableRow#getDisplayTags()
     */
    @Override
    public ReadOnlySet<String> getDisplayTags() {
        return m_cDisplayTags;
    }

    /**
     * Accessor for the contents of the display tag cache.  For use in setting
     * a single set of tags to the same object.
     *
     * @param cList Tags to set to the display tag cache
     */
    public void setDisplayTags(Set<String> cList) {
        // This replaces all row tags instead of merging into them.
        m_cDisplayTags = PersonaTable2.TAG_CACHE.wrap(cList);
    }

    /**
     * Basic function to add a list of tags to the display cache.  For multiple
     * sources of tags.
     *
     * @param cList Tags to add to the display cache
     */
    public void addDisplayTags(Collection<String> cList) {
        for (String szCur : cList) {
            // The tag set is read-only, so the set returned by add must be stored back into the
            // field on every step.
            m_cDisplayTags = PersonaTable2.TAG_CACHE.add(m_cDisplayTags, szCur);
        }
    }

    /**
     * Adds a single entry to the display cache, updating the contents if
     * necessary.
     *
     * @param szTag New display tag to add
     */
    public void addDisplayTag(String szTag) {
        m_cDisplayTags = PersonaTable2.TAG_CACHE.add(m_cDisplayTags, szTag);
    }

    /**
     * Remove a single display tag, if it exists. Otherwise, does nothing.
     *
     * @param szTag Tag to remove
     */
    public void removeDisplayTag(String szTag) {
        m_cDisplayTags = PersonaTable2.TAG_CACHE.remove(m_cDisplayTags, szTag);
    }

    /**
     * Gets the display tags for a particular column, attempts to look up in
     * the hashtable. Returns an empty set if the cell doesn't have any display
     * tags attached.
     *
     * @param szColumnId Column in which the cell exist.
     * @return Set of display tags.
     */
    public ReadOnlySet<String> getCellDisplayTags(String szColumnId) {
        ReadOnlySet<String> cTags = m_cCellDisplayTags.get(szColumnId);

        // A column without tags gets a new empty set, which is not stored in the map.
        if (null == cTags) {
            cTags = PersonaTable2.TAG_CACHE.newInstance();
        }

        return cTags;
    }

    /**
     * Sets the display tags for a particular cell row in the table.
     *
     * @param szColumnId Column that stores the cell
     * @param cTags      Set of display tags to set
     */
    public void setCellDisplayTags(String szColumnId, ReadOnlySet<String> cTags) {
        // Setting tags also creates the column's cell list, so the column then appears in
        // getColumns.
        initializeColumn(szColumnId);

        m_cCellDisplayTags.put(szColumnId, cTags);
    }

    /**
     * Gets the display tags of all cells, stored by column.
     */
    public Map<String, ReadOnlySet<String>> getAllCellDisplayTags() {
        // This returns the live map, so changes by the caller alter this row.
        return m_cCellDisplayTags;
    }

    /**
     * Simple setter for simple values
     *
     * @param szTheId    ID that the value is stored under
     * @param szNewValue Value to store in it
     */
    public void setBaseValue(String szTheId, String szNewValue) {
        // This writes into the map shared with the base row and the table's row data.
        m_cDataValues.put(szTheId, szNewValue);
    }

    /**
     * Simple method to create a new column of data in this row instance.
     *
     * @param szColumn Column to create.
     */
    public void initializeColumn(String szColumn) {
        // Existing cell contents of the column are kept.
        if (!m_cCells.containsKey(szColumn)) {
            m_cCells.put(szColumn, new LinkedList<Object>());
        }
    }

    /**
     * Adds a new item to the table, grabbing it by look-up against the main table
     *
     * @param szElementId Id of the element to retrieve
     * @param szColumnId  Column within the table that the element should go to
     */
    public void addTableElementToCell(String szElementId, String szColumnId) {
        /* Retrieve the element */
        BaseTableElement cElement = m_cTable.getTableElement(szElementId);

        /* Make sure it exists */
        if (cElement == null) {
            // An unknown element ID is fatal, whereas an unknown column is only logged below.
            FatalError.throwError("Specified table element " + szElementId + " does not exist in table " + m_cTable.getName());
        }

        /* Make sure the column is reasonable */
        if (m_cTable.getColumns().getColumnOrder(szColumnId) == -1) {
            // The element is still stored under the unknown column name.
            m_cLogger.warn("Adding element to nonexistent column " + szColumnId + " in table " + m_cTable.getName() + ".  It will be displayed if the column is later added.");
        }

        /* Now actually add it in */
        List<Object> cList = m_cCells.get(szColumnId);

        // The cell list is created on first use, which also makes the column count as present in
        // getColumns.
        if (null == cList) {
            cList = new LinkedList<Object>();
            m_cCells.put(szColumnId, cList);
        }

        cList.add(cElement);
    }

    /**
     * Similar to #addTableElementToCell but intended to display a DataObject
     *
     * @param szId       ID of the object. One of the object's names.
     * @param szColumnId Column to add the object
     * @throws FatalError 
     * @throws PageExpiredException 
     */
    public void addDataObjectToCell(String szId, String szColumnId) throws PageExpiredException, FatalError {
        // Both IDs are required before any lookup is made.
        ObjectValidator.notNull("szObjectId", szId);
        ObjectValidator.notNull("szColumnId", szColumnId);

        IApplicationInfo cApp = Session.getApp();
        ObjectValidator.notNull("cApp", cApp);

        /* Retrieve the element */
        DataRepositoryLocker cLocker = (DataRepositoryLocker)cApp.retrieveObject("data.repository.locker");
        ActiveUsecase cCurrent = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cCurrent);

        // The object is looked up for the session user in the currently active use case, not
        // through the table.
        BaseObject cElement = cLocker.getData(Session.getUser(), cCurrent.getUsecase(), szId);

        /* Make sure it exists */
        if (cElement == null) {
            FatalError.throwError("Specified table element " + szId + " does not exist in table " + m_cTable.getName());
        }

        /* Make sure the column is reasonable */
        if (m_cTable.getColumns().getColumnOrder(szColumnId) == -1) {
            m_cLogger.warn("Adding element to nonexistent column " + szColumnId + " in table " + m_cTable.getName() + ".  It will be displayed if the column is later added.");
        }

        /* Now actually add it in */
        List<Object> cList = m_cCells.get(szColumnId);

        if (null == cList) {
            cList = new LinkedList<Object>();
            m_cCells.put(szColumnId, cList);
        }

        cList.add(cElement);
    }

    /**
     * Forces the order of the elements in the specified column to match the
     * specified order.
     *
     * @param cNewOrder List of BaseObject names the column should contain.
     * @param szColumn  Column to reorder
     */
    public void reorderCellContents(List<String> cNewOrder, String szColumn) {
        // The column must already hold a cell list; this method does not create one.
        List<Object> cOriginalContents = m_cCells.get(szColumn);
        List<Object> cNewList = new LinkedList<Object>();

        List<String> cNames = new LinkedList<String>();
        /* Get a list of names in this column */
        for (Object cCur : cOriginalContents) {
            // Entries that are neither BaseObject nor BaseTableElement get a null name, never
            // match, and so end up among the trailing items.
            String szName = null;

            if (cCur instanceof BaseObject) {
                szName = ((BaseObject) cCur).getName();
            } else if (cCur instanceof BaseTableElement) {
                szName = ((BaseTableElement) cCur).getId();
            }

            cNames.add(szName);
        }

        // Example: contents [a, b, c] with order [c, x, a] give [c, a, b]. x is logged as absent
        // and b is appended with a warning. A repeated name takes the next remaining item with
        // that name.
        for (String cOrder : cNewOrder) {
            /* Process each one, and grab its new location from the column */
            boolean bFound = false;

            for (int i = 0; i < cNames.size(); i++) {
                if (cNames.get(i) != null && cNames.get(i).equals(cOrder)) {
                    cNewList.add(cOriginalContents.get(i));
                    // Removing from both lists at the same index keeps names and contents aligned
                    // for the trailing pass.
                    cOriginalContents.remove(i);
                    cNames.remove(i);
                    bFound = true;

                    break;
                }
            }

            if (!bFound) {
                m_cLogger.warn("No object named " + cOrder + " is contained in the metarow data for column " + szColumn + ". Ignoring and moving on.");
            }
        }

        /* Deal with any items without order entries */
        Iterator<Object> i = cOriginalContents.iterator();
        Iterator<String> n = cNames.iterator();

        // Both lists have the same length here, so the items left over keep their original
        // relative order.
        while (i.hasNext() && n.hasNext()) {
            String szCur = n.next();

            m_cLogger.warn("No new order defined for object " + szCur + "; adding to the end of the column.");
            cNewList.add(i.next());
        }

        /* Put it back in the map */
        m_cCells.put(szColumn, cNewList);
    }

    /**
     * Get the contents of the specfied cell from the metarow.
     *
     * @param szColumn Column that holds the values to grab
     * @return List of all the values to put in that column in order.
     */
    public List<Object> getCellContents(String szColumn) {
        // This is the live list, or null if the column was never initialised in this row.
        return m_cCells.get(szColumn);
    }

    /**
     * Gets an overall list of columns defined in this table.
     *
     * @return Column titles for #m_cCells
     */
    public Collection<String> getColumns() {
        // The result follows the table's column order and keeps only columns that have cells in
        // this row. Cells under columns outside that snapshot are left out.
        Collection<String> cReturn = new ArrayList<String>(m_cColumns.size());

        for (String szCur : m_cColumns) {
            if (m_cCells.containsKey(szCur)) {
                cReturn.add(szCur);
            }
        }

        return cReturn;
    }

    /**
     * Mark the metarow as being persistent.
     *
     * @param bPersistent Persistent or non-persistent for the row
     */
    public void setPersistent(boolean bPersistent) {
        m_bPersistent = bPersistent;
    }

    /**
     * Returns the persistence status of the metarow.
     *
     * @return Persistent and non-persistent for the row
     */
    public boolean isPersistent() {
        return m_bPersistent;
    }

    /**
     * ID getter for #m_lId.
     *
     * @return The ID
     */
    @Override
    public String getId() {
        // For example, meta-row ID 7 gives "M7". Key 0 of the row data is never consulted.
        return "M" + m_lId;
    }

}
