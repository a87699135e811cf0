/*
 * Base wrapper for table elements that keeps the element and its type code. createElement picks
 * the subclass matching the element's type code, and getId reads the id from the wrapped element.
 */
package com.dradanex.uc.data.external.table2;

import com.dradanex.svcs.itfc.data.table2.ITable2ElementData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.table2.BaseTableElement;
import com.dradanex.uc.data.table2.TableDataElement;
import com.dradanex.uc.data.table2.TableLinkElement;
import com.dradanex.uc.data.table2.TableSelectElement;

public class Table2ElementData implements ITable2ElementData
{

	protected final int m_iType;
	protected final BaseTableElement m_cElement;

	protected Table2ElementData( int type, BaseTableElement element )
	{
		m_iType = type;
		m_cElement = element;
	}

	public static Table2ElementData createElement( BaseTableElement element ) throws MargaritaDataException
	{
		// element types: 0 = data, 1 = link, 2 = select
		if (element.getType() == 0) {
			return new Table2DataElementData( (TableDataElement) element );
		} else if (element.getType() == 1) {
			return new Table2LinkElementData( (TableLinkElement) element );
		} else if (element.getType() == 2) {
			return new Table2SelectElementData( (TableSelectElement) element );
		}
		// Any other type code gives null, which callers such as Table2ColumnData.getElements add
		// to their list as is.
		return null;
	}

	@Override
	public String getId()
	{
		return m_cElement.getId();
	}
}
