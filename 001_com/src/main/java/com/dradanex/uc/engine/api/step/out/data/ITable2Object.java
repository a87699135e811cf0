package com.dradanex.uc.engine.api.step.out.data;

import com.dradanex.uc.engine.api.step.out.data.table2.IPageSizeOption;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Header;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Movement;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row;
import com.dradanex.uc.error.FatalError;

import java.util.Collection;
import java.util.List;

/**
 * A table 2 data object.
 * <ul>
 * <li><b>{@code getHeader()}</b>
 *  <br/> The columns of this table type.
 * <li><b>{@code getRows()}</b>
 *  <br/> The number of rows shown currently.
 * <li><b>{@code getColumns()}</b>
 *  <br/> The number of columns shown currently.
 * <li><b>{@code getRow(index)}</b>
 *  <br/> Accesses a specific row by index.
 * <li><b>{@code getDisplayTags()}</b>
 *  <br/> Shows the list of tag labels related to this table.
 * </ul>
 * 
 *
 * @see IDataObject
 */
public interface ITable2Object extends IDataObject
{
   /**
    * The header or columns of this table object
    * @return The list of columns on this table.
    */
   public List<ITable2Header> getHeader();
   
   /**
    * The number of rows shown currently based on the page size.
    * @return The number of rows shown currently based on the page size.
    */
   public int getRows();
   
   /**
    * The total number of rows in this table.
    * @return The total number of rows in this table.
    */
   public int getTotalRows();

   /**
    * The number of columns shown currently.
    * @return The number of columns shown currently.
    */
   public int getColumns();

   /**
    * The current row item selected. 
    * @return The current row item selected.
    */
   public int getCurrentRow();
   
   /**
    * Accesses a specific row by index.
    * @param nIndex   The row index.
    * @return The value in the given position.
    */
   public ITable2Row getRow( int nIndex );
   
   /**
    * The optional meta data row values.
    * @return The optional meta data row values.
    */
   public ITable2Row[] getMetaRows();
   
   /**
    * The number of pages this table has.
    * @return The number of pages this table has.
    */
   public int getPages();
   
   /**
    * The active page size of this table.
    * @return The active page size of this table.
    */
   public int getPageSize();

   /**
    * The available page size options for this table.
    * @return The available page size options for this table.
    */
   public List<IPageSizeOption> getPageSizeOptions();
   
   /**
    * The current page this table is displaying.
    * @return The current page this table is displaying.
    */
   public int getCurrentPage();
   
   /**
    * The movement that's built into the table presentation itself.
    * @return The movement that's built into the table presentation itself.
    */
   public ITable2Movement getMovement() throws FatalError;

   /**
    * The message that displays when no items in this table exist.
    * @return The message that displays when no items in this table exist.
    */
   public String getEmptyTableMessage();

   /**
    * Whether to show column values even when no data rows exist.
    * @return Whether to show column values even when no data rows exist.
    */
   public boolean getEmptyTableDisplayColumns();

   /**
    * Shows the list of tag labels related to this table.
    * @return Shows the list of tag labels related to this table.
    */
   public Collection<String> getDisplayTags();
}
