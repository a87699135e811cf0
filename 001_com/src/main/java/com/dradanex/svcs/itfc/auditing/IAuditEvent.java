/*
 * An audit event filled in through setters for its origin, numeric ids and parameters; getAssocId
 * is the only id read back.
 */
package com.dradanex.svcs.itfc.auditing;

import java.math.BigDecimal;

/**
 * An audit event being recorded.
 */
public interface IAuditEvent
{
  void setStart();
  BigDecimal getAssocId();
  void setFrom(String from);
  void setPid(BigDecimal pid);
  void setSid(BigDecimal sid);
  void setTid(BigDecimal tid);
  void setAid(BigDecimal aid);
  void setPrimary(BigDecimal primary);
  void setSecondary(BigDecimal secondary);
  void addParam(String param);
}
