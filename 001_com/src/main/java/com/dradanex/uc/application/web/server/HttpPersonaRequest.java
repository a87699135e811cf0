/*
 * Adapts a servlet HttpServletRequest to the persona request and request-context interfaces. It
 * holds the application and user info passed at construction, plus a step response and page key
 * that callers set later. Attribute, parameter, header and session accessors hand straight through
 * to the wrapped request. The client address comes from X-Forwarded-For only when the direct peer
 * is listed in the trusted.proxies setting. The URI helpers split the request path at its second
 * slash and at its last slash.
 */
package com.dradanex.uc.application.web.server;

import com.dradanex.persona.IRequestContext;
import com.dradanex.svcs.itfc.IPerformance;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.wrappers.PerformanceWrapper;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class HttpPersonaRequest implements ICorePersonaRequest, IRequestContext
{
	private final HttpServletRequest m_cWrappedRequest;
	private final IApplicationInfo   m_cApplicationInfo;
	private final UserInfo           m_cUserInfo;
	/**
	 * Stays null until setStepResponse is called, so getStepResponse can return null before then.
	 */
	private IStepResponse            m_cStepResponse   = null;
	/**
	 * Starts as an empty string rather than null, so getPageKey never returns null unless null is
	 * set.
	 */
	private String                   m_szPageKey       = "";
	private PerformanceWrapper		 m_cPerformance;
	
	public HttpPersonaRequest(HttpServletRequest cHttpRequest, IApplicationInfo cApplicationInfo, UserInfo cUserInfo)
	{
		ObjectValidator.notNull("cHttpRequest",cHttpRequest);
		ObjectValidator.notNull("cApplicationInfo",cApplicationInfo);
		ObjectValidator.notNull("cUserInfo",cUserInfo);
		
		m_cWrappedRequest = cHttpRequest;
		m_cApplicationInfo = cApplicationInfo;
		m_cUserInfo = cUserInfo;
		// Read once here, so the PERSONA.PERFORMANCE attribute must already be on the request;
		// later changes to that attribute are not seen.
		m_cPerformance = (PerformanceWrapper)cHttpRequest.getAttribute("PERSONA.PERFORMANCE");
	}
	
	@Override
	public UserInfo getUserInfo()
	{
		return m_cUserInfo;
	}

	@Override
	public IApplicationInfo getAppInfo()
	{
		return m_cApplicationInfo;
	}

	@Override
	public IStepResponse getStepResponse()
	{
		return m_cStepResponse;
	}

	@Override
	public String getRemoteAddr()
	{
		// only a proxy named in trusted.proxies may report the client's address
		String szAddress = null;
		String szProxies = m_cApplicationInfo.getAppConfig().getProperty("trusted.proxies", "");
		if(Arrays.asList(szProxies.split("\\s*,\\s*")).contains(m_cWrappedRequest.getRemoteAddr()))
			szAddress = getXForwardFor();
		// Falls back to the socket peer when the peer is not listed, the header is absent, or no
		// address could be parsed from it.
		if(szAddress == null || szAddress.length() < 1)
			szAddress = m_cWrappedRequest.getRemoteAddr();
		
		return szAddress;
	}
	
	public String getXForwardFor()
	{
		String szAddress = getClientValue("X-Forwarded-For");
		if(szAddress != null)
		{
			Pattern cValidIP = Pattern.compile("^[a-fA-F0-9\\\\.:]+");
			Matcher cMatcher = cValidIP.matcher(szAddress);
	        if (cMatcher.find()) 
	        {
	            szAddress = cMatcher.group();
	        }
	        else
	        {
	            // Didn't find a valid IP
	        	szAddress = null;
	        }
		}
		return szAddress;
	}
	
	@Override
	public IRequestContext getRequestContext()
	{
		// Returns itself because this class also implements IRequestContext.
		return this;
	}

	@Override
	public String getBaseContext()
	{
        // Collect the request URI up to (not including) the second '/'
        StringBuffer cBuff = new StringBuffer();
        // For "/app/page/x.do" the loop stops at the second slash and returns "/app". A URI with
        // one slash is returned whole.
        String szPath = m_cWrappedRequest.getRequestURI();
        int iCount = 0;
        for(int i = 0; i < szPath.length();++i)
        {
        	char c = szPath.charAt(i);
        	if(c == '/')
        	{
        		++iCount;
        		if(iCount == 2)
        			break;
        	}
        	cBuff.append(c);
        }
		return cBuff.toString();
	}

	@Override
	public String getCustomContext()
	{
        StringBuffer cBuff = new StringBuffer();
        String szPath = m_cWrappedRequest.getRequestURI();
        // For "/app/page/sub/x.do", iIndex is 14, and characters from the second slash up to the
        // last slash give "/page/sub/". For "/app/x.do" this returns "/".
        int iIndex = szPath.lastIndexOf('/') + 1;
        int iSlashCount = 0;
        for(int i = 0; i < iIndex;++i)
        {
        	char c = szPath.charAt(i);
        	if(c == '/')
        		++iSlashCount;
        	if(iSlashCount>=2)
        		cBuff.append(c);
        }
		return cBuff.toString();
	}

	@Override
	public String getContext()
	{
        StringBuffer cBuff = new StringBuffer();
        String szPath = m_cWrappedRequest.getRequestURI();
        // Returns the text after the last slash, e.g. "x.do". It is empty when the URI ends in a
        // slash.
        int iIndex = szPath.lastIndexOf('/') + 1;
        for(int i = iIndex; i < szPath.length();++i)
        	cBuff.append(szPath.charAt(i));
		return cBuff.toString();
	}

	public void setSessionAttrib(String szName, Object cValue)
	{
		// getSession() with no argument creates a session if none exists, so all four session
		// methods may start one.
		m_cWrappedRequest.getSession().setAttribute(szName, cValue);
	}

	public Enumeration<String> getSessionAttribNames()
	{
		return m_cWrappedRequest.getSession().getAttributeNames();
	}

	public Object getSessionAttrib(String szName)
	{
		return m_cWrappedRequest.getSession().getAttribute(szName);
	}
	
	public void removeSessionAttrib(String szName)
	{
		m_cWrappedRequest.getSession().removeAttribute(szName);
	}
	
	@Override
	public void setRequestAttrib(String szName, Object cValue)
	{
		m_cWrappedRequest.setAttribute(szName,cValue);
	}

	public Enumeration<String> getRequestAttribNames()
	{
		return m_cWrappedRequest.getAttributeNames();
	}

	@Override
	public Object getRequestAttrib(String szName)
	{
		return m_cWrappedRequest.getAttribute(szName);
	}
	
	public void removeRequestAttrib(String szName)
	{
		m_cWrappedRequest.removeAttribute(szName);
	}
	
	public Enumeration<String> getRequestParamNames()
	{
		return m_cWrappedRequest.getParameterNames();
	}

	public String getRequestParam(String szName)
	{
		return m_cWrappedRequest.getParameter(szName);
	}

	public String[] getRequestParamValues(String szName)
	{
		return m_cWrappedRequest.getParameterValues(szName);
	}

	@Override
	public Enumeration<String> getClientValueIds()
	{
		return m_cWrappedRequest.getHeaderNames();
	}

	@Override
	public String getClientValue(String szName)
	{
		return m_cWrappedRequest.getHeader(szName);
	}
	
	public Enumeration<String> getClientValues(String szName)
	{
		return m_cWrappedRequest.getHeaders(szName);
	}

	@Override
	public Object getWrappedSession()
	{
		return m_cWrappedRequest.getSession();
	}
	
	@Override
	public Object getWrappedRequest()
	{
		return m_cWrappedRequest;
	}
	
	public void setStepResponse(IStepResponse cStepResponse)
	{
		m_cStepResponse = cStepResponse;
	}

	@Override
	public String getPageKey()
	{
		return m_szPageKey;
	}

	@Override
	public void setPageKey(String szPageKey)
	{
		m_szPageKey = szPageKey;
	}

	@Override
	public PerformanceWrapper getPerformanceWrapper()
	{
		return m_cPerformance;
	}

	@Override
	public IPerformance getPerformance()
	{
		// Delegates to the wrapper, which must have been present on the request at construction.
		return m_cPerformance.getService();
	}
}
