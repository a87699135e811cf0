package com.dradanex.uc.data.external.table2;

import com.dradanex.svcs.itfc.data.table2.ITable2RowData;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.table2.TableRow;
import com.dradanex.uc.reuse.ReadOnlySet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Simple implementation of {@link ITable2RowData}.
 */
public class Table2RowData implements ITable2RowData {
	/**
	 * The map of data values. The row id is stored under the key
	 * {@link Integer} 0. Values can be anything.
	 */
	private Map<Object, Object> m_cBaseRowData = null;
	/**
	 * The set of display tags.
	 */
	private ReadOnlySet<String> m_cDisplayTags = null;
	
	/**
	 * Create an instance with the provided data. The {@link Map} provided is
	 * used directly, not copied.
	 * @param cBaseData
	 */
	public Table2RowData(Map<Object, Object> cBaseData) {
		// The caller's map becomes this row's storage and is not copied, so later changes made
		// through either reference are seen by both. Display tags start as a new instance from the
		// shared tag cache.
		m_cBaseRowData = cBaseData;
		m_cDisplayTags = PersonaTable2.TAG_CACHE.newInstance();
	}
	
	/**
	 * Create an instance using a base {@link TableRow}.
	 * @param cRow
	 */
	public Table2RowData(TableRow cRow) {
		// The row's value map is copied, so edits made here do not reach the TableRow. The display
		// tags are used as the row returns them.
		m_cBaseRowData = new HashMap<Object, Object>(cRow.getValueMap());
		m_cDisplayTags = cRow.getDisplayTags();
	}
	
	@Override
	public Map<Object, Object> getDataValues() {
		return m_cBaseRowData;
	}
	
	@Override
	public void setDataValues(Map<Object, Object> cValues) {
		// The current row id under Integer key 0 is written into the incoming map before that map
		// is adopted. This keeps the id across the swap and overrides any id already in cValues.
		if (m_cBaseRowData.containsKey(new Integer(0))) {
			cValues.put(new Integer(0), m_cBaseRowData.get(new Integer(0)));
		}
		
		m_cBaseRowData = cValues;
	}
	
	/**
	 * Set an individual value in the data. If the key already existed, the
	 * value is overwritten. If it didn't exist, it is added.
	 * @param szKey
	 * @param szValue
	 */
	public void setDataValue(String szKey, String szValue) {
		m_cBaseRowData.put(szKey, szValue);
	}
	
	@Override
	public String getDataValue(String szKey) {
		return (String)m_cBaseRowData.get(szKey);
	}
	
	@Override
	public Set<String> getDisplayTags() {
		return m_cDisplayTags;
	}
	
	public void setDisplayTags(Set<String> cTags) {
		// Each tag change stores the cache's result in the field rather than changing the set in
		// place here.
		m_cDisplayTags = PersonaTable2.TAG_CACHE.wrap(cTags);
	}
	
	public void addDisplayTag(String szTag) {
		m_cDisplayTags = PersonaTable2.TAG_CACHE.add(m_cDisplayTags, szTag);
	}
	
	public void removeDisplayTag(String szTag) {
		m_cDisplayTags = PersonaTable2.TAG_CACHE.remove(m_cDisplayTags, szTag);
	}
	
	@Override
	public String getId() {
		// The id lives under the Integer key 0, not a String key, so getDataValue("0") does not
		// find it.
		return (String)m_cBaseRowData.get(new Integer(0));
	}
}
