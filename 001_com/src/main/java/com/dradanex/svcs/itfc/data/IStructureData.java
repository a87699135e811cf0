package com.dradanex.svcs.itfc.data;

/**
 * A structure data object.
 */
public interface IStructureData extends IMargaritaData
{
}
