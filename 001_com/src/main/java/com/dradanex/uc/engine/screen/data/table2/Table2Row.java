package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.BaseTableElement;
import com.dradanex.uc.data.table2.TableColumns;
import com.dradanex.uc.data.table2.TableDataElement;
import com.dradanex.uc.data.table2.TableRow;
import com.dradanex.uc.data.table2.transforms.AddRowTag;
import com.dradanex.uc.data.table2.transforms.ModifyRowValue;
import com.dradanex.uc.data.table2.transforms.Transform;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Column;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row;
import com.dradanex.uc.reuse.ReadOnlySet;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * One displayed row of a table2. It builds a data object per data element, applies the row-level
 * transforms, then builds one column per column name, in that order.
 */
public class Table2Row implements ITable2Row {

	private String m_szRowId = null;
	private com.dradanex.uc.data.table2.TableRow m_cRow = null;
	private boolean m_bHidden = false;
	
	private final HashMap<String, BaseObject> m_cObjects = new HashMap<String, BaseObject>();
	private ReadOnlySet<String> m_cDisplayTags;
	private final List<ITable2Column> m_cColumns;
	
	protected Table2Row(
			final IScreenAction cAction,
			final ActiveUsecase cRequest,
			final PersonaTable2 cTableObject,
			final TableRow cRow) {

		// Create our data objects for the table elements (they must be accessed as buttons, links etc.)
		m_cRow = cRow;
		m_szRowId = cRow.getId();
		m_cDisplayTags = cRow.getDisplayTags();
		final List<Transform> cTransforms = cRow.getActiveTransform();
		BaseObject cRowObject = null;
		// Only TableDataElement instances get a data object, keyed by element id. A later element
		// with the same id replaces the earlier one in the map.
		for (final BaseTableElement cElement : cTableObject.getTableElements()) {
			final Class cType = cElement.getClass();
			cRowObject = null;
			if (TableDataElement.class.isAssignableFrom(cType)) {
				
				// We have a table data element, so create a link/button for it
				cRowObject = createData(cRow, (TableDataElement)cElement, cTransforms);
				m_cObjects.put(((TableDataElement)cElement).getId(), cRowObject);
				
			}
		}
		
		// Transforms that directly relate to the row - those that add tags or hide the row - must be modified too
		for (final ListIterator<Transform> cTransformIterator = cTransforms.listIterator() ; cTransformIterator.hasNext() ; ) {
		    
			final Transform cTransform = cTransformIterator.next();
		    // ROW_TAG transforms are removed from cTransforms, so the columns never see them.
		    // HIDE_ROW transforms stay in the list and still reach the columns.
		    if (cTransform.getType() == Transform.TYPE.ROW_TAG) {
		    	
		    	final AddRowTag cTag = (AddRowTag)cTransform;
		    	final String szTag = cTransform.getValue();
		    	if (!cTag.isRowValue()) {
		    		
		    		// Add this directly to the display tags
		    		m_cDisplayTags = PersonaTable2.TAG_CACHE.add(m_cDisplayTags, szTag);
		    		
		    	} else {
		    		
		    		// We need to add the value of a row as the tag
		    		final BaseObject cObject = m_cObjects.get(szTag);
		    		// If no data element has that id, the tag is skipped without error.
		    		if (cObject != null) {
		    			m_cDisplayTags = PersonaTable2.TAG_CACHE.add(m_cDisplayTags, cObject.getStringValue());
		    		}
		    		
		    	}
		    	
		    	// We have dealt with this transform so we do not need to send it to the Table2Column objects
		    	cTransformIterator.remove();

		    } else if (cTransform.getType() == Transform.TYPE.HIDE_ROW) {
		    	
		    	// Indicate that this row is to be hidden
		    	m_bHidden = true;
		    	
		    }
		}

		final TableColumns cColumns = cTableObject.getColumns();
		// Columns are built last, so through this they can read the finished data objects, tags
		// and hidden flag. They receive only the transforms left after tag removal.
		m_cColumns = new ArrayList<ITable2Column>(cColumns.getCount());
		ITable2Column cIScreenColumn = null;
		for (final String szColumn : cColumns.getNamesInOrder()) {
			cIScreenColumn = new Table2Column(cAction, cRequest, cTableObject, szColumn, this, cTransforms);
			m_cColumns.add(cIScreenColumn);
		}
		
	}
	
	/**
	 * The last ModifyRowValue whose key equals the element's value wins. With no match, the object
	 * keeps the value read from the row.
	 */
	protected static BaseObject createData(final TableRow cRow, final TableDataElement cDataElement, final List<Transform> cTransforms) {
		
		String szNewValue = null;
		for (final Transform cTransform : cTransforms) {
			final Class cClass = cTransform.getClass();
			if (ModifyRowValue.class.isAssignableFrom(cClass)) {
				
				final ModifyRowValue cMod = (ModifyRowValue)cTransform;
				if (cMod.getKey().equals(cDataElement.getValue())) {
					szNewValue = cMod.getValue();
				}
				
			}
		}

		final BaseObject cObject = cDataElement.getDataObject(cRow);
		if (szNewValue != null) {
			cObject.setValue(szNewValue);
		}
		return cObject;
		
	}

	public BaseObject getElement(final String szName) {
		return m_cObjects.get(szName);
	}
	
	public List<ITable2Column> getColumns() {
		// Read-only view over the live list, so callers cannot add or remove columns.
		return Collections.unmodifiableList(m_cColumns);
	}
	
	public Collection<String> getDisplayTags() {
		return m_cDisplayTags;
	}

	public String getRowId() {
		return m_szRowId;
	}
	
	public TableRow getRowObject() {
		return m_cRow;
	}
	
	public boolean isHidden() {
		return m_bHidden;
	}

}
