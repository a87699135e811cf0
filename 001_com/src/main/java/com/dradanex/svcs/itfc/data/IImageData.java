package com.dradanex.svcs.itfc.data;

/**
 * An image data object.
 */
public interface IImageData extends IMargaritaData
{
}
