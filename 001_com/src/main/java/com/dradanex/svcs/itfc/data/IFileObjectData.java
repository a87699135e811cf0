/*
 * Exposes a file data object's bytes and file name; both getters may throw MargaritaDataException.
 */
package com.dradanex.svcs.itfc.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;

/**
 * A file data object.
 */
public interface IFileObjectData extends IMargaritaData
{
  byte[] getData() throws MargaritaDataException;

  String getFilename() throws MargaritaDataException;
}
