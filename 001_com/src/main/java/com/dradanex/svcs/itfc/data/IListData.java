/*
 * A list data object whose selection is read and set as string arrays; isSingleSelection reports
 * the selection mode.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

/**
 * A list data object.
 */
public interface IListData extends IMargaritaData
{
  boolean isSingleSelection();
  String[] getSelectedValue() throws MargaritaDataException;
  void setSelectedItem(String[] aValues) throws MargaritaDataException;
}
