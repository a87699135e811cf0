/*
 * Reads and writes a string data object's value; both calls may throw MargaritaDataException.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

/**
 * A string data object.
 */
public interface IStringData extends IMargaritaData
{
  String getValue() throws MargaritaDataException;

  void putValue(String aString) throws MargaritaDataException;
}
