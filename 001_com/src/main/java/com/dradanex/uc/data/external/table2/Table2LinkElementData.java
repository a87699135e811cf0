/*
 * Marks a table link element for the external interface; it adds nothing to the base wrapper
 * beyond its type code.
 */
package com.dradanex.uc.data.external.table2;

import com.dradanex.svcs.itfc.data.table2.ITable2LinkElementData;
import com.dradanex.uc.data.table2.TableLinkElement;

public class Table2LinkElementData extends Table2ElementData implements ITable2LinkElementData
{

	protected Table2LinkElementData( TableLinkElement element )
	{
		// 1 = link element
		super( 1, element );
	}
}
