package com.dradanex.svcs.itfc.data.table2;

/**
 * A table2 link element.
 */
public interface ITable2LinkElementData extends ITable2ElementData
{
}
