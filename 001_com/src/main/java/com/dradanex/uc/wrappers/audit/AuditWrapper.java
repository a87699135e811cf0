/*
 * Wraps an IAudit service so that each call to it runs between start() and finish() of
 * BaseWrapper, released in a finally block even when the service throws. Results are wrapped with
 * the stored class loader, and wrapper arguments are unwrapped before they reach the service. When
 * no service was given, calls do nothing or return wrappers of null or empty lists.
 */
package com.dradanex.uc.wrappers.audit;

import com.dradanex.svcs.itfc.auditing.IAudit;
import com.dradanex.svcs.itfc.auditing.IAuditEvent;
import com.dradanex.svcs.itfc.auditing.IAuditFilter;
import com.dradanex.svcs.itfc.auditing.IAuditedEvent;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Client wrapper for
 * com.dradanex.svcs.itfc.auditing.IAudit. Wrapper marshals all calls
 * using the specified classloader.
 */
public class AuditWrapper extends BaseWrapper {
  /**
   * May be null; isValid() guards every use.
   */
  private final IAudit m_cService;

  public AuditWrapper(IAudit cService, final ClassLoader cLoader) {
    super(cLoader);
    m_cService = cService;
  }

  public boolean isValid() {
    return m_cService != null;
  }

  public IAudit getService() {
    return m_cService;
  }

  /**
   * Never returns null; without a service the wrapper holds a null event.
   */
  public AuditEventWrapper createEvent() {
    IAuditEvent cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.createEvent();
      } finally {
        finish();
      }
    }

    return new AuditEventWrapper(cResult, m_cLoader);
  }

  /**
   * Without a service the event is silently dropped.
   */
  public void logEvent(IAuditEvent cEvent) {

    if (isValid()) {
      start();
      try {
        // the service knows only its own events, not the wrapper of createEvent
        m_cService.logEvent(cEvent instanceof AuditEventWrapper ? ((AuditEventWrapper)cEvent).getService() : cEvent);
      } finally {
        finish();
      }
    }
  }

  AuditFilterWrapper createQuery() {
    IAuditFilter cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.createQuery();
      } finally {
        finish();
      }
    }

    return new AuditFilterWrapper(cResult, m_cLoader);
  }

  /**
   * Never returns null: the list is empty without a service or when the service returns null.
   */
  public List<AuditedEventWrapper> query(IAuditFilter cFilter) {
    ArrayList<AuditedEventWrapper> cResult = new  ArrayList<AuditedEventWrapper>();

    if (isValid()) {
      start();
      try {
                // Unwraps an AuditFilterWrapper, as logEvent does for events.
                List<IAuditedEvent> cValues = m_cService.query(cFilter instanceof AuditFilterWrapper ? ((AuditFilterWrapper)cFilter).getService() : cFilter);
                if(cValues != null) {
                        cResult.ensureCapacity(cValues.size());
                        for(IAuditedEvent cValue : cValues) {
                                cResult.add(new AuditedEventWrapper(cValue, m_cLoader));
                          }
                }
      } finally {
        // Runs even if wrapping a result throws midway.
        finish();
      }
    }

    return cResult;
  }
}
