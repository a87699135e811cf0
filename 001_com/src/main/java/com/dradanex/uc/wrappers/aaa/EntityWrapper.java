/*
 * Wraps an IEntity and forwards its authorization flag, credential, impersonator and profile
 * operations, each between the inherited start() and finish(), with finish() in a finally block.
 * Related objects come back wrapped and built with the inherited m_cLoader: the credential as a
 * CredentialWrapper, the impersonator as another EntityWrapper and the profiles as
 * EntityProfileWrappers. Setters take raw interfaces and do nothing when no entity is held.
 */
package com.dradanex.uc.wrappers.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.IEntity;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class EntityWrapper extends BaseWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	private final IEntity m_cService;

	public EntityWrapper(IEntity cService, ClassLoader cLoader) {
		super(cLoader);
        m_cService = cService;
	}


    public boolean isValid() {
    	return (m_cService != null);
    }

    
    public IEntity getService() {
    	return m_cService;
    }

    
    /**
     * Reports false when no entity is held, the same answer as an entity that was never
     * authorized.
     */
    public boolean isAuthorizedOnce()	{
    	boolean boolRtn = false;
    	if (isValid()) {
    		start();
    	    try {
                boolRtn = m_cService.isAuthorizedOnce();
    	    }
    	    finally {
                finish();
    	    }
        }
    	return boolRtn;
	}


    public void setAuthorized(boolean authorized) {
    	if (isValid()) {
    		start();
    	    try {
                m_cService.setAuthorized(authorized);
    	    }
    	    finally {
                finish();
    	    }
	    }
	}

	
    /**
     * Always returns a new CredentialWrapper, even around null; check isValid() on the result.
     */
    public CredentialWrapper getCredential() {
    	ICredential cCredential = null;
    	if (isValid()) {
    		start();
    	    try {
                cCredential = m_cService.getCredential();
    	    }
    	    finally {
                finish();
    	    }
	    }
        return new CredentialWrapper(cCredential, m_cLoader);
	}


    public void setCredential(ICredential cCredential) {
    	if (isValid()) {
    		start();
    	    try {
                m_cService.setCredential(cCredential);
    	    }
    	    finally {
                finish();
    	    }
	    }
	}


  public EntityWrapper getImpersonator() {
  	IEntity cEntity = null;
  	if (isValid()) {
  		start();
  	    try {
  	    	cEntity = m_cService.getImpersonator();
  	    }
  	    finally {
            finish();
  	    }
    }
  	// Unlike getCredential(), a null impersonator yields null rather than a wrapper around null,
  	// so callers compare the result to null.
  	return (cEntity == null) ? null : new EntityWrapper(cEntity, m_cLoader);
  }


  public void setImpersonator(IEntity entity)	{
	  if (isValid()) {
		  start();
		  try {
			  m_cService.setImpersonator(entity);
		  }
		  finally {
			  finish();
		  }
	  }	
  }


  /**
   * Returns null when no entity is held or the service returns null; otherwise one wrapper per
   * profile, in iteration order.
   */
  @SuppressWarnings("unchecked")
	public Collection<EntityProfileWrapper> getEntityProfiles() {
    	Collection<EntityProfileWrapper> colProfiles = null;
    	
		if (isValid())
		{
			Collection<IEntityProfile> services = null;
			start();
			try {
				services = m_cService.getEntityProfiles();
			}
			finally {
				finish();
			}
			if (services != null)
			{
				colProfiles = new ArrayList<EntityProfileWrapper>(services.size());
				for (IEntityProfile c : services)
				{
		    		colProfiles.add(new EntityProfileWrapper(c, m_cLoader));
				}
			}
		}
		return colProfiles;
	}


  public void setEntityProfile(IEntityProfile cProfile)	{
	  if (isValid()) {
		  start();
		  try {
			  m_cService.setEntityProfile(cProfile);
		  }
		  finally {
			  finish();
		  }
	  }
  }


  /**
   * Profiles are removed by a class-name string, while setEntityProfile takes a profile object.
   */
  public void removeEntityProfile(String className) {
	  if (isValid()) {
		  start();
		  try {
			  m_cService.removeEntityProfile(className);
		  }
		  finally {
			  finish();
		  }
	  }
  }


}
