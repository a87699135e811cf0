/*
 * Holds one INamespace and exposes four of its values (id, name, the case-sensitive-usernames flag
 * and description) through getters. Each getter checks isValid, calls start(), delegates, and
 * calls finish() in a finally block. When the wrapped service is null, every getter skips the call
 * and returns null, so callers cannot tell a missing service from a null value.
 */
package com.dradanex.uc.wrappers.aaa;

import com.dradanex.svcs.itfc.aaa.api.namespace.INamespace;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.io.Serializable;

/**
 * Client wrapper for
 * com.dradanex.svcs.itfc.aaa.api.namespace.INamespace. Wrapper marshals all
 * calls using the specified classloader.
 */
public class NamespaceWrapper extends BaseWrapper implements Serializable {
  private static final long serialVersionUID = 0x1L;

  /**
   * May be null, and isValid tests exactly this field; getService hands it out unwrapped, so calls
   * made on it directly skip start() and finish().
   */
  private final INamespace m_cService;

  public NamespaceWrapper(INamespace cService, final ClassLoader cLoader) {
    super(cLoader);
    m_cService = cService;
  }

  public boolean isValid() {
    return m_cService != null;
  }

  public INamespace getService() {
    return m_cService;
  }

  public java.lang.Long getId() {
    java.lang.Long cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getId();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  public java.lang.String getName() {
    java.lang.String cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getName();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  public java.lang.Boolean getAllowCaseSensitiveUsernames() {
    java.lang.Boolean cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getAllowCaseSensitiveUsernames();
      } finally {
        finish();
      }
    }

    return cResult;

  }

  public java.lang.String getDescription() {
    java.lang.String cResult = null;

    if (isValid()) {
      start();
      try {
        cResult = m_cService.getDescription();
      } finally {
        finish();
      }
    }

    return cResult;

  }
}
