package com.dradanex.svcs.itfc.auditing;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A query over the audit log; every method narrows it and returns it.
 */
public interface IAuditFilter
{
  IAuditFilter after(Date date);
  IAuditFilter before(Date date);
  IAuditFilter forUser(BigDecimal userId);
  IAuditFilter toUser(BigDecimal userId);
  IAuditFilter byUser(BigDecimal userId);
  IAuditFilter onlyIncomplete();
}
