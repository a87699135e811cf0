/*
 * Exposes an ICredential's properties, parent links, enclosing credentials and attributes through
 * accessors that tolerate a missing credential. Each accessor checks isValid() and then calls the
 * credential between the inherited start() and finish(), with finish() in a finally block so it
 * runs even when the call throws. When no credential is held, setters and add/remove methods do
 * nothing and getters return null. The exceptions are the enclosing-credential getters, which
 * still return a CredentialsWrapper around null. CredentialManagerWrapper, CredentialsWrapper and
 * EntityWrapper create instances of this class to wrap their results.
 */
package com.dradanex.uc.wrappers.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.io.Serializable;
import java.util.Map;

public class CredentialWrapper extends BaseWrapper  implements Serializable {
	/**
	 * Needed for Serializable
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the wrapper was built from a lookup that returned nothing; isValid() exposes that.
	 */
	private final ICredential m_cService;

	
	public CredentialWrapper(ICredential cService, ClassLoader cLoader)	{
		super(cLoader);
        m_cService = cService;
	}


    public boolean isValid() {
    	return (m_cService != null);
    }

    
    public ICredential getService() {
    	return m_cService;
    }


	/**
	 * Returns null both when no credential is held and when the credential's own id is null;
	 * isValid() tells the two apart.
	 */
	public String getId()	{
    	String strId = null;
    	if (isValid()) {
    		start();
    	    try {
                strId = m_cService.getId();
    	    }
    	    finally {
                finish();
    	    }
        }
    	return strId;
    }


	/**
	 * Ignored silently when no credential is held, so the call itself does not show whether the id
	 * was stored.
	 */
	public void setId(String id) {
    	if (isValid()) {
    		start();
    		try {
                m_cService.setId(id);
    		}
    		finally {
                finish();
    		}
	    }
	}
	

	public String getType()	{
    	String strType = null;
    	if (isValid()) {
    		start();
    	    try {
                strType = m_cService.getType();
    	    }
    	    finally {
                finish();
    	    }
        }
    	return strType;
    }


	public void setType(String type) {
    	if (isValid()) {
    		start();
    		try {
                m_cService.setType(type);
    		}
    		finally {
                finish();
    		}
	    }
	}
	

	/**
	 * The value is returned exactly as the credential supplies it; this wrapper does no
	 * conversion.
	 */
	public Object getValue()	{
    	Object oValue = null;
    	if (isValid()) {
    		start();
    	    try {
                oValue = m_cService.getValue();
    	    }
    	    finally {
                finish();
    	    }
        }
    	return oValue;
    }


	public void setValue(Object oValue) {
    	if (isValid()) {
    		start();
    		try {
                m_cService.setValue(oValue);
    		}
    		finally {
                finish();
    		}
	    }
	}
	

	public String getDescription()	{
  	String strDescription = null;
  	if (isValid()) {
  		start();
  	    try {
              strDescription = m_cService.getDescription();
  	    }
  	    finally {
              finish();
  	    }
      }
  	return strDescription;
  }


	public void setDescription(String description) {
  	if (isValid()) {
  		start();
  		try {
              m_cService.setDescription(description);
  		}
  		finally {
              finish();
  		}
	    }
	}


	public void addParent(String parent) {
  	if (isValid()) {
  		start();
  		try {
              m_cService.addParent(parent);
  		}
  		finally {
              finish();
  		}
	    }
	}

	public void removeParent(String parent) {
  	if (isValid()) {
  		start();
  		try {
              m_cService.removeParent(parent);
  		}
  		finally {
              finish();
  		}
	    }
	}


	public void addEnclosingCred(ICredential credential) {
  	if (isValid()) {
  		start();
  		try {
              m_cService.addEnclosingCred(credential);
  		}
  		finally {
              finish();
  		}
	    }
	}

	public void removeEnclosingCred(ICredential credential)  {
  	if (isValid()) {
  		start();
  		try {
              m_cService.removeEnclosingCred(credential);
  		}
  		finally {
              finish();
  		}
	    }
	}
	
	/**
	 * Returns the credential's array directly, or null when no credential is held.
	 */
	public String[] getParents() {
  	String[] parents = null;
  	if (isValid()) {
  		start();
  		try {
              parents = m_cService.getParents();
  		}
  		finally {
              finish();
  		}
	    }
  	return parents;
	}


	/**
	 * Always returns a new CredentialsWrapper, wrapping null when no credential is held or none is
	 * returned; test isValid() on the result.
	 */
	public CredentialsWrapper getEnclosingCredentials() {
	    ICredentials cCreds = null;
      	if (isValid()) {
      		start();
      		try {
      			cCreds = m_cService.getEnclosingCredentials();
      		}
      		finally {
      			finish();
      		}
	    }
        return new CredentialsWrapper(cCreds, m_cLoader);
	}


	/**
	 * Calls the same getEnclosingCredentials() on the credential as the method above, so both
	 * return wrappers around the same service result.
	 */
	public CredentialsWrapper getAllEnclosing() {
      	ICredentials cCreds = null;
      	if (isValid()) {
      		start();
      		try {
      			cCreds = m_cService.getEnclosingCredentials();
      		}
      		finally {
      			finish();
      		}
	    }
        return new CredentialsWrapper(cCreds, m_cLoader);
	}



	/**
	 * Keys and values are Objects, and the map is returned as the credential provides it, or null
	 * when no credential is held.
	 */
	public Map<Object, Object> getAttributes () {
    	Map<Object, Object> mapAttrs = null;
    	if (isValid()) {
    		start();
    		try {
    			mapAttrs = m_cService.getAttributes();
    		}
    		finally {
    			finish();
    		}
    	}
    	return mapAttrs;
	}


	public void setAttributes (Map<Object, Object> attrs) {
    	if (isValid()) {
    		start();
    		try {
    			m_cService.setAttributes(attrs);
    		}
    		finally {
    			finish();
    		}
    	}
	}
	
	
	public void addAttribute (Object name, Object value) {
    	if (isValid()) {
    		start();
    		try {
    			m_cService.addAttribute(name, value);
    		}
    		finally {
    			finish();
    		}
    	}
	}
	
	/**
	 * Returns what the credential's removeAttribute returns, or null when no credential is held,
	 * so null can mean either case.
	 */
	public Object removeAttribute (Object name) {
		Object oRtn = null;
    	if (isValid()) {
    		start();
    		try {
    			oRtn = m_cService.removeAttribute(name);
    		}
    		finally {
    			finish();
    		}
    	}
    	return oRtn;
	}
	
	
	public Object getAttribute (Object name) {
		Object oRtn = null;
    	if (isValid()) {
    		start();
    		try {
    			oRtn = m_cService.getAttribute(name);
    		}
    		finally {
    			finish();
    		}
    	}
    	return oRtn;
	}

}
