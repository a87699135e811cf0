package com.dradanex.uc.data;

import com.dradanex.uc.application.external.IExternalClass;
import com.dradanex.uc.common.InitialValueParser;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.data.table2.BaseTableData;
import com.dradanex.uc.data.table2.BaseTableElement;
import com.dradanex.uc.data.table2.MemoryTableData;
import com.dradanex.uc.data.table2.PageSizeOption;
import com.dradanex.uc.data.table2.RowTransform;
import com.dradanex.uc.data.table2.TableColumns;
import com.dradanex.uc.data.table2.TableLinkElement;
import com.dradanex.uc.data.table2.TableMetaRow;
import com.dradanex.uc.data.table2.TableRow;
import com.dradanex.uc.data.table2.TableSelectElement;
import com.dradanex.uc.data.table2.TableTransform;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.reuse.ReadOnlySetFactory;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.SuperErrorXml;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.WeakHashMap;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The persona.
 */
public class PersonaTable2 extends SqlData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The EXECUTION logger */
    private static Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);

    private static Logger m_cLogger = LoggerFactory.getLogger(PersonaTable2.class);

    /**
     * Tag cache
     */
    public static final ReadOnlySetFactory<String> TAG_CACHE = new ReadOnlySetFactory<String>();

    /**
     * Type is a normal table
     */
    private static final int TYPE_NORMAL = 0;

    /**
     * Type is from an SQL statement
     */
    private static final int TYPE_SQL = 1;

    /**
     * Type is from an CSV statement from data-xml.xml
     */
    private static final int TYPE_CSV = 3;

    /**
     * Type is from an external call
     */
    private static final int TYPE_EXTERNAL = 4;

    private static final String TABLE_DATA = "data";

    private static final String CURRENT_ROW = "current_row";

    private static final String DISPLAY_TAGS = "display_tags";

    private static final String PAGE_SIZE = "PageSize";

    private static final String EMPTY_TABLE_MESSAGE = "empty_table_message";

    private static final String EMPTY_TABLE_MESSAGE_DISPLAY_COLUMNS = "empty_table_message_display_columns";

    /**
     * Key of the set of keys of all values stored by this table.
     */
    private static final String MODIFIED_VALUES = "modified_values";

    private static final String META_ROWSET = "meta_rowset";

    private static final String SORTORDER = "sortorder";

    /**
     * The map key for storing a dynamically generated unique id for new entries when a meta row is added. 
     */
    private static final String METAROWID = "metarowid";

    private TableColumns m_cColumns = null;

    /**
     * The type of Table2.
     */
    private final int m_iType;

    /**
     * The initial data (for a CSV table type).
     */
    private final List<Map<Object, Object>> m_cInitialData;

    private final int m_iPageSize;

    private final Map<String, BaseTableElement> m_cElements;

    /**
     * The XML definition for this table's external data get.
     */
    private final XmlElement m_cTableExtGet;

    private final HashSet<String> m_cTags;

    private final List<TableTransform> m_cTableXforms;

    private final List<RowTransform> m_cRowXforms;

    private final String m_szEmptyMsg;

    private final boolean m_bEmptyColumns;

    private final String m_szDefaultSortCol;

    private final String m_szDefaultSortOrder;

    /**
     * PageSize options specified in XML.
     */
    private final List<PageSizeOption> m_cPageSizeOptions;

    /**
     * A non-GUI, temporary cache for objects associated with this table.
     */
    private final WeakHashMap<String, WeakReference<BaseObject>> m_cDataElements = new WeakHashMap<String, WeakReference<BaseObject>>();

    /**
     * The constructor.
     * 
     * @param cParent
     *            The parent.
     * @param cValues
     *            The values accessor.
     * @param szUseCase
     *            The use case.
     * @param szFullName
     *            The full name.
     * @param cDefnElement
     *            The XML definition.
     */
    public PersonaTable2(final BaseObject cParent, final IValues cValues, final String szUseCase,
                         final String szFullName, final XmlElement cDefnElement) {
        super(cParent, cValues, szUseCase, szFullName, cDefnElement);

        int iPageSize = 0;
        int iType = TYPE_NORMAL;
        XmlElement cTableExtGet = null;
        List<Map<Object, Object>> cInitialData = null;
        HashSet<String> cTags = null;
        List<TableTransform> cTableXforms = null;
        List<RowTransform> cRowXforms = null;
        String szEmptyMsg = null;
        boolean bEmptyColumns = true;
        String szDefaultSortCol = null;
        String szDefaultSortOrder = null;
        List<PageSizeOption> pageSizeOptions = null;

        if (cDefnElement != null) {

            for (XmlElement cElement : cDefnElement.getChildren()) {

                String szName = cElement.getBaseName();

                if (szName.equals("PageSize")) {
                    try {
                        iPageSize = Integer.parseInt(cElement.getValue());
                    } catch (Throwable cError) {
                        // Keep the previous page size on an invalid value.
                    }

                } else if (szName.equals("Get")) {
                    for (XmlElement cGetChild : cElement.getChildren()) {
                        String cGetName = cGetChild.getBaseName();
                        if (cGetName.equalsIgnoreCase("SQL")) {
                            iType = TYPE_SQL;
                            this.processSqlInfo(cElement);
                        } else if (cGetName.equalsIgnoreCase("ExternalGet")) {
                            iType = TYPE_EXTERNAL;
                            cTableExtGet = cGetChild;
                        } else if (cGetName.equalsIgnoreCase("CSV")) {
                            iType = TYPE_CSV;
                            cInitialData = InitialValueParser.getTable2InitialValues(cGetChild.getBaseAttrValue("Value"));
                        }
                    }

                } else if (szName.equals("DisplayTags")) {
                    cTags = new HashSet<String>();
                    for (XmlElement cTag : cElement.getChildren()) {
                        cTags.add(cTag.getValue());
                    }

                } else if (szName.equals("Transforms")) {
                    cTableXforms = new LinkedList<TableTransform>();
                    cRowXforms = new LinkedList<RowTransform>();

                    for (XmlElement cTransform : cElement.getChildren()) {
                        String szType = cTransform.getBaseName();

                        if (szType.equals("TableTransform")) {
                            cTableXforms.add(new TableTransform(cTransform));
                        }

                        if (szType.equals("RowTransform")) {
                            cRowXforms.add(new RowTransform(cTransform, szUseCase));
                        }
                    }

                } else if (szName.equals("EmptyTableMessage")) {
                    szEmptyMsg = cElement.getValue();
                    if (cElement.getBaseAttrValue("DisplayColumns") == null
                            || cElement.getBaseAttrValue("DisplayColumns").equalsIgnoreCase("true")) {
                        bEmptyColumns = true;
                    } else {
                        bEmptyColumns = false;
                    }

                } else if (szName.equals("DefaultSort")) {
                    szDefaultSortCol = cElement.getBaseAttrValue("ColumnId");
                    szDefaultSortOrder = cElement.getBaseAttrValue("Order");

                } else if (szName.equals("PageSizeOptions")) {
                    pageSizeOptions = new LinkedList<PageSizeOption>();
                    for (XmlElement child : cElement.getChildren()) {
                        pageSizeOptions.add(createPageSizeOption(child));
                    }
                }
            }

        }

        // Store the results.
        m_iPageSize = iPageSize;
        m_iType = iType;
        m_cTableExtGet = cTableExtGet;
        m_cInitialData = cInitialData;
        m_cTags = (cTags == null ? cTags : ((cTags.size() > 0) ? cTags : null));
        m_cTableXforms = (cTableXforms == null ? cTableXforms : ((cTableXforms.size() > 0) ? cTableXforms : null));
        m_cRowXforms = (cRowXforms == null ? cRowXforms : ((cRowXforms.size() > 0) ? cRowXforms : null));
        this.m_szEmptyMsg = szEmptyMsg;
        m_bEmptyColumns = bEmptyColumns;
        this.m_szDefaultSortCol = szDefaultSortCol;
        this.m_szDefaultSortOrder = szDefaultSortOrder;
        m_cPageSizeOptions = pageSizeOptions == null ? null :
                    (pageSizeOptions.size() > 0 ? pageSizeOptions : null);

        // Parse for elements.
        m_cElements = this.extractElements(szUseCase, cDefnElement);

        final XmlElement cCols = XmlUtils.getUniqueByName(cDefnElement, "Columns");
        if (cCols != null) {
            this.m_cColumns = new TableColumns(this, cCols.getChildren());
        } else {
            this.m_cColumns = new TableColumns(this, null);
        }
    }

    /**
     * Creates a page size option from its XML definition.
     * 
     * @param element
     *            The option XML.
     * @return The page size option.
     * @throws SuperErrorXml 
     */
    private PageSizeOption createPageSizeOption(XmlElement element) throws SuperErrorXml {
        String id = AppXmlUtils.getRequiredAttrV2(element, "id", m_cLogger, "Data Management", 4);
        Integer size = AppXmlUtils.getRequiredIntAttrV2(element, "value", m_cLogger, "Data Management", 4);
        String text = element.getBaseAttrValue("text");
        if (text == null || text.isEmpty()) {
            text = "{"+size+"}";
        }

        return new PageSizeOption(id, size, text);
    }

    /**
     * Parse the Elements and add them into the hash map.
     * 
     * @param szUseCase
     *            The use case.
     * @param cTable
     *            The table XML.
     * @return The map.
     */
    private Map<String, BaseTableElement> extractElements(final String szUseCase, final XmlElement cTable) {

        ObjectValidator.notNull("szUseCase", szUseCase);

        ObjectValidator.notNull("cTable", cTable);
        final XmlElement cElementsElt = AppXmlUtils.getUniqueElementByNameV2(cTable, "Elements", m_cLogger,
                                                                             "Data Management",
                                                                             4);
        ObjectValidator.notNull("cElementsElt", cElementsElt);
        final List<XmlElement> cElementList = cElementsElt.getChildren();
        ObjectValidator.notNull("cElementList", cElementList);
        final Iterator<XmlElement> cIt = cElementList.iterator();
        final Map<String, BaseTableElement> cMap = new HashMap<String, BaseTableElement>();
        while (cIt.hasNext()) {
            final BaseTableElement cElement = this.buildTableElement(szUseCase, cIt.next());
            ObjectValidator.notNull("cElement", cElement);
            if (cElement instanceof TableLinkElement) {
                final String szIdxName = "t2idx:" + this.getName() + ":" + ((TableLinkElement) cElement).getId();
                final PersonaSimpleString cIndexString = new PersonaSimpleString(this, null, szUseCase, szIdxName, null);
                this.addChild(cIndexString);
            }
            cMap.put(cElement.getId(), cElement);
        }

        return cMap;
    }

    /**
     * Build the table, using this and the supplied XML definition.
     * 
     * @param szUseCase
     *            The use case XML file to which the table belongs.
     * @param cElement
     *            The Element XML definition.
     * @return The built element.
     */
    private BaseTableElement buildTableElement(final String szUseCase, final XmlElement cElement) {
        return BaseTableElement.generateElement(this.getName(), szUseCase, cElement, this);
    }

    /**
     * @return the table columns.
     */
    public TableColumns getColumns() {
        return m_cColumns;
    }

    /**
     * @return the PageSize options specified in the table's XML (may
     * be null).
     */
    public List<PageSizeOption> getPageSizeOptions() {
        return m_cPageSizeOptions;
    }

    public boolean existsElement(final String szId) {
        return m_cElements.containsKey(szId);
    }

    /**
     * Sets the keys of and initializes the table.
     * 
     * @param cKeys
     *            The keys.
     */
    public void setKeys(final Collection<String> cKeys) {
        this.getListData(false).setKeys(cKeys);
    }

    /**
     * @return the persona's table data, possibly creating it.
     * 
     * @param bDbSaved
     *            If true and the data is dynamic, it is always retrieved again.
     */
    protected BaseTableData getListData(final boolean bDbSaved) {
        BaseTableData cList = null;
        if (m_iType == TYPE_NORMAL) {
            cList = (BaseTableData) retrieveValue(TABLE_DATA);
            if (cList == null) {
                // Clear out the old data - resets the table(s) table info.
                empty();
                cList = new MemoryTableData(null);
                storeValue(TABLE_DATA, cList);
                
                // Add any data found in a CSV construct.
                if (m_cInitialData != null) {
                    final int iMax = m_cInitialData.size();
                    for (int i = 0; i < iMax; i++) {
                        cList.addData(m_cInitialData.get(i));
                    }
                }
            }
        } else {
            if (!bDbSaved) {
                // If bDbSaved is set, we want to always retrieve the most recent data.
                cList = (BaseTableData) retrieveValue(TABLE_DATA);
            }
            if (cList == null) {
                // Clear out the old data - resets the table(s) table info.
                empty();
                cList = this.getDynamicData();
                storeValue(TABLE_DATA, cList);
            }
        }

        // Validate the stored current row value.
        if (this.getCurrentRow() > cList.getSize()) {
            this.setCurrentRow(0);
        }

        return cList;
    }

    /**
     * @return dynamic table data (whether or not previously stored).
     */
    protected BaseTableData getDynamicData() {
        BaseTableData cList = new MemoryTableData(null);
        // Retrieve the data.
        final Map<Object, Object>[] cDataRows;
        if (m_iType == TYPE_SQL) {
            cDataRows = getTable2DataFromDB();
        } else if (m_iType == TYPE_CSV) {
            if (m_cInitialData != null) {
                final int iMax = m_cInitialData.size();
                cDataRows = new Map[iMax];
                for (int i = 0; i < iMax; i++) {
                    cDataRows[i] = m_cInitialData.get(i);
                }
            } else {
                cDataRows = new Map[0];
            }
        } else if (m_iType == TYPE_EXTERNAL) {
            cDataRows = getTable2DataExternal();
        } else {
            cDataRows = new Map[0];
        }

        if (cDataRows != null && cDataRows.length > 0) {
            // Add the keys.
            final Set<Object> cKeys = cDataRows[0].keySet();
            final HashSet<String> cStrKeys = new HashSet<String>(cKeys.size());
            for (final Object cKey : cKeys) {
                cStrKeys.add(cKey.toString());
            }
            cList.setKeys(cStrKeys);

            // Add the data.
            for (int x = 0; x < cDataRows.length; x++) {
                if (cDataRows[x] != null) {
                    cList.addData(cDataRows[x]);
                } else {
                    FatalError.throwError(m_cLogger, "getSqlData",
                                          "The rows in the returned table data are not the same length!");
                }
            }
        }
        return cList;
    }

    /**
     * Clear the values for this table.
     * 
     */
    public void resetTable() {

        if (this.valueExists(MODIFIED_VALUES)) {
            final Collection<String> cModified = (Collection<String>) this.retrieveValue(MODIFIED_VALUES);
            final Iterator<String> cIt = cModified.iterator();
            final List <String> cToRemove = new ArrayList<String>(cModified.size());
            while (cIt.hasNext()) {
                final String szKey = cIt.next();
                this.deleteValue(szKey);
                cToRemove.add(szKey);
            }
            for (final String szKey: cToRemove) {
                cModified.remove(szKey);
            }
        }
    }

    /**
     * Clears out the values for this table.
     * 
     */
    public void empty() {
        m_cLogger.debug("Entering method: empty()");
        final UserInfo cUser = Session.getUser();
        final BaseTableData cData = (BaseTableData) this.retrieveValue(TABLE_DATA);
        if (cData != null) {
            ObjectValidator.notNull("cData", cData);
            final Set<String> cIds = cData.getRowIds();
            ObjectValidator.notNull("cIds", cIds);
            final Iterator<String> cIter = cIds.iterator();
            while (cIter.hasNext()) {
                // Clear out the rows too.
                final String szRow = "TableRow_" + cIter.next();
                this.deleteValue(szRow);
            }
        }

        final ActiveUsecase cActive = Session.getActiveUc();
        ObjectValidator.notNull("cActive", cActive);
        final int iUcInstance = cActive.getUcInstance();
        final Map<String, Object> cCache = (Map<String, Object>) Session.getUser()
                .retrieveObject("engine_data_cache");
        ObjectValidator.notNull("cCache", cCache);
        // Use an array copy of the keys to prevent concurrent modification exceptions
        final ArrayList<String> cKeys = new ArrayList<String>(cCache.keySet());
        final String szKeyPrefix = "t2:" + this.m_szFullName;
        final String szKeySuffex = "_" + iUcInstance + "_value";
        final String szKeySuffex2 = "_" + iUcInstance + "_tableValues";
        // Clear the cached values of this table instance.
        for (final String szKey : cKeys) {
            if (szKey.startsWith(szKeyPrefix) && (szKey.endsWith(szKeySuffex) || szKey.endsWith(szKeySuffex2))) {
                cCache.remove(szKey);
            }
        }

        final Map<?, ?> cMap;
        if (!this.isLocal()) {
            cMap = (Map<?, ?>) cUser.retrieveObject("engine_global_data_store");
            ObjectValidator.notNull("cMap", cMap);
            // Remove the global elements associated with the table.
            final String szPrefix = this.m_szUseCase + "_t2:" + this.getName();
            final String szRowPrefix = this.m_szUseCase + "_" + this.getName() + ".TableRow";
            // Copy the key set so the map can be modified while iterating over it.
            final List<Object> cCopyKeys = new LinkedList<Object>();
            cCopyKeys.addAll(cMap.keySet());
            for (final Object cKey : cCopyKeys) {
                if (cKey instanceof String && (
                            ((String) cKey).startsWith(szPrefix)
                            || ((String) cKey).startsWith(szRowPrefix))) {
                    cMap.remove(cKey);
                }
            }
        } else {
            cMap = cActive.getData();
            ObjectValidator.notNull("cMap", cMap);
            // Remove the local elements associated with the table.
            final String szPrefix = "t2:" + this.getName();
            final String szRowPrefix = this.getName() + ".TableRow";
            // Copy the key set so the map can be modified while iterating over it.
            final List<Object> cCopyKeys = new LinkedList<Object>();
            cCopyKeys.addAll(cMap.keySet());
            for (final Object cKey : cCopyKeys) {
                if (cKey instanceof String && (
                            ((String) cKey).startsWith(szPrefix)
                            || ((String) cKey).startsWith(szRowPrefix))) {
                    cMap.remove(cKey);
                }
            }
        }

        final MemoryTableData cMemory = new MemoryTableData(new HashSet<String>());
        // Clear the table info too.

        final Set<String> cInfoSet = (Set<String>) cActive.getTableInfo().get(this.getName());
        if (cInfoSet != null) {
            for (final String szKey : cInfoSet) {
                cMap.remove(szKey);
            }
            cInfoSet.clear();
        }

        // Clear selections, e.g. for Radio Button Element.
        BaseTableElement cElement;
        for (final Iterator<BaseTableElement> cIt = this.getTableElements().iterator(); cIt.hasNext();) {
            cElement = cIt.next();
            if (cElement instanceof TableSelectElement) {
                ((TableSelectElement) cElement).getTargetObject().setSelected(null);
            }
        }
        this.storeValue(TABLE_DATA, cMemory);
    }

    /**
     * Adds the specified columns to this table
     * 
     * @param szId
     *            The column id.
     */
    public void addColumn(final String szId) {
        this.getColumns().addColumn(szId);
    }

    /**
     * Removes the specified column from this table
     * 
     * @param szId
     *            The column id.
     */
    public void removeColumn(final String szId) {
        this.getColumns().removeColumn(szId);
    }

    /**
     * Reorder this tables columns.
     * 
     * @param cOrder
     *            The new order.
     */
    public void reorderColumns(final List<String> cOrder) {
        this.getColumns().reorderColumns(cOrder);
    }

    /**
     * Add a row to the table data.
     * 
     * @param cNewRow
     *            The new row to add.
     * @return The added row.
     */
    public TableRow addRow(final Map<Object, Object> cNewRow) {
        final BaseTableData cData = this.getListData(false);
        if (cData != null) {
            final String szId = cData.addData(cNewRow);
            return cData.getRowById(this, szId);
        } else {
            FatalError.throwError(m_cLogger, "saveRow", "Could not find table data object.");
            return null;
        }
    }

    /**
     * Remove a row from the table data.
     * 
     * @param iRowNum The index of the row to delete.
     */
    public void removeRow(final int iRowNum) {
        final BaseTableData cData = this.getListData(false);
        if (cData != null) {
            final String szRemoved = cData.removeRow(iRowNum);
            this.deleteValue("TableRow_" + szRemoved);
        } else {
            FatalError.throwError(m_cLogger, "saveRow", "Could not find table data object.");
        }
    }

     /**
     * Remove a row from the table data.
     * 
     * @param szRowID The id of the row to delete.
     */
    public void removeRowByID(final String szRowID) {
        final BaseTableData cData = this.getListData(false);
        if (cData != null) {
            this.deleteValue("TableRow_" + szRowID);
            cData.removeRow(szRowID);
        } else {
            FatalError.throwError(m_cLogger, "saveRow", "Could not find table data object.");
        }
    }


    public TableRow getRowObject(final int iRowNum) {
        final BaseTableData cData = this.getListData(false);
        if (cData != null) {
            final TableRow[] aRow = cData.getData(this, iRowNum, 1);
            if (aRow.length != 0) {
                return aRow[0];
            }
        } else {
            FatalError.throwError(m_cLogger, "saveRow", "Could not find table data object.");
        }
        return null;
    }

    public TableRow getRowByID(final String szRowId) {
        final BaseTableData cData = this.getListData(false);
        if (cData != null) {
            return cData.getRowById(this, szRowId);
        } else {
            FatalError.throwError(m_cLogger, "saveRow", "Could not find table data object.");
        }
        return null;
    }

    /**
     * Add a row to the meta-rowset.
     * 
     * @param cNewRow
     *            The new row to add.
     * @return The meta row.
     */
    public TableMetaRow addMetaRow(final Map<Object, Object> cNewRow) {
        List<TableMetaRow> cMetaRowset = new LinkedList<TableMetaRow>();
        if (this.valueExists(META_ROWSET)) {
            cMetaRowset = (List<TableMetaRow>) this.retrieveValue(META_ROWSET);
        }
        final TableMetaRow cNewMetaRow = new TableMetaRow(this, cNewRow, this.m_szUseCase);
        cMetaRowset.add(cNewMetaRow);
        this.storeValue(META_ROWSET, cMetaRowset);
        return cNewMetaRow;
    }

    /**
     * @return the list of meta rows.
     */
    public List<TableMetaRow> getMetaRowset() {
        List<TableMetaRow> cMetaRowset = new LinkedList<TableMetaRow>();
        if (this.valueExists(META_ROWSET)) {
            cMetaRowset = (List<TableMetaRow>) this.retrieveValue(META_ROWSET);
        }
        return cMetaRowset;
    }

    /**
     * @return the zero-based index of the first row of this table's current page.
     */
    public int getCurrentRow() {
        int iCurRow = 0;
        if (this.valueExists(CURRENT_ROW)) {
            iCurRow = this.retrieveInt(CURRENT_ROW);
        }
        return iCurRow;
    }

    public int getPageNumber() {
        return this.getPageSize() == 0 ? 1 : this.getCurrentRow()/this.getPageSize() + 1;
    }

    public TableRow[] getTableData(final boolean bForceUpdate) {
        final BaseTableData cData = this.getListData(bForceUpdate);
        final String[][] aSort = this.getSort();
        if (aSort != null) {
            cData.sort(this, this.getColumns(), aSort);
            cData.clearDirty();
        } else if (this.m_szDefaultSortCol != null) {
            cData.sort(this, this.getColumns(), new String[][] {{this.m_szDefaultSortCol, this.m_szDefaultSortOrder}});
        }

        final int iCurrentRow = this.getCurrentRow();
        int iRows = cData.getSize() - iCurrentRow;
        if (this.getPageSize() > 0) {
            iRows = Math.min(cData.getSize() - iCurrentRow, this.getPageSize());
        }

        final TableRow[] aData;
        if (iRows > 0) {
            aData = cData.getData(this, iCurrentRow, iRows);
        } else {
            aData = new TableRow[0];
        }

        return aData;
    }

    /**
     * @return all the elements that belong to this table.
     */
    public Collection<BaseTableElement> getTableElements() {
        return this.m_cElements.values();
    }

    /**
     * @param szKey
     *            The element ID.
     * @return the specific element.
     */
    public BaseTableElement getTableElement(final String szKey) {
        return this.m_cElements.get(szKey);
    }

    /**
     * @return this table's PageSize.
     */
    public int getPageSize() {
        int iPageSize = this.m_iPageSize;
        if (this.valueExists(PAGE_SIZE)) {
            iPageSize = this.retrieveInt(PAGE_SIZE);
        }
        return iPageSize;
    }

    /**
     * Set the page size or rows per page on this table's XML data element.
     * 
     * @param iSize
     *            The page size.
     */
    public void setPageSize(final int iSize) {
        this.storeInt(PAGE_SIZE, iSize);
    }

    /**
     * @return the number of pages in this table.
     */
    public int getTotalPages() {
        int iTotal = 0;
        final BaseTableData cData = this.getListData(false);
        if (cData != null) {
            final int iSize = cData.getSize();
            final int iPageSize = this.getPageSize();

            if (iPageSize != 0) {
                iTotal = (int) Math.ceil(((double) iSize) / iPageSize);
            } else {
                iTotal = 1;
            }
        } else {
            FatalError.throwError(m_cLogger, "getTotalPages", "Could not find table data object.");
        }
        return iTotal;
    }

    /**
     * @return the size of the table list.
     */
    public int getTotalRows() {
        return this.getListData(false).getSize();
    }

    /**
     * Sets the current row of the table's XML data element.
     * 
     * @param iCurrentRow
     *            The zero-based row index.
     */
    public void setCurrentRow(final int iCurrentRow) {
        this.storeInt(CURRENT_ROW, iCurrentRow);
    }

    /**
     * Calculate the current row based on the page size and page number, and
     * sets it into this table's XML data element.
     * 
     * @param iCurrentPage
     *            The page number.
     */
    public void setCurrentPage(final int iCurrentPage) {
        this.storeInt(CURRENT_ROW, (iCurrentPage - 1) * this.getPageSize());
    }

    /**
     * Sort the table using the current sort.
     * 
     */
    public void sort() {
        this.getListData(true).sort(this, this.getColumns());
    }

    /**
     * Sorts a column in a certain order.
     * 
     * @param szColumnId
     *            the unique identifier of our column.
     * @param szSortOrder
     *            the sortorder I want.
     */
    public void sort(final String szColumnId, final String szSortOrder) {
        final BaseTableData cData = this.getListData(true);
        final String[][] aSort = {{szColumnId, szSortOrder}};
        
        final TableColumns cColumns = this.getColumns();
        
        // 1 = ascending, 2 = descending, 0 = no order.
        if (szSortOrder.equalsIgnoreCase("ascending")) {
            cColumns.setColumnSortOrder(szColumnId, 1);
        } else if (szSortOrder.equalsIgnoreCase("descending")) {
            cColumns.setColumnSortOrder(szColumnId, 2);
        } else {
            cColumns.setColumnSortOrder(szColumnId, 0);
        }
        this.setSort(aSort);
        cData.sort(this, getColumns(), aSort);
    }

    /**
     * @return the message to be displayed when the table is empty, or null if none.
     */
    public String getEmptyTableMessage() {
        String szMsg = this.m_szEmptyMsg;
        if (this.valueExists(EMPTY_TABLE_MESSAGE)) {
            szMsg = this.retrieveString(EMPTY_TABLE_MESSAGE);
        }
        return szMsg;
    }

    /**
     * Sets the empty table message.
     * 
     * @param szMessage
     *            The message.
     */
    public void setEmptyTableMessage(final String szMessage) {
        this.storeValue(EMPTY_TABLE_MESSAGE, szMessage);
    }

    /**
     * @return true if this empty table message should have table headings rendered.
     */
    public boolean getEmptyTableDisplayColumns() {
        boolean bRetVal = this.m_bEmptyColumns;
        if (this.valueExists(EMPTY_TABLE_MESSAGE_DISPLAY_COLUMNS)) {
            bRetVal = this.retrieveString(EMPTY_TABLE_MESSAGE_DISPLAY_COLUMNS).equalsIgnoreCase("true");
        }
        return bRetVal;
    }

    /**
     * Sets whether to show header columns when rendering empty table message.
     * 
     * @param bValue
     *            To show or not show the columns.
     */
    public void setEmptyTableDisplayColumns(final boolean bValue) {
        this.storeValue(EMPTY_TABLE_MESSAGE_DISPLAY_COLUMNS, Boolean.toString(bValue));
    }

    /**
     * @return the tags that identify how to display the table.
     */
    public Collection<String> getDisplayTags() {
        final Collection<String> cDisplayTags;

        if (this.valueExists(DISPLAY_TAGS)) {
            cDisplayTags = (Collection<String>) this.retrieveValue(DISPLAY_TAGS);
        } else {
            cDisplayTags = this.m_cTags != null ? this.m_cTags : new HashSet<String>();
        }

        return Collections.unmodifiableCollection(cDisplayTags);
    }

    /**
     * Sets the tags that identify how to display the table.
     * 
     * @param cDisplayTags
     *            The new tags.
     */
    public void setDisplayTags(final Collection<String> cDisplayTags) {
        final Set<String> cTags = new HashSet<String>(cDisplayTags);
        this.storeValue(DISPLAY_TAGS, cTags);
    }

    /**
     * Add to the current tags that identify how to display the table.
     * 
     * @param cDisplayTags
     *            The tags to add.
     */
    public void addDisplayTags(final Collection<String> cDisplayTags) {
        final Set<String> cTags = new HashSet<String>(this.getDisplayTags());
        cTags.addAll(cDisplayTags);
        this.setDisplayTags(cTags);
    }

    /**
     * Add a tag to the current display tags.
     * 
     * @param szDisplayTag
     *            The tag to add.
     */
    public void addDisplayTag(final String szDisplayTag) {
        final Set<String> cTags = new HashSet<String>(this.getDisplayTags());
        cTags.add(szDisplayTag);
        this.setDisplayTags(cTags);
    }

    /**
     * Remove a display tag for this table. Retrieves the current tags,
     * removes the tag, then stores the new values (even if the same).
     * 
     * @param szDisplayTag
     *            The tag to remove.
     */
    public void removeDisplayTag(final String szDisplayTag) {
        final Set<String> cTags = new HashSet<String>(this.getDisplayTags());
        cTags.remove(szDisplayTag);
        this.setDisplayTags(cTags);
    }

    /**
     * Not implemented.
     * 
     * @return nothing; always fails.
     */
    @Override
    public String getStringValue() {
        FatalError.throwError(m_cLogger, "getStringValue", "This method should not be called.");
        return null;
    }

    /**
     * Tracks the keys of stored values in a set.
     * 
     * @param szKey The key.
     * @param cObj The object.
     */
    @Override
    protected void storeValue(final String szKey, final Object cObj) {
        final Collection<String> cModified;
        if (this.valueExists(MODIFIED_VALUES)) {
            cModified = (Collection<String>) this.retrieveValue(MODIFIED_VALUES);
        } else {
            cModified = new HashSet<String>();
            super.storeValue(MODIFIED_VALUES, cModified);
        }
        cModified.add(szKey);
        super.storeValue(szKey, cObj);
    }

    /**
     * Not implemented.
     * 
     * @param cObj
     *            an argument.
     * @return 0.
     */
    @Override
    public int compareTo(final Object cObj) {
        // For now return equal.
        return 0;
    }

    /**
     * Does an SQL get from a database and returns the obtained table data.
     * 
     * @return The table data.
     */
    private Map<Object, Object>[] getTable2DataFromDB() {
        Map<Object, Object>[] aResults = null;
        if (this.nonVolatile()) {
            aResults = (Map<Object, Object>[]) m_cCache.get(Session.getUser(), "tableData");
        }
        final SqlQuery cSqlQuery = m_cQueries != null ? m_cQueries.get("get") : null;
        if (aResults == null && cSqlQuery != null) {
            final ArrayList<Map<Object, Object>> cData = new ArrayList<Map<Object, Object>>();

            final SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
            final String szFullStatement = this.createStatement(cSqlQuery, cBound);
            Connection cCon = null;
            PreparedStatement cStmt = null;
            ResultSet cRs = null;

            try {
                cCon = this.connectToDb(cSqlQuery);
                cStmt = cCon.prepareStatement(szFullStatement);
                this.prepareStatement(cStmt, cSqlQuery, cBound);
                cRs = cStmt.executeQuery();

                ResultSetMetaData cRsmd = cRs.getMetaData();
                int iCols = cRsmd.getColumnCount();
                String[] aKeys = new String[iCols];
                boolean[] aIsTimestamp = new boolean[iCols];
                for (int i = 0; i < iCols; i++) {
                    aKeys[i] = cRsmd.getColumnLabel(i + 1);
                    // Date and time columns are stored as milliseconds.
                    aIsTimestamp[i] = cRsmd.getColumnType(i + 1) == Types.DATE || cRsmd.getColumnType(i + 1) == Types.TIME
                            || cRsmd.getColumnType(i + 1) == Types.TIMESTAMP
                            || cRsmd.getColumnClassName(i + 1).startsWith("TIMESTAMP")
                            || cRsmd.getColumnType(i + 1) == -100;
                }

                while (cRs.next()) {
                    final Map<Object, Object> cMap = new HashMap<Object, Object>();
                    for (int x = 0; x < iCols; x++) {
                        if(aIsTimestamp[x]){
                            // A null timestamp becomes an empty string.
                            Timestamp currentTimestamp = cRs.getTimestamp(x+1);
                            String s1 = currentTimestamp == null ? "" : Long.toString(currentTimestamp.getTime());
                            cMap.put(aKeys[x], s1);
                        }
                        else{
                            cMap.put(aKeys[x], cRs.getString(x + 1));
                        }
                    }
                    cData.add(cMap);
                }

                aResults = cData.toArray(new Map[cData.size()]);
            } catch (final SQLException cError) {
                EXECUTION.error("Database error thrown for use case "+ this.m_szUseCase + " object " + this.getName() + " while executing SQL: " + cSqlQuery.getStatement(), cError);
                DatabaseError.throwError(cError);
            } finally {
                // Perform some database clean up.
                this.closeDb(cCon, cStmt, cRs);
            }

        }
        if (aResults != null) {
            if (this.nonVolatile()) {
                m_cCache.set(Session.getUser(), "tableData", aResults);
            }
        }

        return aResults;
    }

    /**
     * Does an External interface table type and returns the obtained table data.
     * 
     * @return The table data.
     */
     private Map<Object, Object>[] getTable2DataExternal() {
        Map<Object, Object>[] aResults = null;

        ArrayList cParameters = this.m_cTableExtGet.getChildren();

        String szClass = null;
        String szMethod = null;
        List<XmlElement> cParams = new ArrayList<XmlElement>();
        for (int i = 0; i < cParameters.size(); i++) {
            final XmlElement cElement = (XmlElement) cParameters.get(i);
            if (cElement.getBaseName().equals("Name")) {
                szClass = AppXmlUtils.getRequiredValue(cElement, m_cLogger, "Data Management",
                                                       4);
            } else if (cElement.getBaseName().equals("Method")) {
                szMethod = AppXmlUtils.getRequiredValue(cElement, m_cLogger, "Data Management",
                                                        4);
            } else if (cElement.getBaseName().equals("Param")) {
                cParams.add(this.convertTableParameter(cElement));
            }
        }

        List<Object> cArgs = XmlArgHelper.getArg(cParams, this.m_szUseCase);

        IExternalClass cExternalClass = Session.getApp().getExtClass();
        Set<Class<?>> cReturnClasses = new HashSet<Class<?>>();
        cReturnClasses.add(Map[].class);
        try {
            aResults = (Map<Object, Object>[]) cExternalClass.call(ActiveUsecase.activeInstance().getUsecase(),
                                                                   szClass, szMethod,
                                                                   cArgs, cReturnClasses, Session.getRequest(),
                                                                   Session.getResponse());
        } catch (Exception cEx) {
            this.m_cLogger.error("Error processing exernal call: " + cEx.getMessage(), cEx);
        }

        return aResults;
    }

    /**
     * @return the transforms, if any.
     */
    public List<RowTransform> getRowTransforms() {
        return this.m_cRowXforms;
    }

    /**
     * @return the transforms, if any.
     */
    public List<TableTransform> getTableTransforms() {
        return this.m_cTableXforms;
    }

    /**
     * @param szName The element name.
     * @return the cached data object for the name, or null if none.
     */
    public BaseObject getTableDataElement(final String szName) {
        BaseObject cObject = null;
        synchronized (this.m_cDataElements) {
            final WeakReference<BaseObject> cRef = this.m_cDataElements.get(szName); 
            if (cRef != null) {                
                cObject = cRef.get();
            }
        }
        return cObject;
    }

    /**
     * @param szName The element name.
     * @param cObject A data element used in the table.
     */
    public void storeTableDataElement(final String szName, final BaseObject cObject) {
        synchronized (this.m_cDataElements) {
            this.m_cDataElements.put(szName, new WeakReference<BaseObject>(cObject));
        }
    }

    /**
     * Retrieve a row of the table.  If the row already exists, return that row.
     * 
     * @param cParams
     *            The parameters.
     * @return The row.
     */
    public TableRow retrieveRow(final Map<Object, Object> cParams) {

        TableRow cRow = null;
        if (this.valueExists("TableRow_" + cParams.get(new Integer(0)))) {
            cRow = (TableRow) this.retrieveValue("TableRow_" + cParams.get(new Integer(0)));
        } else {
            cRow = new TableRow(this, cParams, this.m_szUseCase);
            this.storeValue("TableRow_" + cParams.get(new Integer(0)), cRow);
        }
           
        return cRow;
    }

    /**
     * Clears the current, non-persistent metarows, storing the persistent metarows back to the persona.
     */
    public void clearMetaRows() {
        if (this.valueExists(META_ROWSET)) {
            m_cLogger.info("MetaRows exist: clearing them.");
            final List<TableMetaRow> cMetaRowset = (List<TableMetaRow>) this.retrieveValue(META_ROWSET);
            final List<TableMetaRow> cNewMetarowset = new LinkedList<TableMetaRow>();
            for (final TableMetaRow cMetarow : cMetaRowset) {
                if (cMetarow.isPersistent()) {
                    cNewMetarowset.add(cMetarow);
                } else {
                    m_cLogger.info("Saving metarowset as persistent.");
                }
            }
            this.storeValue(META_ROWSET, cNewMetarowset);
            m_cLogger.debug("New metarowset saved.");
        }
    }

    /**
     * Sets the sort order of the table according to the specified array.
     * 
     * @param aSort
     *            an array of sort parameters (0 = column ID, 1 = sort order).
     */
    public void setSort(final String[][] aSort) {
        int i;

        // Deactivate any sorting columns already present.
        for (i = m_cColumns.getCount() - 1; i >= 0; i--) {
            if (m_cColumns.isColumnSortable(m_cColumns.getColumnByOrder(i))) {
                m_cColumns.setColumnSortOrder(m_cColumns.getColumnByOrder(i), 0);
            }
        }

        // Now sort in the new order.
        for (i = aSort.length - 1; i >= 0; i--) {
            m_cColumns.setColumnSortOrder(aSort[i][0],
                    (aSort[i][1].equals("descending") ? 2 : 1));
        }

        this.storeValue(SORTORDER, aSort);
    }

    /**
     * @return the sort order of the table.
     */
    public String[][] getSort() {
        String[][] aRet = null;

        if (this.valueExists(SORTORDER)) {
            aRet = (String[][]) this.retrieveValue(SORTORDER);
        } else if (m_szDefaultSortCol != null) {
            aRet = new String[][] {{this.m_szDefaultSortCol, this.m_szDefaultSortOrder}};
            this.setSort(aRet);
        }

        return aRet;
    }

    /**
     * Get the next dynamically assigned meta row id.
     */
    public long getMetaRowId() {
        final Long lRowId = (Long) this.retrieveValue(METAROWID);
        long lRetVal = 0;
        if (lRowId != null) {
            lRetVal = lRowId;
        }
        this.storeValue(METAROWID, new Long(lRetVal + 1));
        return lRetVal;
    }
}
