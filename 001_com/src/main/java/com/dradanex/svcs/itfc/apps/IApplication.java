package com.dradanex.svcs.itfc.apps;

/**
 * An application installed on the server (marker; see ApplicationData).
 */
public interface IApplication
{
}
