package com.dradanex.svcs.itfc.data.table2;

/**
 * A table2 select element.
 */
public interface ITable2SelectElementData extends ITable2ElementData
{
}
