/*
 * Holds one immutable page-size choice for a table: an id, a numeric value and display text, each
 * set once in the constructor and only read back through the getters.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.out.data.table2.IPageSizeOption;

public class Table2PageSizeOption implements IPageSizeOption {

	private final String m_szId;
	private final int m_iValue;
	private final String m_szText;
	
	public Table2PageSizeOption(final String szId, final int iValue, final String szText) {
	
		// A null id or null text is rejected by the validator before any field is assigned.
		ObjectValidator.notNull("Option id (szId)", szId);
		ObjectValidator.notNull("Option value (iValue)", iValue);
		ObjectValidator.notNull("Option text (szText)", szText);
		m_szId = szId;
		m_iValue = iValue;
		m_szText = szText;
		
	}
	
	public String getId() {
		return m_szId;
	}

	public int getValue() {
		return m_iValue;
	}

	public String getText() {
		return m_szText;
	}

}
