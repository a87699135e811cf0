/*
 * Fronts an ICredentialManager for adding, removing, updating and looking up credentials, with
 * each service call bracketed by the inherited start() and finish() inside try/finally. The
 * mutating methods silently do nothing when no manager was supplied. Each single-credential lookup
 * always returns a new CredentialWrapper built with the inherited m_cLoader, possibly around null.
 * findCredentials instead converts the service's list into a list of wrappers, or returns null.
 */
package com.dradanex.uc.wrappers.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CredentialManagerWrapper extends BaseWrapper implements Serializable {
	/**
	 * Needed for Serializable
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * May be null; isValid() reports that, and each delegating method checks it before calling
	 * through.
	 */
	private final ICredentialManager m_cService;

	
	public CredentialManagerWrapper(ICredentialManager cService, ClassLoader cLoader) {
		super(cLoader);
        m_cService = cService;
	}


    public boolean isValid() {
    	return (m_cService != null);
    }

    
    public ICredentialManager getService() {
    	return m_cService;
    }


    /**
     * A no-op when no manager is held; duplicate and credential exceptions from the service reach
     * the caller after finish() runs.
     */
    public void addCredential (ICredential cCredential) throws MargaritaCredentialException, DuplicateEntityException  {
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


    public void removeCredential (ICredential cCredential) throws MargaritaCredentialException  {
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
     * The result is wrapped even when the manager is absent or returns null, so callers must test
     * isValid() on the returned wrapper rather than compare it to null.
     */
    public CredentialWrapper createTemporary (String strType, Object oValue) throws MargaritaCredentialException {
    	ICredential cCredential = null;
    	if (isValid())
    	{
    		start();
            try {
                cCredential = m_cService.createTemporary(strType, oValue);
    	    }
    	    finally {
                finish();
    	    }
        }
    	return new CredentialWrapper(cCredential, m_cLoader);
	}

    /**
     * Passes strId and c_Type straight to the manager and wraps the result the same way, even when
     * it is null.
     */
    public CredentialWrapper getById (String strId, String c_Type) throws MargaritaCredentialException {
    	ICredential cCredential = null;
    	if (isValid())
    	{
    		start();
            try {
                cCredential = m_cService.getById(strId, c_Type);
    	    }
    	    finally {
                finish();
    	    }
        }
    	return new CredentialWrapper(cCredential, m_cLoader);
	}

    /**
     * Also always returns a wrapper; an unmatched value gives a wrapper whose isValid() is false
     * only if the manager returns null for it.
     */
    public CredentialWrapper getByValue (String strType, Object oValue) throws MargaritaCredentialException  {
    	ICredential cCredential = null;
    	if (isValid())
    	{
    		start();
            try {
                cCredential = m_cService.getByValue(strType, oValue);
    	    }
    	    finally {
                finish();
    	    }
        }
    	return new CredentialWrapper(cCredential, m_cLoader);
	}

    /**
     * Returns null when no manager is held or the manager returns null. Otherwise it returns a
     * list with the same size and order, one wrapper per element; null elements are wrapped, not
     * skipped.
     */
    public List<CredentialWrapper> findCredentials (String strType, Object oValue, List<ICredential> credentialList) throws MargaritaCredentialException {
    	List<CredentialWrapper> wrappers = null;
    	if (isValid())
    	{
    		List<ICredential> creds = null;
    		start();
            try {
                creds = m_cService.findCredentials(strType, oValue, credentialList);
    	    }
    	    finally {
                finish();
    	    }
            // The check comes after finish(), so a null service result yields null while an empty
            // list yields an empty list.
            if (creds != null)
            {
            	// The list is presized to the result, e.g. 3 credentials give an ArrayList of
            	// capacity 3 filled with 3 wrappers.
            	wrappers = new ArrayList<CredentialWrapper>(creds.size());
            	for (ICredential ic : creds)
            	{
            		wrappers.add(new CredentialWrapper(ic, m_cLoader));
            	}
            }
        }
    	return wrappers;
	}


	public void updateCredential (ICredential cCredential) throws MargaritaCredentialException, DuplicateEntityException {
    	if (isValid()) {
    		start();
    	    try {
                m_cService.updateCredential(cCredential);
    	    }
    	    finally {
                finish();
    	    }
        }
	}


}
