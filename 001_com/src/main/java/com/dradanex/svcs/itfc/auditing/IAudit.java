package com.dradanex.svcs.itfc.auditing;

import java.util.List;

/**
 * An auditor: creates and logs audit events and queries the audit log.
 */
public interface IAudit
{
  IAuditEvent createEvent();
  void logEvent(IAuditEvent event);
  IAuditFilter createQuery();
  List<IAuditedEvent> query(IAuditFilter filter);
}
