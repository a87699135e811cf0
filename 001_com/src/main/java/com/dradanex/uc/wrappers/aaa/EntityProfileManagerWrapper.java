/*
 * Fronts an IEntityProfileManager for adding, updating and removing profiles, fetching one by user
 * id or by authentication id, and searching by name/value criteria. Each call is made only when
 * the manager is present and sits between the inherited start() and finish(), with finish() in a
 * finally block. The two profile getters always return an EntityProfileWrapper, which wraps null
 * when the manager is absent. searchProfiles returns null in that case.
 */
package com.dradanex.uc.wrappers.aaa;

import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfileManager;
import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.io.Serializable;
import java.util.List;

public class EntityProfileManagerWrapper extends BaseWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * May be null; isValid() checks it before each delegated call.
	 */
	private final IEntityProfileManager m_cService;

	public EntityProfileManagerWrapper(IEntityProfileManager cService, ClassLoader cLoader) {
		super(cLoader);
        m_cService = cService;
	}

    public boolean isValid() {
    	return (m_cService != null);
    }

    public IEntityProfileManager getService() {
    	return m_cService;
    }

	/**
	 * Does nothing when no manager is held; service exceptions, including
	 * IllegalArgumentException, reach the caller after finish().
	 */
	public void add(IEntityProfile cProfile) throws MargaritaProfileException, IllegalArgumentException {
    	if (isValid()) {
    		start();
    		try {
                m_cService.add(cProfile);
    		}
    		finally {
                finish();
    		}
	    }
	}

	
	public void update(IEntityProfile cProfile) throws MargaritaProfileException, IllegalArgumentException {
    	if (isValid()) {
    		start();
    		try {
                m_cService.update(cProfile);
    		}
    		finally {
                finish();
    		}
	    }
	}
	

	public void remove(IEntityProfile cProfile) throws MargaritaProfileException, IllegalArgumentException {
    	if (isValid()) {
    		start();
    		try {
                m_cService.remove(cProfile);
    		}
    		finally {
                finish();
    		}
	    }
	}
	

	/**
	 * Removes by user id instead of by profile object, and is a no-op when no manager is held.
	 */
	public void removeUserProfile(String userId) throws MargaritaProfileException {
    	if (isValid()) {
    		start();
    		try {
    			m_cService.removeUserProfile(userId);
    		}
    		finally {
    			finish();
    		}
    	}
	}

	
	/**
	 * Never returns null: an absent manager or a null service result gives a wrapper whose
	 * isValid() is false.
	 */
	public EntityProfileWrapper getProfile(String userId) throws MargaritaProfileException, IllegalArgumentException {
		IEntityProfile cProfile = null;
    	if (isValid())
    	{
    		start();
    		try {
    			cProfile = m_cService.getProfile(userId);
    		}
    		finally {
    			finish();
    		}
    	}
    	return new EntityProfileWrapper(cProfile, m_cLoader);
	}

	
	/**
	 * Works like getProfile, but looks the profile up through the authentication id.
	 */
	public EntityProfileWrapper getAuthenticationProfile(String id) throws MargaritaProfileException, IllegalArgumentException {
		IEntityProfile cProfile = null;
    	if (isValid())
    	{
    		start();
    		try {
    			cProfile = m_cService.getAuthenticationProfile(id);
    		}
    		finally {
    			finish();
    		}
    	}
    	return new EntityProfileWrapper(cProfile, m_cLoader);

	}

    /**
     * Returns the ids exactly as the service gives them, or null when no manager is held, so null
     * alone does not mean there were no matches.
     */
    public String[] searchProfiles(List<NameValuePair> criteria) throws MargaritaProfileException	{
		String[] strIds = null;
    	if (isValid())
    	{
    		start();
    		try {
    			strIds = m_cService.searchProfiles(criteria);
    		}
    		finally {
    			finish();
    		}
    	}
    	return strIds;
    }

}
