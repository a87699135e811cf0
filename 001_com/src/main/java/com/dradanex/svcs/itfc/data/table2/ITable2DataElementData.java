package com.dradanex.svcs.itfc.data.table2;

import com.dradanex.svcs.itfc.data.IMargaritaData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

/**
 * A table2 element that shows a data object.
 */
public interface ITable2DataElementData extends ITable2ElementData
{
  IMargaritaData getDataObject(ITable2RowData row) throws MargaritaDataException;
}
