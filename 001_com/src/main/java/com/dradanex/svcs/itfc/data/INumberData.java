/*
 * Exposes a number data object's value only as a string, which may throw MargaritaDataException.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

/**
 * A number data object.
 */
public interface INumberData extends IMargaritaData
{
  String getStringValue() throws MargaritaDataException;
}
