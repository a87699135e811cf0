/*
 * Holds one servlet's name, class name, init parameters and URL patterns as read from the
 * configuration file. The getters return the live collections, so callers that change them change
 * this object.
 */
package com.dradanex.uc.application.web.servlets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServletConfigurationInfo {
	
	private String m_szName = null;
	private String m_szClassName = null;
	private Map<String, String> m_cInitParameters = new HashMap<String, String>();
	private List<String> m_cUrlPatterns = new ArrayList<String>();
	
	public Map<String, String> getInitParameters() {
		return m_cInitParameters;
	}
	
	/**
	 * A repeated key replaces the earlier value, because the parameters sit in a HashMap.
	 */
	public void addInitParameter(
			final String szKey,
			final String szValue) {
		
		m_cInitParameters.put(szKey, szValue);
	}
	
	public List<String> getUrlPatterns() {
		return m_cUrlPatterns;
	}
	
	public void addUrlPattern(
			final String szValue) {
		
		m_cUrlPatterns.add(szValue);
	}

	public String getClassName() {
		return m_szClassName;
	}

	public void setClassName(String m_szClassName) {
		this.m_szClassName = m_szClassName;
	}

	public String getName() {
		return m_szName;
	}

	public void setName(String m_szName) {
		this.m_szName = m_szName;
	}
	
}
