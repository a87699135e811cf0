package com.dradanex.uc.data.table2;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The underlying data of a {@link PersonaTable2}. The base class applies
 * sorting as defined on a table and maintains a list of all data keys that
 * the data may refer to. Optionally, the sort is provided with the keys so
 * it can be performed.
 */
public abstract class BaseTableData implements Serializable {
	private static final long serialVersionUID = 1L;
	private static Logger m_cLog =	 LoggerFactory.getLogger(BaseTableData.class);
	/**
	 * All possible data keys that the table may refer to.
	 */
	protected Collection<String> m_cDataKeys = null;
	/**
	 * Sort to apply based on column identifiers.
	 */
	protected String[][] m_aColSort = null;
	/**
	 * Whether the table needs to be sorted.
	 */
	protected boolean m_bDirty = false;
	
	/**
	 * Create a new instance based on a list of all data keys.
	 * @param cKeys
	 */
	protected BaseTableData(Collection<String> cKeys) {
		// The keys are copied into a HashSet, so duplicates collapse and later changes to the
		// caller's collection are not seen. Null gives an empty set.
		if (cKeys != null) {
			m_cDataKeys = new HashSet<String>(cKeys);
		} else {
			m_cDataKeys = new HashSet<String>();
		}
	}
	
	/**
	 * Determine whether the list of keys can be replaced. This is permitted
	 * only if there are no rows in the table. 
	 * @param cKeys
	 * @throws FatalError
	 */
	public void setKeys(Collection<String> cKeys) throws FatalError {
		// Keys can only be replaced while the table has no rows. Unlike the constructor, a null
		// argument is stored as null rather than as an empty set.
		if (getSize() == 0) {
			if (cKeys != null) {
				m_cDataKeys = new HashSet<String>(cKeys);
			} else {
				m_cDataKeys = null;
			}
		} else {
			FatalError.throwError("Keys cannot be reset if the table has contents.");
		}
	}
	
	/**
	 * Add the data values to the table. This method should always be invoked by
	 * super if a concrete implementation over-rides it. The subclass may still
	 * consider the data to be invalid and throw a {@link FatalError}.
	 * @param cData
	 */
	public String addData(Map<Object, Object> cData) throws FatalError {
		Collection<Object> cExtra = new HashSet<Object>(cData.keySet());
		cExtra.remove(new Integer(0));
		
		// Every add marks the table dirty so that the next sort check re-sorts. The base returns
		// null, and subclasses return the row id.
		m_bDirty = true;
		return null;
	}
	
	/**
	 * Remove a single row with the provided id.
	 * @param szRowId
	 * @throws FatalError if the operation cannot be performed or no row with
	 * the provided id exists.
	 */
	public abstract void removeRow(String szRowId) throws FatalError;
	
	/**
	 * Remove the row at the specified index. If the operation encounters
	 * an error, it should throw a {@link FatalError} rather than continuing
	 * beyond that error.
	 * @param iRow
	 * @return the id of the row that was removed.
	 * @throws FatalError
	 */
	public abstract String removeRow(int iRow) throws FatalError;
	
	/**
	 * Retrieve an individual row using its unique identifier. The row is built
	 * using the provided table definition.
	 * @param cTable
	 * @param szRowId
	 * @return
	 * @throws FatalError
	 */
	public abstract TableRow getRowById(PersonaTable2 cTable, String szRowId) throws FatalError;
	
	/**
	 * Obtain a set containing all currently defined row identifiers.
	 * @return
	 */
	public abstract Set<String> getRowIds();
	
	/**
	 * @param szColumnSort an array of string arrays containing the current column sort configuration order.
	 * An entry in the array is itself an array of Strings, where the first String is the column 
	 * identifier, and the second is the sort order for that column as "ascending" or "descending".
	 */
	public void sort(PersonaTable2 cTable, TableColumns cColumns, String[][] szColumnSort)
	{
		//Collect the sort order.
		//Use the selected column(s). Get the element identifiers.
		//Store this and mark the table as dirty.
		m_aColSort = null;
		// An empty sort array leaves m_aColSort null, which makes shouldSort false. Unknown
		// columns are only logged and are still kept in the sort.
		if (szColumnSort.length != 0) {
			m_aColSort = new String[szColumnSort.length][2];
			for (int i = 0; i < szColumnSort.length; i++) {
				if (!cColumns.isColumn(Session.getUser(), szColumnSort[i][0])) {
					m_cLog.warn("Adding sort order for nonexistent column " + 
							szColumnSort[i][0] + " in table " + cTable.getName());
				}
				// Only the first two entries of each row are copied, so every entry must hold at
				// least a column id and a direction.
				m_aColSort[i] = new String[]{szColumnSort[i][0], szColumnSort[i][1]};
			}
		}
		
		// This delegates to the two-argument sort, which subclasses override to perform the actual
		// sort.
		sort(cTable, cColumns);
	}

	/**
	 * @return the stored column sort configuration, with ids replaced by the names of each table element. 
	 */
	public List<String []> getSortElements(UserInfo cUser, TableColumns cColumns)
	{
		// Each element id is emitted once, so an element reached from several columns keeps the
		// direction from the first column. A column's requested direction equal to the element
		// entry's second value gives "ascending", otherwise "descending". For example,
		// "descending" against "ascending" gives "descending".
		Set<String> cElementIds = new HashSet<String>();
		List<String []> lElementSort = new LinkedList<String []>();
		// A stored column sort is required here; with m_aColSort null this loop throws
		// NullPointerException.
		for (int i = 0; i < m_aColSort.length; i++) {
			String [] colSort = m_aColSort[i];
			List<String []> aSorts = cColumns.getColumnSorts(colSort[0]);
			for (String [] sort : aSorts) {
				String id = sort[0];
				if (!cElementIds.contains(sort[0])) {
					cElementIds.add(sort[0]);
					if (colSort[1].equals(sort[1])) {
						lElementSort.add(new String [] {id, "ascending"});
					} else {
						lElementSort.add(new String [] {id, "descending"});
					}
				}
			}
		}
		return lElementSort;
	}
	
	/**
	 * A view of the underlying data has been set. The table may assume that the
	 * cumulative effect of all calls to this method since the last successful
	 * sort forms the sort for the table. This call should be stored and the
	 * table is marked as dirty. At this point, the table should only invoke
	 * the sort if there are other reasons for doing so.
	 * @param cTable
	 */
	public void sort(PersonaTable2 cTable, TableColumns cColumns) {
		// The base class only records that a sort is pending.
		m_bDirty = true;
	}
	
	/**
	 * Determine if any of the table's function (except the filtering request
	 * from above which is handled at a different level) requires that the
	 * table refresh the underlying data.
	 * @return
	 */
	public boolean isDirty() {
		return m_bDirty;
	}
	
	/**
	 * Clear the dirty state of the table, so that the next call to 
	 * {@link #isDirty()} will return false, unless some other method is called
	 * on the table to tell it to re-sort.
	 */
	public void clearDirty() {
		m_bDirty = false;
	}
	
	/**
	 * Validate the requested start row. Subclasses return the requested data
	 * range.
	 * @param cTable
	 * @param iStart
	 * @param iCount
	 * @return
	 */
	public TableRow[] getData(PersonaTable2 cTable, int iStart, int iCount) {
		// The start must lie in 0..size-1, so an empty table fails this check for every start,
		// including 0.
		if (iStart < 0 || iStart >= getSize()) {
			FatalError.throwError(m_cLog, "getData", "Invalid start row " + iStart);
		}
		return null;
	}
	
	/**
	 * @return the number of rows currently staged. If sorting or filtering is
	 * applied, this number may change.
	 */
	public abstract int getSize();
	
	/**
	 * @return true if the table sort should be performed. This occurs only
	 * when a case where the table is dirty and a sort exists.
	 */
	protected boolean shouldSort() {
		// A sort runs only when the table is dirty and a column sort is stored.
		boolean bSort = m_bDirty;
		if (m_aColSort == null) {
			bSort = false;
		}
		return bSort;
	}
	
	/**
	 * @return the keys considered relevant by the table. This cannot be changed
	 * once the table is instantiated. 
	 */
	public Collection<String> getDataKeys() {
		// This is a read-only view of the current set. setKeys replaces the set, which leaves
		// earlier views on the old one.
		return Collections.unmodifiableCollection(m_cDataKeys);
	}
}
