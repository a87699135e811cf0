/*
 * Wraps an AAA class factory so that each object it creates comes back inside its own wrapper,
 * bound to the same class loader. Every create method first checks that the factory is present. It
 * then sets the thread's context class loader to the wrapper's loader through start, calls the
 * factory, and restores the previous loader in finish. When the factory is null, no call is made
 * and the returned wrapper holds a null service. Callers can therefore chain create calls without
 * null checks and test isValid on the result.
 */
package com.dradanex.uc.wrappers;

import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.IEntity;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfileManager;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespaceManager;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;
import com.dradanex.uc.wrappers.aaa.AuthenticateWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialManagerWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialsWrapper;
import com.dradanex.uc.wrappers.aaa.EntityProfileManagerWrapper;
import com.dradanex.uc.wrappers.aaa.EntityProfileWrapper;
import com.dradanex.uc.wrappers.aaa.EntityWrapper;
import com.dradanex.uc.wrappers.aaa.NamespaceManagerWrapper;

import java.io.Serializable;

public class AAAFactoryWrapper
     extends BaseWrapper
  implements Serializable
{
  private static final long    serialVersionUID = 1;
  /**
   * May be null; isValid reports this, and every create method checks it before touching the
   * field.
   */
  private final IAAAClassFactory m_cFactory;

  public AAAFactoryWrapper(IAAAClassFactory p_cFactory, ClassLoader p_cLoader)
  {
    super(p_cLoader);
    m_cFactory = p_cFactory;
  }

  public boolean isValid()
  {
    return (m_cFactory != null);
  }

  /**
   * Returns the raw factory with no class loader switch, so calls made on it directly run under
   * whatever context loader the caller has.
   */
  public IAAAClassFactory getService()
  {
    return m_cFactory;
  }

  /**
   * finish sits in finally so the caller's context loader is restored even when the factory
   * throws; the exception still propagates and no wrapper is returned.
   */
  public AuthenticateWrapper createAuthenticate()
  {
    IAuthenticate service = null;
    if (isValid())
    {
      start();
      try
      {
        service = m_cFactory.createAuthenticate();
      }
      finally
      {
        finish();
      }
    }
    // Built even when service is null, so an invalid factory yields an AuthenticateWrapper around
    // null rather than a null reference.
    return new AuthenticateWrapper(service, m_cLoader);
  }

  public CredentialWrapper createCredential()
  {
    ICredential service = null;
    if (isValid())
    {
      start();
      try
      {
        service = m_cFactory.createCredential();
      }
      finally
      {
        finish();
      }
    }
    return new CredentialWrapper(service, m_cLoader);
  }

  public CredentialsWrapper createCredentials()
  {
    ICredentials service = null;
    if (isValid())
    {
      start();
      try
      {
        service = m_cFactory.createCredentials();
      }
      finally
      {
        finish();
      }
    }
    return new CredentialsWrapper(service, m_cLoader);
  }

  public EntityWrapper createEntity()
  {
    IEntity service = null;
    if (isValid())
    {
      start();
      try
      {
        service = m_cFactory.createEntity();
      }
      finally
      {
        finish();
      }
    }
    return new EntityWrapper(service, m_cLoader);
  }

  public EntityProfileWrapper createEntityProfile()
  {
    IEntityProfile service = null;
    if (isValid())
    {
      start();
      try
      {
        service = m_cFactory.createEntityProfile();
      }
      finally
      {
        finish();
      }
    }
    return new EntityProfileWrapper(service, m_cLoader);
  }

  public CredentialManagerWrapper createCredentialManager()
  {
    ICredentialManager service = null;
    if (isValid())
    {
      start();
      try
      {
        service = m_cFactory.createCredentialManager();
      }
      finally
      {
        finish();
      }
    }
    return new CredentialManagerWrapper(service, m_cLoader);
  }

  /**
   * The factory method is named createProfileManager but supplies an IEntityProfileManager. Like
   * the other methods, m_cLoader is passed on so the new wrapper is tied to the same loader as
   * this one.
   */
  public EntityProfileManagerWrapper createProfileManager()
  {
    IEntityProfileManager service = null;
    if (isValid())
    {
      start();
      try
      {
        service = m_cFactory.createProfileManager();
      }
      finally
      {
        finish();
      }
    }
    return new EntityProfileManagerWrapper(service, m_cLoader);
  }

  public NamespaceManagerWrapper createNamespaceManager()
  {
    INamespaceManager service = null;
    if (isValid())
    {
      start();
      try
      {
        service = m_cFactory.createNamespaceManager();
      }
      finally
      {
        finish();
      }
    }
    return new NamespaceManagerWrapper(service, m_cLoader);
  }
}
