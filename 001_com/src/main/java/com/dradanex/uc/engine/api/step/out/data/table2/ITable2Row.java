/*
 * Declares a table row as a list of columns with display tags, a hidden flag and a row id.
 */
package com.dradanex.uc.engine.api.step.out.data.table2;

import java.util.Collection;
import java.util.List;

public interface ITable2Row {
   List<ITable2Column> getColumns();

   Collection<String> getDisplayTags();

   boolean isHidden();

   String getRowId();
}
