package com.dradanex.svcs.itfc.auditing;

import java.util.Date;

/**
 * An audit event read back from the audit log.
 */
public interface IAuditedEvent
{
  Date getTime();
  String getFrom();
  String getI18n();
  String getText();
  String getText(String lang);
  String getAid();
  String getPrimary();
  String getSecondary();
  boolean isIncomplete();
}
