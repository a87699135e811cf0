/*
 * Describes a table column by id, name and name type, with its elements, display tags and sort
 * order; only getElements declares MargaritaDataException.
 */
package com.dradanex.svcs.itfc.data.table2;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import java.util.Collection;
import java.util.List;

/**
 * A column of a table2.
 */
public interface ITable2ColumnData
{
  String getId();
  String getName();
  int getNameType();
  List<ITable2ElementData> getElements() throws MargaritaDataException;
  Collection<String> getDisplayTags();
  List<String[]> getSortOrder();
}
