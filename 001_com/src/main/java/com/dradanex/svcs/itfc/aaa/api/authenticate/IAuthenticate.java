/*
 * Authenticates credentials and impersonates users; both calls return a single credential.
 */
package com.dradanex.svcs.itfc.aaa.api.authenticate;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.exceptions.DuplicateCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaAuthenticateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaImpersonateException;

/**
 * Authenticates credentials and impersonates users.
 */
public interface IAuthenticate
{
  /**
   * DuplicateCredentialException is declared apart from MargaritaAuthenticateException, so callers
   * can handle the two outcomes differently.
   */
  ICredential authenticate(ICredentials credentials) throws MargaritaAuthenticateException, DuplicateCredentialException;
  /**
   * Takes the acting credential first and the one to act as second.
   */
  ICredential impersonate(ICredential subject, ICredential target) throws MargaritaImpersonateException;
}
