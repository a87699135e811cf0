/*
 * Marks a row to hide. It reads no data, and getValue always returns "hide".
 */
package com.dradanex.uc.data.table2.transforms;

public class HideRow extends Transform
{
	public HideRow()
	{
		super(TYPE.HIDE_ROW);
	}

	@Override
	public String getValue()
	{
		return ("hide");
	}

	@Override
	public String toString()
	{
		return ("Hide row");
	}
}
