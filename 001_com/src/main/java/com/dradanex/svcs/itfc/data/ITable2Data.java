/*
 * A table data object with a row count, rows fetched by index and elements fetched by id; every
 * method may throw MargaritaDataException.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.data.table2.ITable2ElementData;
import com.dradanex.svcs.itfc.data.table2.ITable2RowData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

/**
 * A table (table2) data object.
 */
public interface ITable2Data extends IMargaritaData
{
  int getTotalRows() throws MargaritaDataException;
  ITable2RowData getRow(int nIndex) throws MargaritaDataException;
  ITable2ElementData getElement(String szId) throws MargaritaDataException;
}
