/*
 * Declares a column entry as a list of UI elements with display tags, an identifier, a name, sort
 * value strings and reverse-sort flags.
 */
package com.dradanex.uc.engine.api.step.out.data.table2;

import com.dradanex.uc.engine.api.step.out.IUiElement;

import java.util.Collection;
import java.util.List;

public interface ITable2Column {
   List<IUiElement> getElements();

   Collection<String> getDisplayTags();

   String getIdentifier();

   String getName();

   String[] getSortValues();

   boolean[] getReverseSort();
}
