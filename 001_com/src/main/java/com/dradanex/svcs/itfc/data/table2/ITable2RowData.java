/*
 * A table row with an id, display tags and data values, read as a whole map or one key at a time
 * as a string.
 */
package com.dradanex.svcs.itfc.data.table2;

import java.util.Map;
import java.util.Set;

/**
 * A row of a table2.
 */
public interface ITable2RowData
{
  Map<Object, Object> getDataValues();
  void setDataValues(Map<Object, Object> cValues);
  String getDataValue(String szKey);
  Set<String> getDisplayTags();
  String getId();
}
