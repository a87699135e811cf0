package com.dradanex.svcs.itfc.data;

/**
 * A data object of a use case as seen by scripts and external classes.
 */
public interface IMargaritaData
{
  String getDataId();
}
