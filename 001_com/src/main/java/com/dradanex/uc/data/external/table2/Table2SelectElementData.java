package com.dradanex.uc.data.external.table2;

import com.dradanex.svcs.itfc.data.IListData;
import com.dradanex.svcs.itfc.data.table2.ITable2RowData;
import com.dradanex.svcs.itfc.data.table2.ITable2SelectElementData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.external.ListData;
import com.dradanex.uc.data.table2.TableSelectElement;
import com.dradanex.uc.error.FatalError;

/**
 * Implementation of {@link ITable2SelectElementData}.
 */
public class Table2SelectElementData extends Table2ElementData implements ITable2SelectElementData {
	/**
	 * The backing list of selected values.
	 */
	private IListData m_cTargetList = null;
	
	/**
	 * Instantiate an instance based on a table select element definition.
	 * @param cElement
	 */
	protected Table2SelectElementData(TableSelectElement cElement) throws MargaritaDataException {
		super(2, cElement);
		// A FatalError from building the list is wrapped, so callers only ever see
		// MargaritaDataException.
		try {
			m_cTargetList = new ListData(cElement.getTargetObject());
		} catch (FatalError ferr) {
			throw new MargaritaDataException(ferr);
		}
	}

	public IListData getListObject() {
		return m_cTargetList;
	}

	public boolean isSelected(ITable2RowData cRow) throws MargaritaDataException {
		String szRowId = cRow.getId();
		
		//The selected items are a sublist of the underlying column an option
		//matches if it also appears there. This does not use the selected index
		//information; the option represents an actual selection so option and
		//data matching is sufficient.
		String[] aValues = m_cTargetList.getSelectedValue();
		// A row is selected when its id equals one of the selected values. A null selection means
		// nothing is selected.
		for (int i = 0; aValues != null && i < aValues.length; i++) {
			if (aValues[i].equals(szRowId)) {
				return true;
			}
		}
		return false;
	}
	
	public void setSelected(ITable2RowData cRow, boolean bSelected) throws MargaritaDataException {
		String szRowId = cRow.getId();
		
		//The selected items are a sublist of the underlying column an option
		//matches if it also appears there. This does not use the selected index
		//information; the option represents an actual selection so option and
		//data matching is sufficient.
		String[] aEntries = null;
		
		String[] aValues = m_cTargetList.getSelectedValue();
		// The current state decides the action. If it already matches bSelected, neither branch
		// runs and the list is not written.
		boolean bCurrent = isSelected(cRow);
		
		if (bCurrent && !bSelected) {
			//Needs removal.
			if (aValues == null) {
				aEntries = new String[0];
			} else {
				// The array is sized for removing a single occurrence. For example, 3 selected
				// values give a 2-slot array.
				aEntries = new String[aValues.length - 1];
			}
			int iDest = 0;
			for (int i = 0; aValues != null && i < aValues.length; i++) {
				if (!aValues[i].equals(szRowId)) {
					aEntries[iDest] = aValues[i];
					iDest++;
				}
			}
			
			m_cTargetList.setSelectedItem(aEntries);
		}
		
		if (!bCurrent && bSelected) {
			//Needs to be added.
			if (aValues == null) {
				aEntries = new String[1];
			} else {
				// The new id goes at the end, after the existing values in their order. For
				// example, [a, b] plus c gives [a, b, c].
				aEntries = new String[aValues.length + 1];
			}
			for (int i = 0; aValues != null && i < aValues.length; i++) {
				aEntries[i] = aValues[i];
			}
			aEntries[aEntries.length - 1] = szRowId;

			m_cTargetList.setSelectedItem(aEntries);
		}
	}
}
