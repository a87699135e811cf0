/*
 * Unmarshals the servlet configuration XML with JAXB into ServletFileXml, turns each servlet
 * element into a ServletConfigurationInfo and returns a map keyed by URL pattern.
 */
package com.dradanex.uc.application.web.servlets;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reads in the servlet-config.xml and extracts the servlet
 * information contained within.
 * 
 *
 */
public class ServletConfigurationReader {

	private static Logger m_cLog = LoggerFactory.getLogger(ServletConfigurationReader.class);

	/**
	 * Any Throwable raised while reading or parsing, such as a missing file or malformed XML, is
	 * logged rather than rethrown, and the method then returns an empty map.
	 */
	public static Map<String, ServletConfigurationInfo> load(
			final String szFileName) {
		
		ServletFileXml cServlets = null;
		try {
			final File cXmlFile = new File(szFileName);
			final JAXBContext cJaxb = JAXBContext.newInstance(ServletFileXml.class);
			final Unmarshaller cUnmarshaller = cJaxb.createUnmarshaller();
			cServlets = (ServletFileXml) cUnmarshaller.unmarshal(cXmlFile);
		}
		catch (final Throwable ex)
		{
			m_cLog.error("Could not parse servlet-config.xml", ex);
		}
		
		// Map each URL pattern to the servlet that serves it.
		
		final Map<String, ServletConfigurationInfo> cInfo = new HashMap<String, ServletConfigurationInfo>();
		
		if ( (cServlets != null) && (cServlets.cServlets != null) ) {
			for ( final ServletXml cServletXml : cServlets.cServlets ) {

				final ServletConfigurationInfo cServletInfo = ServletConfigurationReader.getServletInfo(cServletXml);
				for ( final String szUrlPattern : cServletInfo.getUrlPatterns() ) {
					cInfo.put(szUrlPattern, cServletInfo);
				}
			}
		}
		return cInfo;
	}
	
	/**
	 * Copies the name, class, parameters and patterns field by field. Null lists are skipped, so a
	 * servlet with no init-param elements gets an empty parameter map.
	 */
	protected static ServletConfigurationInfo getServletInfo(
			final ServletXml cXml ) {
		
		// Update the fields with the information provided by the document.

		final ServletConfigurationInfo cServletInfo = new ServletConfigurationInfo();
		cServletInfo.setName(cXml.szName);
		cServletInfo.setClassName(cXml.szClass);
		
		if ( cXml.cParams != null ) {
			for ( final ServletParamXml cParamXml : cXml.cParams ) {
				
				cServletInfo.addInitParameter(cParamXml.szName, cParamXml.szValue);
			}
		}

		
		if ( cXml.cPatterns != null ) {
			for ( final ServletMappingXml cMappingXml : cXml.cPatterns ) {
				
				cServletInfo.addUrlPattern(cMappingXml.szPattern);
			}
		}
		
		// Return the servlet information object to the caller.

		return cServletInfo;
	}
	
}
