package com.dradanex.uc.data.common;

import java.io.Serializable;

/**
 * The record of a page key
 */
public class PageKeyRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private PageKeyType m_eType = PageKeyType.NOT_DEFINED;
	
	private final String m_szKey;

	private long m_lAge;

	/**
	 * Null for a key created with no known parent.
	 */
	private PageKeyRecord m_cParent = null;

	public PageKeyRecord(String szKey, long lAge, PageKeyRecord cParent) {
		m_szKey = szKey;
		m_lAge = lAge;
		m_cParent = cParent;
	}
	
	/**
	 * @return type
	 */
	public PageKeyType getType() {
		return m_eType;
	}
	
	/**
	 * @return key
	 */
	public String getKey() {
		return m_szKey;
	}
	
	/**
	 * Set page type. Sets the parent to 'null' if FULL
	 * @param eType 
	 */
	public void setType(PageKeyType eType) {
		m_eType = eType;
		// A FULL record drops its parent, so it ends any parent chain.
		if(m_eType == PageKeyType.FULL)	{
			m_cParent = null;
		}
	}
	public long getAge() {
		return m_lAge;
	}

	public PageKeyRecord getParent() {
		return m_cParent;
	}

	/**
	 * Update the creation age of the current page
	 * @param lAge 
	 */
	public void updateAge(long lAge) {
		// PageKeys raises this when a child key is generated, so a parent in use is not discarded
		// by age.
		m_lAge = lAge;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder build = new StringBuilder(512);
		
		// The key may be null; the type is never null, since it starts as NOT_DEFINED.
		if(m_szKey != null)	{
			build.append(m_szKey);
		}
		build.append(" => ");
		build.append(m_eType.toString());
		
		return build.toString();
	}
	
	/**
	 * An "enum" to designate the type of a Page Key
	 */
	public enum PageKeyType	{
		
		/**
		 * Not Yet Defined
		 */
		NOT_DEFINED,

		/**
		 * Full Screen
		 */
		FULL,
		
		/**
		 * Fragment Window
		 */
		FRAGMENT,
		
		/**
		 * JSON data only
		 */
		JSON,

		/**
		 * Processed by a Foreign process
		 */
		FOREIGN_PROCESSOR
	}
}
