package com.dradanex.uc.data.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A general class for user current data structure management
 *
 * @param <TYPE> Type of the stored objects
 */
public class UserStateMap <TYPE> implements Serializable
{
	
	private static final long	serialVersionUID = -8053836504200218332L;
	
    /**
     * The object map
     */
    protected HashMap<String, TYPE>	m_cMap;

	
	/**
	 * Construct a new map
	 */
	public UserStateMap() {
		m_cMap = new HashMap<String, TYPE>();
	}
	

    /**
	 * Put object storing it with the assigned szKey
	 *
	 * @param szKey
	 * @param cObject
	 */
	public void put(String szKey, TYPE cObject)
	{
		m_cMap.put(szKey, cObject);
	}
	
	/**
	 * Get an object previously stored with the assigned szKey
	 * 
	 * @param szKey
	 * @return Stored Instance
	 */
	public TYPE get(String szKey)
	{
		// Null means either no entry or a stored null; callers cannot tell which.
		return m_cMap.get(szKey);
	}
	
	/**
	 * Remove an Object based on the key
	 * 
	 * @param szKey Object key
	 */
	public void remove(String szKey)
	{
		// Removing a key that is not present does nothing.
		m_cMap.remove(szKey);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()	{
		return m_cMap.toString();
	}
}
