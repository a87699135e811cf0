/*
 * Read-only view of one IAuditedEvent as returned by AuditWrapper.query; it implements
 * IAuditedEvent itself so callers can treat it as the interface. Each getter checks isValid, calls
 * start(), reads the value from the wrapped event, and calls finish() in a finally block. With a
 * null event, the object getters return null and isIncomplete returns false.
 */
package com.dradanex.uc.wrappers.audit;

import com.dradanex.svcs.itfc.auditing.IAuditedEvent;
import com.dradanex.uc.wrappers.BaseWrapper;

/**
 * Client wrapper for
 * com.dradanex.svcs.itfc.auditing.IAuditedEvent. Wrapper marshals all
 * calls using the specified classloader.
 */
public class AuditedEventWrapper extends BaseWrapper implements IAuditedEvent {
  /**
   * Null when the query result list held a null element, since query wraps each element without
   * checking it.
   */
  private final IAuditedEvent m_cService;

  public AuditedEventWrapper(IAuditedEvent cService, final ClassLoader cLoader) {
    super(cLoader);
    m_cService = cService;
  }

  public boolean isValid() {
    return m_cService != null;
  }

  public IAuditedEvent getService() {
    return m_cService;
  }

  @Override
  public java.util.Date getTime() {
    java.util.Date cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getTime();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  @Override
  public java.lang.String getFrom() {
    java.lang.String cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getFrom();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  @Override
  public java.lang.String getI18n() {
    java.lang.String cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getI18n();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  @Override
  public java.lang.String getText() {
    java.lang.String cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getText();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  /**
   * The language argument is passed through unchanged; how the text is chosen for it is left
   * entirely to the wrapped event.
   */
  @Override
  public java.lang.String getText(java.lang.String cLang) {
    java.lang.String cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getText(cLang);
      } finally {
        finish();
      }
    }

    return cResult;

  }

  @Override
  public java.lang.String getAid() {
    java.lang.String cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getAid();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  @Override
  public java.lang.String getPrimary() {
    java.lang.String cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getPrimary();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  @Override
  public java.lang.String getSecondary() {
    java.lang.String cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getSecondary();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  @Override
  public boolean isIncomplete() {
    // Defaults to false, so an invalid wrapper reports the event as complete; check isValid()
    // first to tell the two cases apart.
    boolean bResult = false;

    if (isValid()) {
      start();
      try {
        bResult = m_cService.isIncomplete();
      } finally {
        finish();
      }
    }

    return bResult;

  }
}
