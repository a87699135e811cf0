/*
 * Wraps an IAuditEvent and itself implements IAuditEvent, so it can stand wherever the interface
 * is expected, including as the argument to AuditWrapper.logEvent. Each method checks isValid,
 * calls start(), forwards the same arguments to the wrapped event, and runs finish() in a finally
 * block so that it follows even a thrown exception. With a null service, every setter and addParam
 * silently does nothing and getAssocId returns null.
 */
package com.dradanex.uc.wrappers.audit;

import com.dradanex.svcs.itfc.auditing.IAuditEvent;
import com.dradanex.uc.wrappers.BaseWrapper;

/**
 * Client wrapper for
 * com.dradanex.svcs.itfc.auditing.IAuditEvent. Wrapper marshals all calls
 * using the specified classloader.
 */
public class AuditEventWrapper extends BaseWrapper implements IAuditEvent {
  /**
   * Null is allowed here, because AuditWrapper.createEvent builds this wrapper around whatever the
   * service returned, including null.
   */
  private final IAuditEvent m_cService;

  public AuditEventWrapper(IAuditEvent cService, final ClassLoader cLoader) {
    super(cLoader);
    m_cService = cService;
  }

  public boolean isValid() {
    return m_cService != null;
  }

  public IAuditEvent getService() {
    return m_cService;
  }

  @Override
  public void setStart() {

    if (isValid()) {
      start();
      try {
        m_cService.setStart();
      } finally {
        // Kept in finally so it pairs with every start() even when the delegate throws; the
        // exception still propagates to the caller.
        finish();
      }
    }

  }

  @Override
  public java.math.BigDecimal getAssocId() {
    java.math.BigDecimal cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getAssocId();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  @Override
  public void setFrom(java.lang.String cFrom) {

    if (isValid()) {
      start();
      try {
        m_cService.setFrom(cFrom);
      } finally {
        finish();
      }
    }
  }

  @Override
  public void setPid(java.math.BigDecimal cPid) {

    if (isValid()) {
      start();
      try {
        m_cService.setPid(cPid);
      } finally {
        finish();
      }
    }
  }

  @Override
  public void setSid(java.math.BigDecimal cSid) {

    if (isValid()) {
      start();
      try {
        m_cService.setSid(cSid);
      } finally {
        finish();
      }
    }
  }

  @Override
  public void setTid(java.math.BigDecimal cTid) {

    if (isValid()) {
      start();
      try {
        m_cService.setTid(cTid);
      } finally {
        finish();
      }
    }
  }

  @Override
  public void setAid(java.math.BigDecimal cAid) {

    if (isValid()) {
      start();
      try {
        m_cService.setAid(cAid);
      } finally {
        finish();
      }
    }
  }

  @Override
  public void setPrimary(java.math.BigDecimal cPrimary) {

    if (isValid()) {
      start();
      try {
        m_cService.setPrimary(cPrimary);
      } finally {
        finish();
      }
    }
  }

  @Override
  public void setSecondary(java.math.BigDecimal cSecondary) {

    if (isValid()) {
      start();
      try {
        m_cService.setSecondary(cSecondary);
      } finally {
        finish();
      }
    }
  }

  @Override
  public void addParam(java.lang.String cParam) {

    // The parameter is forwarded unchanged, including null; any checking of it is left to the
    // wrapped event.
    if (isValid()) {
      start();
      try {
        m_cService.addParam(cParam);
      } finally {
        finish();
      }
    }
  }
}
