package com.dradanex.svcs.itfc.reporting;

/**
 * Lookup key of the reporting service (see IReportingModule).
 */
public interface IReporter
{
}
