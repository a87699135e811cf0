package com.dradanex.svcs.itfc.data.table2;

/**
 * An element of a table2.
 */
public interface ITable2ElementData
{
  String getId();
}
