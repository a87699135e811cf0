/*
 * Wraps an IAuthenticate service so that authentication and impersonation are called only when the
 * service is present, each call placed between the inherited start() and finish(). Both methods
 * return the service's credential unwrapped, or null when no service was supplied. Exceptions
 * thrown by the service pass through to the caller after finish() has run in the finally block.
 */
package com.dradanex.uc.wrappers.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.exceptions.DuplicateCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaAuthenticateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaImpersonateException;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.io.Serializable;

public class AuthenticateWrapper extends BaseWrapper implements Serializable {
	/**
	 * Needed for Serializable
	 */
	private static final long serialVersionUID = 1L;
	private final IAuthenticate m_cService;
	
	public AuthenticateWrapper(IAuthenticate cService, ClassLoader cLoader) {
		super(cLoader);
        m_cService = cService;
	}


    public boolean isValid() {
    	return (m_cService != null);
    }

    
    public IAuthenticate getService() {
    	return m_cService;
    }

    
    /**
     * Returns null when no service is held, so a null result alone does not show that the
     * credentials were rejected; authentication and duplicate-credential exceptions from the
     * service propagate.
     */
    public ICredential authenticate (ICredentials cCredentials) throws MargaritaAuthenticateException, DuplicateCredentialException  {
    	ICredential cCredential = null;
    	if (isValid()) {
    		start();
    	    try {
                cCredential = m_cService.authenticate(cCredentials);
    	    }
    	    finally {
                finish();
    	    }
	    }
        return cCredential;
	}


    /**
     * Follows the same pattern as authenticate: the service's result comes back as is, or null
     * when no service is held.
     */
    public ICredential impersonate (ICredential cSubject, ICredential cObject) throws MargaritaImpersonateException  {
    	ICredential cCredential = null;
    	if (isValid()) {
    		start();
    	    try {
                cCredential = m_cService.impersonate(cSubject, cObject);
    	    }
    	    finally {
                finish();
    	    }
	    }
        return cCredential;
	}


}
