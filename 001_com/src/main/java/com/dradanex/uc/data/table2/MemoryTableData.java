package com.dradanex.uc.data.table2;

import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.error.ValidationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link BaseTableData} that performs all data actions in
 * memory.
 */
public class MemoryTableData extends BaseTableData implements Serializable {
	private static final long serialVersionUID = 1L;
	private static Logger m_cLog = LoggerFactory.getLogger(MemoryTableData.class);
	
	/**
	 * The {@link ArrayList} containing all the staged data.
	 */
	private ArrayList<Map<Object, Object>> m_cData = null;
	/**
	 * Row ids to the shared {@link Map} in {@link #m_cData}. 
	 */
	private Map<String, Map<Object, Object>> m_cDataIds = null;
	/**
	 * The last sort performed.
	 */
	private List<String[]> m_cElementSort = null;
	/**
	 * The next id to by popped.
	 */
	private long m_lId = 0L;
	
	/**
	 * Create an empty data element.
	 * @param cKeys
	 */
	public MemoryTableData(Collection<String> cKeys) {
		// m_cData keeps row order, and m_cDataIds indexes the same map objects by id. Both must be
		// updated together.
		super(cKeys);
		m_cData = new ArrayList<Map<Object, Object>>();
		m_cDataIds = new HashMap<String, Map<Object, Object>>();
		m_cElementSort = new LinkedList<String[]>();
	}

	@Override
	public String addData(Map<Object, Object> cData) {
		super.addData(cData);
		
		// The row id is read from Integer key 0 and must be a String. If no id is given, one is
		// generated.
		String szId = (String)cData.get(new Integer(0));
		if (szId == null) {
			szId = generateId();
		}
		
		Map<Object, Object> cOldData = m_cDataIds.get(szId);
		if (cOldData != null) {
			// An existing row is overwritten in place, so the map shared by m_cData and m_cDataIds
			// stays the same object and keeps its position.
			cOldData.clear();
			cOldData.putAll(cData);
			m_cLog.debug("Editing existing table row for ID key: " + szId);
		} else {
			// New rows are copied, so later edits to the caller's map do not reach the table. The
			// id is written under key 0.
			Map<Object, Object> cStageData = new HashMap<Object, Object>(cData);
			cStageData.put(new Integer(0), szId);
			m_cData.add(cStageData);
			//m_cDataIds have values stored by reference to m_cData content, edits
			//to m_cData data should be stored there. 
			m_cDataIds.put(szId, cStageData);
			m_cLog.debug("Adding new table row with ID key: " + szId);
		}
		
		return szId;
	}

	@Override
	public void removeRow(String szRowId) throws FatalError {
		for (int i = 0; i < m_cData.size(); i++) {
			// get(0) autoboxes to Integer 0, the id key. Only the first match is removed, and an
			// unknown id leaves both collections unchanged.
			if (szRowId.equals(m_cData.get(i).get(0))) {
				m_cData.remove(i);
				break;
			}
		}

		m_cDataIds.remove(szRowId);
	}
	
	@Override
	public String removeRow(int iRow) throws FatalError {
		String szId = null;

		// The index must be in 0..size-1, otherwise the ArrayList throws
		// IndexOutOfBoundsException.
		Map<Object, Object> cMap = m_cData.remove(iRow);
		szId = (String)cMap.get(new Integer(0));
		
		m_cDataIds.remove(szId);
		
		return szId;
	}
	
	@Override
	public void sort(PersonaTable2 cTable, TableColumns cColumns) {
		// Rows are sorted only when a sort is pending, a column sort is stored and rows exist. The
		// element sort is refreshed first because RowCompare reads m_cElementSort.
		if (shouldSort() && m_cData.size() > 0) {
			m_cElementSort = getSortElements(Session.getUser(), cColumns);
			Collections.sort(m_cData, new RowCompare(cTable));
		}
		super.sort(cTable, cColumns);
	}

	@Override
	public Set<String> getRowIds() {
		// This is the live key set of the id map, so it follows later adds and removes.
		return m_cDataIds.keySet();
	}
	
	@Override
	public TableRow[] getData(PersonaTable2 cTable, int iStart, int iCount) {
		super.getData(cTable, iStart, iCount);
		
		// The count is clamped to the rows that remain. For example, size 10, start 8 and count 5
		// give 2 rows.
		int iRealCount = Math.min(iCount, m_cData.size() - iStart);
		TableRow[] aRows = new TableRow[iRealCount];
		for (int i = 0; i < iRealCount; i++) {
			aRows[i] = cTable.retrieveRow(m_cData.get(iStart + i));
		}
		return aRows;
	}

	@Override
	public TableRow getRowById(PersonaTable2 cTable, String szRowId) throws FatalError {
		return cTable.retrieveRow(m_cDataIds.get(szRowId));
	}
	
	@Override
	public int getSize() {
		return m_cData.size();
	}
	
	/**
	 * Compare the two elements for the specified rows.
	 * @param cElement
	 * @param cRow1
	 * @param cRow2
	 * @return
	 * @throws PageExpiredException
	 * @throws FatalError
	 * @throws ValidationError
	 */
	public int compareElements(BaseTableElement cElement, TableRow cRow1, TableRow cRow2)
	throws PageExpiredException, FatalError, ValidationError {
		// Data elements compare through BaseObject.compareTo, and links compare their display
		// text. Selected rows sort before unselected ones. Equal selections and other element
		// types give 0.
		if (cElement instanceof TableDataElement) {
			TableDataElement cData = (TableDataElement) cElement;

			BaseObject cObj1 = cData.getDataObject(cRow1);
			BaseObject cObj2 = cData.getDataObject(cRow2);
			
			return cObj1.compareTo(cObj2);
		} else if (cElement instanceof TableLinkElement) {
			TableLinkElement cLink = (TableLinkElement) cElement;

			String szLabel1 = cLink.getDisplayValue(cRow1);
			String szLabel2 = cLink.getDisplayValue(cRow2);
			return szLabel1.compareTo(szLabel2);
		} else if (cElement instanceof TableSelectElement) {
			TableSelectElement cSelect = (TableSelectElement) cElement;

			boolean bIsSelect1 = cSelect.isSelected(cRow1);
			boolean bIsSelect2 = cSelect.isSelected(cRow2);
			
			if (bIsSelect1 && !bIsSelect2) {
				return -1;
			}
			if (!bIsSelect1 && bIsSelect2) {
				return 1;
			}
		}
		return 0;
	}
	
	/**
	 * @return a generated ID for a row. The actual format and uniqueness of 
	 * the ID is defined by the implementation of this method. The return
	 * type is often a sequential but not necessarily continuous numeric value
	 * however it can be anything that can be converted to a {@link String}.
	 */
	private String generateId() {
		// Ids already in use are skipped, and the counter only grows. For example, with rows "0"
		// and "1" and m_lId 0, this returns "2" and leaves m_lId at 3.
		String szId = Long.toString(m_lId);
		while (m_cDataIds.containsKey(szId)) {
			m_lId++;
			szId = Long.toString(m_lId);
		}
		m_lId++;
		return szId;
	}
	
	
	/**
	 * Local class for row data sorting.
	 */
	class RowCompare implements Comparator<Map<Object, Object>> {
		/**
		 * The table being worked with.
		 */
		private final PersonaTable2 m_cTable;
		
		RowCompare(PersonaTable2 cTable) {
			m_cTable = cTable;
		}
		
		@Override
		public int compare(Map<Object, Object> cRowData1, Map<Object, Object> cRowData2) {
			//Sort order has already been verified and loaded into m_cElementSort.
			//The string arrays contain the element id (rather than column id) and
			//the sort order (ascending or descending).
			//Compare the values for each element until a difference occurs.			
			int iResult = 0;
			TableRow cRow1 = null;
			TableRow cRow2 = null;
			
			// If retrieval fails, the stack trace is printed and the rows stay null for the
			// comparisons below.
			try {
				cRow1 = m_cTable.retrieveRow(cRowData1);
				cRow2 = m_cTable.retrieveRow(cRowData2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The first non-zero element result decides the order, and "descending" negates it. A
			// comparison that throws is logged and counts as equal, so the next element is tried.
			for (String[] aElement : m_cElementSort) {
				BaseTableElement cElement = m_cTable.getTableElement(aElement[0]);
				try {
					iResult = compareElements(cElement, cRow1, cRow2);
					if (aElement[1].equalsIgnoreCase("descending")) {
						iResult = -iResult;
					}
				} catch (PageExpiredException e) {
					m_cLog.warn("compare(): Error thrown comparing elements.", e);
				} catch (FatalError e) {
					m_cLog.warn("compare(): Error thrown comparing elements.", e);
				} catch (ValidationError e) {
					m_cLog.warn("compare(): Error thrown comparing elements.", e);
				}
				if (iResult != 0) {
					break;
				}
			}
			return iResult;
		}
	}
}
