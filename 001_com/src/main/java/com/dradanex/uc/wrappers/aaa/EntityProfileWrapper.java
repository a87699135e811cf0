/*
 * Wraps one IEntityProfile and forwards its id and attribute operations, each between the
 * inherited start() and finish(), with finish() in a finally block. When no profile is held, the
 * setters, addAttribute and removeAll do nothing, and the getters return null.
 */
package com.dradanex.uc.wrappers.aaa;

import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.io.Serializable;
import java.util.Map;

public class EntityProfileWrapper extends BaseWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	private final IEntityProfile m_cService;

	public EntityProfileWrapper(IEntityProfile cService, ClassLoader cLoader) {
		super(cLoader);
        m_cService = cService;
	}

    public boolean isValid() {
    	return (m_cService != null);
    }

    public IEntityProfile getService() {
    	return m_cService;
    }

    /**
     * The String-to-String map is returned as the profile supplies it, or null when no profile is
     * held.
     */
    public Map<String, String> getAttributes() {
    	Map<String, String> mapRtn = null;
    	if (isValid()) 
    	{
    		start();
    		try 
    		{
    			mapRtn = m_cService.getAttributes();
    		}
    		finally
    		{
    			finish();
    		}
    	}
    	return mapRtn;
    }

    public void setAttributes(Map<String, String> mapAttributes)
    {
    	if (isValid()) 
    	{
    		start();
    		try 
    		{
    			m_cService.setAttributes(mapAttributes);
    		}
    		finally
    		{
    			finish();
    		}
    	}
    	
    }

	/**
	 * The value is typed Object and forwarded unchanged to the profile.
	 */
	public void addAttribute(String name, Object obj)
	{
    	if (isValid()) 
    	{
    		start();
    		try 
    		{
    			m_cService.addAttribute(name, obj);
    		}
    		finally
    		{
    			finish();
    		}
    	}
    	
    }

	public Object getAttribute(String name)
	{
		Object oRtn = null;
		
    	if (isValid()) 
    	{
    		start();
    		try 
    		{
    			oRtn = m_cService.getAttribute(name);
    		}
    		finally
    		{
    			finish();
    		}
    	}
    	return oRtn;
    }
	
	
	/**
	 * Returns the value the profile removed, or null when no profile is held, so null alone does
	 * not show whether anything was removed.
	 */
	public Object removeAttribute(String name)
	{
		Object oRtn = null;
		
    	if (isValid()) 
    	{
    		start();
    		try 
    		{
    			oRtn = m_cService.removeAttribute(name);
    		}
    		finally
    		{
    			finish();
    		}
    	}
    	return oRtn;
    }
	
	
	/**
	 * A no-op when no profile is held.
	 */
	public void removeAll()	{
		if (isValid()) 
    	{
    		start();
    		try 
    		{
    			m_cService.removeAll();
    		}
    		finally
    		{
    			finish();
    		}
    	}
	}
	
	
	/**
	 * Null either when no profile is held or when the profile's id is null; isValid() separates
	 * the two.
	 */
	public String getId()	{
    	String strId = null;
    	if (isValid()) 
    	{
    		start();
    		try 
    		{
    			strId = m_cService.getId();
    		}
    		finally
    		{
    			finish();
    		}
    	}
    	return strId;
	}

	
	
	public void setId(java.lang.String id)	{
    	if (isValid()) 
    	{
    		start();
    		try 
    		{
    			m_cService.setId(id);
    		}
    		finally
    		{
    			finish();
    		}
    	}
	}

}
