/*
 * Stores credentials: adding and updating may also throw DuplicateEntityException, and every
 * method may throw MargaritaCredentialException.
 */
package com.dradanex.svcs.itfc.aaa.credMgmt;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import java.util.List;

/**
 * Creates, stores, finds, updates and removes credentials.
 */
public interface ICredentialManager
{
  void addCredential(ICredential credential) throws MargaritaCredentialException, DuplicateEntityException;
  void removeCredential(ICredential credential) throws MargaritaCredentialException;
  ICredential createTemporary(String type, Object value) throws MargaritaCredentialException;
  /**
   * Takes id then type, whereas getByValue takes type then value; mind the order.
   */
  ICredential getById(String id, String type) throws MargaritaCredentialException;
  ICredential getByValue(String type, Object value) throws MargaritaCredentialException;
  /**
   * Matches on type and value, and takes a list of credentials as an extra filter argument.
   */
  List<ICredential> findCredentials(String type, Object value, List<ICredential> filter) throws MargaritaCredentialException;
  void updateCredential(ICredential credential) throws MargaritaCredentialException, DuplicateEntityException;
}
