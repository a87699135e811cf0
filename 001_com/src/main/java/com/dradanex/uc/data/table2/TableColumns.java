package com.dradanex.uc.data.table2;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.reuse.ReadOnlySet;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The TableColumns class handles the management of the cached information
 * regarding column definitions, sort order, etc... This class relies on a
 * PersonaTable2 object to build its initial information, and anything that
 * changes for users will be managed by it by the sole use of the datastore map
 * included in the UserInfo/ActiveUsecase object.
 *
 * The datastore management this class will handle is as follows.
 *
 * 1. clearColumns(): Removes the column entries, their sort entries and the 'column_list_KEY' datastore entry.
 * 2. addColumn(id): Creates a new entry for the new column and appends it to the 'column_list_KEY' entry. if a
 * 'column_list_KEY' is not found, then a default is rebuilt based on the default column order. The name of the entry
 * would be '[TABLE_NAME]:_column:[COLUMN_ID]'.
 * 3. removeColumn(id): Removes the datastore entry '[TABLE_NAME]:_column:[COLUMN_ID]'. A default 'column_list_KEY'
 * entry is created if not already present.
 * 4. reorderColumns(): Creates or replaces the 'column_list_KEY' entry with the new order.
 * 5. setColumnXXX() type methods: Creates or replaces a datastore entry called '[TABLE_NAME]:_column:[COLUMN_ID]'
 * (prefixed with the use-case for non-local tables).
 *
 */
public class TableColumns implements Serializable {

    private static final long serialVersionUID = 0L;

    private static Logger m_cLogger = LoggerFactory.getLogger(TableColumns.class);
    private HashMap<String, ColumnData> m_cDefaultMap = null;
    private final ArrayList<String> m_cColumnOrder;
    /**
     * The column order is stored under "[TABLE_NAME]:column_list_KEY", with no use-case prefix,
     * and holds the user's list of column IDs.
     */
    public final static String COLUMN_LIST_KEY = "column_list_KEY";
    public final static String COLUMN_SORT_KEY = "column_sort_KEY";

    /**
     * These name types are stored in ColumnData.m_iNameType and decide how getColumnDisplayName
     * resolves the header.
     */
    public final static int NAME_TYPE_STATIC = 1;
    public static int NAME_TYPE_DATA = 2;
    public final static int NAME_TYPE_SELECT = 3;
    public final static int NAME_TYPE_HIDDEN = 4;

    private PersonaTable2 m_cTable = null;

    /**
     * Creates a new TableColumns object.
     *
     * @param cTable The PersonaTable2 object that shall be used to hold this.
     * @param cColumns The Column XML data to parse.
     * @throws FileFormatError Upon any failure to properly read the UC XML
     * within the Columns XML
     */
    public TableColumns(PersonaTable2 cTable, Collection<XmlElement> cColumns) throws FileFormatError {
        // The TreeMap sorts columns by their Order attribute, so m_cColumnOrder lists column IDs
        // in ascending Order whatever their position in the XML. A null collection yields no
        // columns at all.
        TreeMap<Integer, String> oOrderMap = new TreeMap<Integer, String>();
        m_cTable = cTable;
        m_cDefaultMap = new HashMap<String, ColumnData>();

        if (null != cColumns) {
            for (XmlElement cXmlElement : cColumns) {
                // Build the schema now so that it will execute faster later.
                buildColumn(oOrderMap, cXmlElement);
            }
        }

        // This is the default order handed to every user until their datastore holds a list of its
        // own.
        m_cColumnOrder = new ArrayList<String>(oOrderMap.values());
    }

    /**
     * The function which organizes the individual Column XML entries within a
     * TableColumns object.
     *
     * @param oOrderMap The ordering tool map to help position the columns.
     * @param cColumnRoot The column root element.
     * @throws FileFormatError If any critical failure occurs during parsing of
     * the XML file.
     */
    private void buildColumn(Map<Integer, String> oOrderMap, XmlElement cColumnRoot) throws FileFormatError {
        // ID and Order are required. Nothing is recorded in m_cDefaultMap or oOrderMap until the
        // end of this method.
        String szColumnId = AppXmlUtils.getRequiredAttrV2(cColumnRoot, "ID", m_cLogger, "Data Management", 4);
        int iColumnOrder = AppXmlUtils.getRequiredIntAttrV2(cColumnRoot, "Order", m_cLogger, "Data Management", 4);
        ColumnData columnData = new ColumnData();

        XmlElement cNameElement = AppXmlUtils.getUniqueElementByNameV2(cColumnRoot, "Name", m_cLogger, "Data Management", 4);
        String szNameType = cNameElement.getBaseAttrValue("Type");

        // A missing Type means static. An unrecognised Type also keeps the ColumnData default,
        // NAME_TYPE_STATIC.
        if (szNameType == null || szNameType.equals("static")) {
            columnData.m_iNameType = NAME_TYPE_STATIC;
        }

        else if (szNameType.equals("data")) {
            columnData.m_iNameType = NAME_TYPE_DATA;
        }

        else if (szNameType.equals("select")) {
            columnData.m_iNameType = NAME_TYPE_SELECT;
        }

        else if (szNameType.equals("hidden")) {
            columnData.m_iNameType = NAME_TYPE_HIDDEN;
        }

        columnData.m_szNameValue = AppXmlUtils.getRequiredValue(cNameElement, m_cLogger, "Data Management", 4);

        // Now process the Elements XML, which lists what should be displayed.
        TreeMap<Integer, String> oMap = new TreeMap<Integer, String>();
        List<XmlElement> oElementChildren = AppXmlUtils.getByNameV2(cColumnRoot, "Element", false);

        for (XmlElement cNode : oElementChildren) {

            String szEltOrder = cNode.getBaseAttrValue("Order");
            String szEltId = cNode.getValue();

            if (!m_cTable.existsElement(szEltId)) {
                StopAppXml.throwError("data.TableColumns.cannot_add_elt_to_column", new String[][] { { "element", szEltId }, { "column", szColumnId }, { "table", m_cTable.getName() } }, m_cLogger);
            }

            // new Integer throws NumberFormatException when Order is missing or not a number.
            if (oMap.containsKey(new Integer(szEltOrder))) {
                StopAppXml.throwError("data.TableColumns.duplicate_order_for_column_elt", new String[][] { { "element1", oMap.get(new Integer(szEltOrder)) }, { "element2", szEltId }, { "order", szEltOrder },
                        { "table", m_cTable.getName() } }, m_cLogger);
            }

            oMap.put(new Integer(szEltOrder), szEltId);

        }

        oElementChildren = AppXmlUtils.getByNameV2(cColumnRoot, "Element2", false);

        for (XmlElement cNode : oElementChildren) {

            String szEltOrder = cNode.getBaseAttrValue("Order");
            // Element2 names its element in the Element attribute instead of the text value, and
            // it may carry Attribute children.
            String szEltId = cNode.getBaseAttrValue("Element");

            if (!m_cTable.existsElement(szEltId)) {
                StopAppXml.throwError("data.TableColumns.cannot_add_elt_to_column",
                        new String[][] { { "element", szEltId }, { "column", szColumnId }, { "table", m_cTable.getName() } }, m_cLogger);
            }

            if (oMap.containsKey(new Integer(szEltOrder))) {
                StopAppXml.throwError("data.TableColumns.duplicate_order_for_column_elt",
                        new String[][] { { "element1", oMap.get(new Integer(szEltOrder)) }, { "element2", szEltId }, { "order", szEltOrder }, { "table", m_cTable.getName() } }, m_cLogger);
            }

            oMap.put(new Integer(szEltOrder), szEltId);

            ArrayList<XmlElement> oChildren = cNode.getChildren();
            if (oChildren == null || oChildren.size() <= 0) {
                continue;
            }

            // Only children named Attribute are kept. They are stored per column and later
            // filtered by element ID in getColumnAttrs.
            for (XmlElement cAttrNode : oChildren) {
                if (!"Attribute".equals(cAttrNode.getBaseName())) {
                    continue;
                }

                String szAttributeType = cAttrNode.getBaseAttrValue("Type");
                String szAttributeName = cAttrNode.getBaseAttrValue("Name");
                String szAttributeValue = cAttrNode.getBaseAttrValue("Value");

                columnData.m_cAttrs.add(new ElementAttribute(szEltId, szAttributeType, szAttributeName, szAttributeValue));
            }
        }

        columnData.m_cElements = new ArrayList<String>(oMap.values());

        // and now parse the Sort order
        Iterator<XmlElement> itorByName = AppXmlUtils.getByNameV2(cColumnRoot, "SortBy", false).iterator();
        TreeMap<Integer, String[]> oSortByMap = new TreeMap<Integer, String[]>();

        while (itorByName.hasNext()) {
            XmlElement cSortBy = itorByName.next();
            String szPriority = cSortBy.getBaseAttrValue("Priority");
            String szOrder = cSortBy.getBaseAttrValue("Order");
            // A missing or empty Order on SortBy means ascending.
            if (szOrder == null || szOrder.length() == 0) {
                szOrder = "ascending";
            }
            String szElement = cSortBy.getValue();

            if (!m_cTable.existsElement(szElement)) {
                StopAppXml.throwError("data.TableColumns.cannot_sort_by_nonexistent_element", new String[][] { { "element", szElement }, { "column", szColumnId }, { "table", m_cTable.getName() } }, m_cLogger);
            }

            if (oSortByMap.containsKey(new Integer(szPriority))) {
                StopAppXml.throwError("data.TableColumns.duplicate_priority_for_column_sortby",
                        new String[][] { { "element1", oSortByMap.get(new Integer(szPriority))[0] }, { "element2", szElement }, { "priority", szPriority }, { "table", m_cTable.getName() } }, m_cLogger);
            }

            oSortByMap.put(new Integer(szPriority), new String[] { szElement, szOrder });
        }

        // Sorted by Priority, so index 0 holds the lowest Priority number.
        columnData.m_cSortBy = new ArrayList<String[]>(oSortByMap.values());

        List<XmlElement> oList = AppXmlUtils.getByNameV2(cColumnRoot, "DisplayTags", false);
        // At most one DisplayTags block is allowed. Having no block leaves an empty tag set.
        if (oList.size() > 1) {
            StopAppXml.throwTooManyNamedChildren(cColumnRoot.getBaseName(), "DisplayTags", oList.size(), 1);
        }

        columnData.m_cTags = PersonaTable2.TAG_CACHE.newInstance();
        if (oList.size() == 1) {
            oList = AppXmlUtils.getByNameV2(oList.get(0), "DisplayTag", false);
            for (int i = 0; i < oList.size(); i++) {
                XmlElement cElement = oList.get(i);
                // Each TAG_CACHE.add result replaces m_cTags, so the set built up so far is the
                // one passed to the next call.
                columnData.m_cTags = PersonaTable2.TAG_CACHE.add(columnData.m_cTags, cElement.getValue());
            }
        }

        m_cDefaultMap.put(szColumnId, columnData);
        // A later column with the same Order replaces the earlier one here, while m_cDefaultMap
        // keeps both IDs.
        oOrderMap.put(iColumnOrder, szColumnId);
    }

    /**
     * Taking everything from a TableColumns object and pulling it out of the
     * datastore does not remove the defaults that it built from the default XML
     * of the table object required when first building this object.
     */
    public void clearColumns() {
        // The order must be read before the list key is removed below, because getNamesInOrder
        // reads that key. Afterwards the order falls back to m_cColumnOrder.
        List<String> cColumns = getNamesInOrder();
        Map<String, Object> cMap = getDatastoreMap();

        // Remove the rows corresponding to the columns themselves, and then the
        // column's entry in the column order listing
        for (int i = 0; i < cColumns.size(); i++) {
            cMap.remove((this.m_cTable.isLocal() ? "" : this.m_cTable.getUsecase() + ":") + this.m_cTable.getName() + ":_column:" + cColumns.get(i));
            // Sort-order keys carry no use-case prefix, unlike the column entries above, matching
            // the keys read and written by getColumnSortOrder and setColumnSortOrder.
            cMap.remove(this.m_cTable.getName() + ":_column:" + COLUMN_SORT_KEY + ":" + cColumns.get(i));
        }

        // Remove the column order listing. All references to any getting related
        // methods will no longer have an existing list to use if called again.
        cMap.remove(this.m_cTable.getName() + ":" + COLUMN_LIST_KEY);
    }

    /**
     * Method that allows one to take any column it wants and create a new
     * column with default settings. The list of active columns to order is
     * remanaged and the 'column_list_KEY' entry is remanaged in the datastore
     * map (creating it if not existing, updated it if so).
     *
     * @param szColumnId The column ID that is being added to the list.
     * @return a flag denoting success.
     */
    public boolean addColumn(String szColumnId) {
        Map<String, Object> cMap = getDatastoreMap();

        List<String> cList = (List<String>) cMap.get(this.m_cTable.getName() + ":" + COLUMN_LIST_KEY);
        if (null == cList) {
            // Copy the default order before appending, so the shared m_cColumnOrder is left
            // untouched. The copy is stored so that later reads see the change.
            cList = new ArrayList<String>(m_cColumnOrder);
            cMap.put(this.m_cTable.getName() + ":" + COLUMN_LIST_KEY, cList);
        }

        // An ID already present is appended a second time, since nothing checks for duplicates.
        cList.add(szColumnId);

        // The new entry starts from ColumnData defaults (static type, empty name, no elements,
        // sorts or tags), not from any XML default for that ID.
        ColumnData columnData = new ColumnData();
        cMap.put((this.m_cTable.isLocal() ? "" : this.m_cTable.getUsecase() + ":") + this.m_cTable.getName() + ":_column:" + szColumnId, columnData);
        return true;
    }

    /**
     * Method that allows one to remove any column by their ID.
     *
     * @param szColumnId The column Id to remove.
     * @return a flag stating whether or not the column was removed.
     */
    public boolean removeColumn(String szColumnId) {
        Map<String, Object> cMap = getDatastoreMap();

        List<String> cList = (List<String>) cMap.get(this.m_cTable.getName() + ":" + COLUMN_LIST_KEY);
        if (null == cList) {
            // As in addColumn, the user's list is created from the defaults even when the ID turns
            // out not to be present, so a failed removal still pins the current order in the
            // datastore.
            cList = new ArrayList<String>(m_cColumnOrder);
            cMap.put(this.m_cTable.getName() + ":" + COLUMN_LIST_KEY, cList);
        }

        // Only an ID actually in the list has its column entry removed; otherwise false is
        // returned and nothing else changes.
        if (cList.remove(szColumnId)) {
            // Do not recreate the entry. If not there, leave it.
            cMap.remove((this.m_cTable.isLocal() ? "" : this.m_cTable.getUsecase() + ":") + this.m_cTable.getName() + ":_column:" + szColumnId);
            return true;
        }

        return false;
    }

    /**
     * Method for returning the amount of columns in the table given the user's
     * access.
     *
     * @return the number of columns in the table
     */
    public int getCount() {
        // This counts the user's current order, including added columns and excluding removed
        // ones.
        return getNamesInOrder().size();
    }

    /**
     * Method which returns the column order for the entire table. This method
     * uses the value set in the datastore map so that if modified during
     * exceution, the modications are remembered upon return.
     *
     * @return an enumeration of the column IDs in order the user wants to see
     * them.
     */
    public List<String> getNamesInOrder() {
        Map<String, Object> cMap = getDatastoreMap();

        List<String> cList = (List<String>) cMap.get(this.m_cTable.getName() + ":" + COLUMN_LIST_KEY);
        if (null == cList) {
            // This hands out the shared default list itself, so addColumn and removeColumn copy it
            // before changing anything. A caller editing this result would change the default
            // order for everyone.
            cList = m_cColumnOrder;
            // Do not create the entry in the datamap here. The values will be
            // accessed from the m_cColumnOrder data initially.
        }

        return cList;
    }

    /**
     * Method which receives the value set in the datastore map to to manage the
     * reordering of columns.
     *
     * @param cColumnList The list of new column IDs in order to display.
     */
    public void reorderColumns(List<String> cColumnList) {
        Map<String, Object> cMap = getDatastoreMap();
        // The list reference itself is stored, not a copy, so later changes the caller makes to
        // cColumnList also change the stored order.
        cMap.put(this.m_cTable.getName() + ":" + COLUMN_LIST_KEY, cColumnList);
    }

    /**
     * Method that returns the column ID at a given order location.
     *
     * @param iIndex The integer representing the order value (index) to use.
     * @return the column Id at the position.
     */
    public String getColumnByOrder(int iIndex) {
        // Throws IndexOutOfBoundsException outside 0 to getCount() - 1.
        return getNamesInOrder().get(iIndex);
    }

    /**
     * Method which returns the order index position of the column.
     *
     * @param szColumnId The Column Id to search for.
     * @return the order index position to be used to locate the next item to
     * display.
     */
    public int getColumnOrder(String szColumnId) {
        // Returns -1 when the column is not in the current order.
        return getNamesInOrder().indexOf(szColumnId);
    }

    /**
     * Method used to retrieve the stored name value of a column in the table.
     * Depending on the name type, this is the name itself, a data repository
     * name or a select element name.
     *
     * @param szColumnId The column ID to take the name.
     * @return the name value of the column header.
     */
    public String getColumnName(String szColumnId) {
        ColumnData columnData = getColumnData(szColumnId, false);
        return columnData.m_szNameValue;
    }

    /**
     * Method used to retrieve the header name of a column in the table. Data
     * columns are resolved through the data repository, hidden columns return
     * an empty string and all others return the stored name.
     *
     * @param szColumnId The column ID to take the name.
     * @return the name of the column header.
     */
    public String getColumnDisplayName(String szColumnId) {
        String szName = this.getColumnName(szColumnId);
        int iType = getColumnNameType(szColumnId);
        if (iType == NAME_TYPE_DATA) {
            // For NAME_TYPE_DATA the stored name is a data repository key, looked up on every call
            // under the active use-case.
            return DataRepositoryLocker.getData(Session.getApp(), Session.getUser(), ActiveUsecase.activeInstance().getUsecase(), szName).getStringValue();
        }

        else if (iType == NAME_TYPE_HIDDEN) {
            return "";
        }

        else if (iType == NAME_TYPE_STATIC) {
            // szName is the name itself.
            return szName;
        }

        else if (iType == NAME_TYPE_SELECT) {
            return szName;
        }

        return szName;
    }

    /**
     * Method used to set the header name of a column in the table. If the
     * column has a name-type of NAME_TYPE_SELECT, the contents of this string
     * will be the actual SELECT-alias that is described in the table XML.
     *
     * @param szName The column name.
     */
    public void setColumnName(String szColumnId, String szName) {
        getColumnData(szColumnId, true).m_szNameValue = szName;
    }

    /**
     * This method is used to determine how the column name is managed for
     * display.
     *
     * @param szColumnId The Column Id to retrieve the name type.
     * @return the column name type integer value (NAME_TYPE_STATIC for static
     * values such as a debug title name or NAME_TYPE_DATA for a string taken
     * from the data repository).
     */
    public int getColumnNameType(String szColumnId) {
        ColumnData columnData = getColumnData(szColumnId, false);
        return columnData.m_iNameType;
    }

    /**
     * Method used to retrieve the selct name that will be used to modify a
     * column header. This method is only populated if the column name type is
     * NAME_TYPE_SELECT. Otherwise, this method returns null (please call
     * getColumnNameType first). The value is the name of the target object of
     * the TableSelectElement, or an empty string if there is none.
     *
     * @param szColumnId The Column ID to take the Select alias.
     * @return the value of the String name contained in the SELECT.
     */
    public String getSelectNameForColumn(String szColumnId) {
        ColumnData columnData = getColumnData(szColumnId, false);

        String szName = null;

        // The result is null for any non-select column. It is an empty string when the named
        // element is missing or is not a TableSelectElement.
        if (columnData.m_iNameType == NAME_TYPE_SELECT) {
            BaseTableElement cSelectElement = m_cTable.getTableElement(columnData.m_szNameValue);

            if (cSelectElement != null && TableSelectElement.class.isAssignableFrom(cSelectElement.getClass())) {
                // Pull out the Target Object's name
                szName = ((TableSelectElement) cSelectElement).getTargetObject().getName();
            } else {
                szName = "";
            }
        }

        return szName;
    }

    /**
     * This method is used to determine how the column name is managed for
     * display.
     *
     * @param iType The Column name type integer value (NAME_TYPE_STATIC for
     * static values such as a debug title name or NAME_TYPE_DATA for a string
     * taken from the data repository or NAME_TYPE_SELECT for a string taken
     * from data contained inside a SELECT element).
     */
    public void setColumnNameType(String szColumnId, int iType) {
        getColumnData(szColumnId, true).m_iNameType = iType;
    }

    /**
     * Method which returns the elements that are used for displays in a column.
     *
     * @param szColumnId The Column ID to take the elements.
     * @return an unmodifiable list of Column elements currently assigned to the
     * column.
     */
    public List<String> getColumnElements(String szColumnId) {
        return Collections.unmodifiableList(getColumnData(szColumnId, false).m_cElements);
    }

    /**
     * Method which returns the attributes that are used for displays in a
     * column elements.
     *
     * @param szColumnId The Column ID to take the attributes.
     * @return a list of ElementAttribute currently assigned to the column
     * element.
     */
    public List<ElementAttribute> getColumnAttrs(String szColumnId, String szEltId) {
        List<ElementAttribute> cList = new ArrayList<ElementAttribute>();
        List<ElementAttribute> cAttrs = getColumnData(szColumnId, false).m_cAttrs;
        for (ElementAttribute cElementAttribute : cAttrs) {
            if (cElementAttribute.getElement().equals(szEltId)) {
                cList.add(cElementAttribute);
            }
        }
        return cList;
    }

    /**
     * Method which sets the elements that are used for displays in a column.
     *
     * @param szColumnId The Column ID to set the elements.
     * @param cElements The new Column elements to assign to the column.
     */
    public void setColumnElements(String szColumnId, List<String> cElements) {
        getColumnData(szColumnId, true).m_cElements = new ArrayList<String>(cElements);
    }

    public void addColumnElement(String szColumnId, String szElement) {
        getColumnData(szColumnId, true).m_cElements.add(szElement);
    }

    public void removeColumnElement(String szColumnId, String szElement) {
        if (false == getColumnData(szColumnId, true).m_cElements.remove(szElement)) {
            m_cLogger.warn("removeColumnElement - Table Element " + szElement + " is not located in column " + szColumnId);
        }
    }

    /**
     * Method used to reorder the elements used within a column. All elements
     * currently included in the input must be added to the column element list.
     * Every element current listed in the column element list must be included
     * in the input to this method.
     *
     * Missing items from the input will be appended to the end of list in the
     * order in which they were originally found in the list. Extra items from
     * the input order will be ignored.
     *
     * @param szColumnId The Column ID to reorder the elements for.
     * @param cOrder The new Column element order for the column.
     */
    public void reorderColumnElements(String szColumnId, List<String> cOrder) {
        ColumnData columnData = getColumnData(szColumnId, true);

        // The LinkedHashSet keeps the current element order for the leftovers appended at the end.
        // Example: elements [a, b, c] with input [c, x, a] give [c, a, b]; x is skipped with a
        // warning, and b is appended with a warning.
        HashSet<String> cOldElts = new LinkedHashSet<String>(columnData.m_cElements);
        columnData.m_cElements = new ArrayList<String>();

        // Add elements in the order given input, skip any not already in the
        // column
        for (String szElt : cOrder) {
            // remove() succeeds only once per element, so an ID repeated in the input is warned
            // about and skipped the second time.
            if (cOldElts.remove(szElt)) {
                columnData.m_cElements.add(szElt);
            }

            else {
                m_cLogger.warn("reorderColumnElements - Table Element " + szElt
                        + " is included in the input list, but is not located in column " + szColumnId
                        + ". Skipping and proceeding.");
            }
        }

        // add any remaining elements in the order in which they were read in
        for (String szElt : cOldElts) {
            m_cLogger.warn("reorderColumnElements - Table Element " + szElt
                    + " is not included in the input list, but is contained in column " + szColumnId
                    + ". Adding to the end of the element order");
            columnData.m_cElements.add(szElt);
        }
    }

    /**
     * Method which sets the new sort by parameters for a column. This will take
     * the passed string and put it at the top of the list of sort by variables
     * for the column.
     *
     * @param szColumnId The Column ID to use.
     * @param szElement The new element to sort by.
     * @param bAscendingOrder a flag for whether of not the order is ascending.
     */
    public void setColumnSortBy(String szColumnId, String szElement, boolean bAscendingOrder) {
        ColumnData columnData = getColumnData(szColumnId, true);
        // Both orders are removed first so the element appears only once. The new entry then goes
        // to index 0, the highest priority. Example: [[b, ascending], [a, descending]] with a set
        // ascending gives [[a, ascending], [b, ascending]].
        removeSortEntry(columnData.m_cSortBy, szElement, "ascending");
        removeSortEntry(columnData.m_cSortBy, szElement, "descending");

        columnData.m_cSortBy.add(0, new String[] { szElement, bAscendingOrder ? "ascending" : "descending" });
    }

    /**
     * Method which removes the sort order from the column for a given element.
     * This method will only remove that element if it is already set to be
     * sorted in some order.
     *
     * @param szColumnId The Column ID to use.
     * @param szElement The element to remove.
     */
    public void removeColumnSortBy(String szColumnId, String szElement) {
        ColumnData columnData = getColumnData(szColumnId, true);

        // Ascending is tried first, so an element listed under both orders loses only its
        // ascending entry on each call.
        if (false == removeSortEntry(columnData.m_cSortBy, szElement, "ascending")) {
            if (false == removeSortEntry(columnData.m_cSortBy, szElement, "descending")) {
                m_cLogger.warn("removeColumnSortBy - Table Element " + szElement + " is not a sort order for column " + szColumnId + ". Ignoring");
            }
        }
    }

    /**
     * Removes the first sort entry matching the element and order by content.
     *
     * @param cSortBy The sort entries of a column.
     * @param szElement The element of the entry.
     * @param szOrder The order of the entry.
     * @return whether an entry was removed.
     */
    private static boolean removeSortEntry(List<String[]> cSortBy, String szElement, String szOrder) {
        for (Iterator<String[]> itor = cSortBy.iterator(); itor.hasNext();) {
            // String[] uses identity for equals, so entries are matched by content with
            // Arrays.equals. Only the first match is removed.
            if (Arrays.equals(itor.next(), new String[] { szElement, szOrder })) {
                itor.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * This method removes all sort orders for a column
     *
     * @param szColumnId The Column ID clear the sort data
     */
    public void clearColumnSorts(String szColumnId) {
        ColumnData columnData = getColumnData(szColumnId, true);
        columnData.m_cSortBy = new ArrayList<String[]>();
    }

    /**
     * Method which returns the sort by parameters for the column.
     *
     * @param szColumnId The Column ID to use.
     * @return the value of the set sort order for a column.
     */
    public List<String[]> getColumnSorts(String szColumnId) {
        return Collections.unmodifiableList(getColumnData(szColumnId, false).m_cSortBy);
    }

    /**
     * Method callsed to return whether or not a column is sortable.
     *
     * @param szColumnId The Column ID to use.
     * @return the value of whether or not a column is sortable.
     */
    public boolean isColumnSortable(String szColumnId) {
        ColumnData columnData = getColumnData(szColumnId, false);
        return !columnData.m_cSortBy.isEmpty();
    }

    /**
     * Method calkled to turn the column sort order.
     *
     * @param szColumnId The Column ID to use.
     * @return the value of the set sort order for a column.
     */
    public int getColumnSortOrder(String szColumnId) {
        Map<String, Object> cMap = getDatastoreMap();
        // Return values are 0 for none, 1 for ascending and 2 for descending. A stored value wins
        // over the table's default sort, even a stored 0.
        Object oObj = cMap.get(this.m_cTable.getName() + ":" + "_column:" + COLUMN_SORT_KEY + ":" + szColumnId);
        Integer iVal = null;

        if (oObj != null) {
            iVal = (Integer) oObj;
        }

        else {
            // Without a stored value, the table's default sort is scanned for an entry whose first
            // field equals this column ID. Any order other than "ascending" counts as descending.
            String[][] cSortOrder = m_cTable.getSort();
            iVal = 0;
            if (cSortOrder != null) {
                for (int i = 0; i < cSortOrder.length; i++) {
                    if (cSortOrder[i][0].equals(szColumnId)) {
                        if (cSortOrder[i][1].equals("ascending")) {
                            iVal = 1;
                        }

                        else {
                            iVal = 2;
                        }

                        break;
                    }
                }
            }
        }

        return iVal.intValue();
    }

    /**
     * Same method as above but sets the order to a given predefined value.
     *
     * @param szColumnId The Column ID to use.
     * @param iSortOrder the integer value for ascending, descending, or none.
     */
    public void setColumnSortOrder(String szColumnId, int iSortOrder) {
        Map<String, Object> cMap = getDatastoreMap();

        // reset all other columns
        List<String> cColumns = this.getNamesInOrder();
        for (String szColId : cColumns) {
            cMap.remove(this.m_cTable.getName() + ":" + "_column:" + COLUMN_SORT_KEY + ":" + szColId);
        }

        // put the new column in the datastore
        cMap.put(this.m_cTable.getName() + ":" + "_column:" + COLUMN_SORT_KEY + ":" + szColumnId, new Integer(iSortOrder));
    }

    /**
     * Method which returns the tags that must exist for a column to display.
     *
     * @param szColumnId The Column ID to check.
     * @return The set of tags used to display the column.
     */
    public ReadOnlySet<String> getDisplayTags(String szColumnId) {
        return getColumnData(szColumnId, false).m_cTags;
    }

    /**
     * Method which returns the tags that must exist for a column to display.
     *
     * @param szColumnId The Column ID to check.
     * @param cTags The new set of tags for the column.
     */
    public void setDisplayTags(String szColumnId, ReadOnlySet<String> cTags) {
        getColumnData(szColumnId, true).m_cTags = cTags;
    }

    /**
     * Method used to check if a column exists for this use-case.
     *
     * @param cUserInfo The user to compare against.
     * @param szColumnId The column's ID to check.
     * @return the flag to check if the column is in the column order.
     */
    public boolean isColumn(UserInfo cUserInfo, String szColumnId) {
        return getNamesInOrder().contains(szColumnId);
    }

    /**
     * This provides a single process for retrieval of the select data store map
     * being used for the active use-case.
     *
     * @return the data storage map.
     * @throws FatalError If the data store map cannot be retrieved properly.
     */
    private Map<String, Object> getDatastoreMap() throws FatalError {
        // Local tables keep their state in the active use-case's data; all others use the user's
        // "engine_global_data_store" object, which is shared across use-cases. A missing store
        // raises FatalError instead of returning null.
        Map<String, Object> cDataStore = null;
        UserInfo cUser = Session.getUser();
        if (this.m_cTable.isLocal()) {
            ActiveUsecase cActive = ActiveUsecase.activeInstance();
            ObjectValidator.notNull("cActive", cActive);
            cDataStore = cActive.getData();
        } else {
            cDataStore = (Map<String, Object>) cUser.retrieveObject("engine_global_data_store");
        }

        if (null == cDataStore) {
            FatalError.throwError(m_cLogger, "retrieveValue", "Could not retrieve the data store from the session!");
        }

        return cDataStore;
    }

    /**
     * Gets the column data info from the datastore information if the element
     * exists there. Otherwise the default element in the m_cDefaultMap is used;
     * when bCache is set, it is cloned and put in the datastore map before
     * returning.
     *
     * @param szColumnID The Column ID being referenced.
     * @return the Column data object found.
     */
    private ColumnData getColumnData(String szColumnID, boolean bCache) {
        // Readers pass bCache false and get the shared default from m_cDefaultMap as is. Every
        // setter passes true, so its change lands on a per-user clone stored in the datastore and
        // never alters the defaults other users start from. The result is null when the column is
        // in neither map.
        Map<String, Object> cMap = getDatastoreMap();
        String cName = null;
        // Non-local tables live in the user's global store, so their column keys carry the
        // use-case prefix. clearColumns, addColumn and removeColumn build the same key and must
        // stay in step with this one.
        if (this.m_cTable.isLocal()) {
            cName = this.m_cTable.getName() + ":" + "_column:" + szColumnID;
        } else {
            cName = this.m_cTable.getUsecase() + ":" + this.m_cTable.getName() + ":" + "_column:" + szColumnID;
        }

        ColumnData cData = (ColumnData) cMap.get(cName);

        if (null == cData) {
            cData = m_cDefaultMap.get(szColumnID);
            if (null != cData && bCache) {
                cData = (ColumnData) cData.clone();
                cMap.put(cName, cData);
            }
        }

        return cData;
    }

    private class ColumnData {
        private int m_iNameType = NAME_TYPE_STATIC;
        private String m_szNameValue = "";
        private List<String> m_cElements = new ArrayList<String>();
        private List<String[]> m_cSortBy = new ArrayList<String[]>();
        private ReadOnlySet<String> m_cTags = PersonaTable2.TAG_CACHE.newInstance();
        private List<ElementAttribute> m_cAttrs = new ArrayList<ElementAttribute>();

        protected Object clone() {
            // The lists are copied so edits on the clone do not reach the default it came from.
            // The String[] sort entries and ElementAttribute objects inside are shared; the
            // setters here only add and remove entries, they never edit them.
            ColumnData cData = new ColumnData();
            cData.m_iNameType = m_iNameType;
            cData.m_szNameValue = m_szNameValue;
            cData.m_cElements = new ArrayList<String>(m_cElements);
            cData.m_cSortBy = new ArrayList<String[]>(m_cSortBy);

            // This is already immutable so simply share a refrence for memory
            // savings.
            cData.m_cTags = m_cTags;
            cData.m_cAttrs = new ArrayList<ElementAttribute>(m_cAttrs);
            return cData;
        }
    }

}
