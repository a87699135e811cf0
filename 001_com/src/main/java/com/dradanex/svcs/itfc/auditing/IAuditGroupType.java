package com.dradanex.svcs.itfc.auditing;

/**
 * A group of audit events (marker).
 */
public interface IAuditGroupType
{
}
