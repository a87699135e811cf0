/*
 * A collection of credentials that can be added to one at a time or in bulk and searched by type;
 * when a type lookup finds nothing, it throws CredentialNotFoundException.
 */
package com.dradanex.svcs.itfc.aaa.api;

import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;
import java.util.Collection;

/**
 * A collection of credentials.
 */
public interface ICredentials
{
  boolean isEmpty();
  boolean empty();
  void addCredential(ICredential credential);
  void addCredentials(ICredentials credentials);
  void removeCredential(ICredential credential);
  Collection<ICredential> getCredentials();
  ICredential[] getCredentialByType(String type) throws CredentialNotFoundException;
}
