package com.dradanex.svcs.itfc.data.table2;

/**
 * A meta row of a table2.
 */
public interface ITable2MetaRowData
{
}
