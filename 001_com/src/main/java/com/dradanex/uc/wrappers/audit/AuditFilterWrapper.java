/*
 * Wraps an IAuditFilter as a chainable builder. Each criterion method (date bounds, user roles,
 * incomplete-only) forwards its argument to the wrapped filter between start() and finish() and
 * then returns this wrapper. AuditWrapper.createQuery produces these wrappers.
 */
package com.dradanex.uc.wrappers.audit;

import com.dradanex.svcs.itfc.auditing.IAuditFilter;
import com.dradanex.uc.wrappers.BaseWrapper;

/**
 * Client wrapper for
 * com.dradanex.svcs.itfc.auditing.IAuditFilter. Wrapper marshals all calls
 * using the specified classloader.
 */
public class AuditFilterWrapper extends BaseWrapper implements IAuditFilter {
  private final IAuditFilter m_cService;

  public AuditFilterWrapper(IAuditFilter cService, final ClassLoader cLoader) {
    super(cLoader);
    m_cService = cService;
  }

  public boolean isValid() {
    return m_cService != null;
  }

  public IAuditFilter getService() {
    return m_cService;
  }

  @Override
  public IAuditFilter after(java.util.Date cDate) {

    if (isValid()) {
      start();
      try {
        // The filter returned by the delegate is discarded, so a criterion counts only insofar as
        // it changes m_cService itself. Chaining continues on this wrapper, not on whatever the
        // delegate returned.
        m_cService.after(cDate);
      } finally {
        finish();
      }
    }

    // Returned even when the service is null, so a chain such as after(d).forUser(id) does not
    // fail on an invalid wrapper; it just records nothing.
    return this;
  }

  @Override
  public IAuditFilter before(java.util.Date cDate) {

    if (isValid()) {
      start();
      try {
        m_cService.before(cDate);
      } finally {
        finish();
      }
    }

    return this;
  }

  @Override
  public IAuditFilter forUser(java.math.BigDecimal cuserId) {

    if (isValid()) {
      start();
      try {
        m_cService.forUser(cuserId);
      } finally {
        finish();
      }
    }

    return this;
  }

  @Override
  public IAuditFilter toUser(java.math.BigDecimal cuserId) {

    if (isValid()) {
      start();
      try {
        m_cService.toUser(cuserId);
      } finally {
        finish();
      }
    }

    return this;
  }

  @Override
  public IAuditFilter byUser(java.math.BigDecimal cuserId) {

    if (isValid()) {
      start();
      try {
        m_cService.byUser(cuserId);
      } finally {
        finish();
      }
    }

    return this;
  }

  @Override
  public IAuditFilter onlyIncomplete() {

    if (isValid()) {
      start();
      try {
        m_cService.onlyIncomplete();
      } finally {
        finish();
      }
    }

    return this;
  }
}
