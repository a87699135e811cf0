/*
 * Gives one creation method per AAA type, so code holding the factory from
 * IAppServiceFactory.getAaa() gets authenticators, credentials, entities, profiles and managers
 * without naming implementation classes.
 */
package com.dradanex.svcs.itfc.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.IEntity;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfileManager;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespaceManager;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;

/**
 * Factory of the AAA (authentication, authorisation, accounts) objects of an
 * application.
 */
public interface IAAAClassFactory
{
  IAuthenticate createAuthenticate();
  ICredential createCredential();
  /**
   * A bundle made here and filled with credentials from createCredential() is what
   * IAuthenticate.authenticate takes.
   */
  ICredentials createCredentials();
  IEntity createEntity();
  IEntityProfile createEntityProfile();
  ICredentialManager createCredentialManager();
  IEntityProfileManager createProfileManager();
  INamespaceManager createNamespaceManager();
}
