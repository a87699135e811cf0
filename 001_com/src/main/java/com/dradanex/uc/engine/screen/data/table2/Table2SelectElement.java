/*
 * Describes a per-row selection control for a table, built from the active use case, the row and a
 * select element whose target list supplies the name, i18n id and single or multiple mode. Each
 * field is set once in the constructor and only read back afterwards.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.ElementAttribute;
import com.dradanex.uc.data.table2.TableSelectElement;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2SelectElement;
import com.dradanex.uc.engine.screen.UiInfo;

import java.util.List;

public class Table2SelectElement implements ITable2SelectElement {

	private static final long serialVersionUID = 1L;

	private int m_iUcInstance = 0;
	private String m_szUsecase = "";
	private final String m_szI18n;

	private final String m_szName;
	private final boolean m_bMultipleSelect;
	private final boolean m_bSelected;
	private final UiInfo m_cInfo;
	
	protected Table2SelectElement(final ActiveUsecase cActiveUsecase,
									final Table2Row cRow,
									final TableSelectElement cSelectElement,
									final List<ElementAttribute> cAttributes) {
		final PersonaList cList = cSelectElement.getTargetObject();
		m_szUsecase = cActiveUsecase.getUsecase();
		m_iUcInstance = cActiveUsecase.getUcInstance();
		m_szName = cList.getName();
		m_szI18n = cList.getI18nId();
		// Multiple selection is the inverse of the list's single-selection flag.
		m_bMultipleSelect = !cList.isSingleSelection();
		m_cInfo = new UiInfo(cActiveUsecase, cRow, cAttributes);
		final String szId = cRow.getRowId();
		// Example: with selected values "3" and "7" and row id "7", the second comparison sets the
		// flag and the loop stops. With no selected values, the row stays unselected.
		boolean bTemp = false;
		for (final String szVal : cList.getSelected()) {
			if (szVal.equals(szId)) {
				bTemp = true;
				break;
			}
		}
		m_bSelected = bTemp;
	}

	public String getListObjectName() {
		return m_szName;
	}

	public boolean isMultipleSelect() {
		return m_bMultipleSelect;
	}

	public boolean isSelected() {
		return m_bSelected;
	}

	public IUiInfo getUiInfo() {
		return m_cInfo;
	}

	/**
	 * The code is the list object name, the same value that getListObjectName returns.
	 */
	public String getCode() {
		return m_szName;
	}

	public String getI18nId() {
		return m_szI18n;
	}

	public int getUcInstance() {
		return m_iUcInstance;
	}
	public String getUsecase() {
		return m_szUsecase;
	}

}
