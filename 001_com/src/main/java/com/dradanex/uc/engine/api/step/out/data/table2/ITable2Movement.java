/*
 * Declares the IMovement objects for moving through a table: next, previous, first, last and
 * numbered pages, line steps, custom page and line entries, and one movement per page-size option.
 */
package com.dradanex.uc.engine.api.step.out.data.table2;

import com.dradanex.uc.engine.api.step.out.IMovement;

import java.util.List;

public interface ITable2Movement {
   IMovement getNextPage();

   IMovement getNextLine();

   IMovement getPrevPage();

   IMovement getPrevLine();

   IMovement getFirstPage();

   IMovement getLastPage();

   IMovement getPage(int pageNumber);

   IMovement getCustomPage();

   IMovement getLine(int pageSize);

   IMovement getCustomLine();

   // Get a list of movements, one per page size option.
   List<IMovement> getPageSizeOptions();
}
