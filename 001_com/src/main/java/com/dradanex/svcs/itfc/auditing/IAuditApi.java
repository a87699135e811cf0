package com.dradanex.svcs.itfc.auditing;

import com.dradanex.svcs.itfc.exceptions.StopStepException;
import java.util.List;

/**
 * Entry point of the auditing service of an application.
 */
public interface IAuditApi
{
  void init(String appGuid);
  List<IAuditGroupType> getGroups();
  IAudit createAuditor() throws StopStepException;
}
