/*
 * Declares a table header with display tags, sortable and select flags, an identifier, a name, and
 * IMovement objects for ascending, descending, no and current sort, plus an integer current sort.
 */
package com.dradanex.uc.engine.api.step.out.data.table2;

import com.dradanex.uc.engine.api.step.out.IMovement;

import java.util.Collection;

public interface ITable2Header {

   Collection<String> getDisplayTags();

   boolean isSortable();

   boolean isSelect();

   String getIdentifier();

   String getName();

   IMovement getSortAscending();

   IMovement getSortDescending();

   IMovement getSortNone();

   IMovement getSort();

   int getCurrentSort();

}
