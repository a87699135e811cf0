package com.dradanex.svcs.itfc.data;

/**
 * A file data object.
 */
public interface IFileObjectData extends IMargaritaData
{
}
