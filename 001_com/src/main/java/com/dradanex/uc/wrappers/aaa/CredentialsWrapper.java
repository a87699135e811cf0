/*
 * Wraps an ICredentials collection, forwarding add, remove and emptiness calls and converting the
 * credentials it returns into CredentialWrapper objects. Each forwarded call sits between the
 * inherited start() and finish() inside try/finally. When no collection is held, the mutators do
 * nothing, both emptiness checks report true, and the retrieval methods return null.
 */
package com.dradanex.uc.wrappers.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class CredentialsWrapper extends BaseWrapper implements Serializable {
	/**
	 * Needed for Serializable
	 */
	private static final long serialVersionUID = 1L;
	private final ICredentials m_cService;

	
	public CredentialsWrapper(ICredentials cService, ClassLoader cLoader) {
		super(cLoader);
        m_cService = cService;
	}


    public boolean isValid() {
    	return (m_cService != null);
    }

    
    public ICredentials getService() {
    	return m_cService;
    }


    /**
     * Defaults to true, so a wrapper that holds no collection counts as empty.
     */
    public boolean isEmpty() {
    	boolean boolRtn = true;
    	if (isValid()) {
    		start();
    	    try {
                boolRtn = m_cService.isEmpty();
    	    }
    	    finally {
                finish();
    	    }
        }
    	return boolRtn;
	}


    /**
     * Has the same default of true as isEmpty(), but forwards to the collection's own empty()
     * method.
     */
    public boolean empty() {
    	boolean boolRtn = true;
    	if (isValid())
    	{
    		start();
    	    try {
                boolRtn = m_cService.empty();
    	    }
    	    finally {
                finish();
    	    }
        }
    	return boolRtn;
	}


	public void addCredential(ICredential cCredential) {
    	if (isValid()) {
    		start();
    		try {
                m_cService.addCredential(cCredential);
    		}
    		finally {
                finish();
    		}
	    }
	}


	public void addCredentials(ICredentials credentials)	{
		if (isValid()) {
			start();
			try {
	             m_cService.addCredentials(credentials);
			}
			finally {
	             finish();
			}
		}
	}
	
	

	public void removeCredential(ICredential cCredential)	{
		if (isValid()) {
			start();
			try {
				m_cService.removeCredential(cCredential);
			}
			finally {
				finish();
			}
		}

	}


	/**
	 * Returns null when nothing is held or the service returns null; otherwise an ArrayList with
	 * one wrapper per element, in the collection's iteration order.
	 */
	public Collection<CredentialWrapper> getCredentials() {
    	Collection<CredentialWrapper> colCreds = null;
    	
		if (isValid())
		{
			Collection<ICredential> creds = null;
			start();
			try {
				creds = m_cService.getCredentials();
			}
			finally {
				finish();
			}
			if (creds != null)
			{
				colCreds = new ArrayList<CredentialWrapper>(creds.size());
				for (ICredential c : creds)
				{
		    		colCreds.add(new CredentialWrapper(c, m_cLoader));
				}
			}
		}
		return colCreds;
	}


	/**
	 * Builds an array of equal length, index for index: a service array of 2 yields wrappers[0]
	 * and wrappers[1] around creds[0] and creds[1]. CredentialNotFoundException from the service
	 * propagates after finish() runs.
	 */
	public CredentialWrapper[] getCredentialByType(String strType) throws CredentialNotFoundException	{
    	CredentialWrapper[] wrappers = null;
    	
		if (isValid())
		{
			ICredential[] creds = null;
			start();
			try {
				creds = m_cService.getCredentialByType(strType);
			}
			finally {
				finish();
			}
			if (creds != null)
			{
				wrappers = new CredentialWrapper[creds.length];
				for (int i = 0; i < creds.length; ++i)
				{
					wrappers[i] = new CredentialWrapper(creds[i], m_cLoader);
				}
			}
		}
		return wrappers;
	}



}
