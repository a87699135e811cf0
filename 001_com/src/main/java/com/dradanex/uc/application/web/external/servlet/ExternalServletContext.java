/*
 * Wraps a parent ServletContext so that one configured servlet gets its own init parameters while
 * sharing everything else with the parent. The constructor copies the init parameters of a
 * ServletConfigurationInfo into a private map. Only getInitParameter and getInitParameterNames
 * read that map; every other method passes its arguments to the parent and returns its result
 * unchanged. setInitParameter is among the delegated calls, so it never touches the private map.
 */
package com.dradanex.uc.application.web.external.servlet;

import com.dradanex.uc.application.web.servlets.ServletConfigurationInfo;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.SessionCookieConfig;
import javax.servlet.SessionTrackingMode;
import javax.servlet.descriptor.JspConfigDescriptor;

/**
 * Implements the whole ServletContext interface, so this object can be handed to a servlet
 * wherever a container context is expected.
 */
public class ExternalServletContext implements ServletContext
{
   /**
    * cInfo must not be null, since getInitParameters is called on it here. A null parent is not
    * checked here and would only fail at the first delegated call.
    */
   public ExternalServletContext(ServletContext cParent, ServletConfigurationInfo cInfo)
   {
      m_cParentContext = cParent;
      // Entries are copied once into the local map, so changes made to the info's map after
      // construction do not reach this context.
      Map<String, String> cArgs = cInfo.getInitParameters();
      // A null map is allowed and leaves the local map empty. getInitParameterNames then yields
      // nothing, and getInitParameter returns null for every name.
      if (cArgs != null)
      {
         m_cInitParameters.putAll(cArgs);
      }
   }

   /**
    * Version and server details come from the parent, so the wrapped servlet sees the same
    * container as the parent context.
    */
   @Override
   public int getMajorVersion()
   {
      return m_cParentContext.getMajorVersion();
   }

   @Override
   public int getMinorVersion()
   {
      return m_cParentContext.getMinorVersion();
   }

   @Override
   public String getServerInfo()
   {
      return m_cParentContext.getServerInfo();
   }

   @Override
   public String getServletContextName()
   {
      return m_cParentContext.getServletContextName();
   }

   @Override
   public void log(String szMessage)
   {
      m_cParentContext.log(szMessage);
   }

   /**
    * Attribute methods act on the parent's attributes: an attribute set or removed here is set or
    * removed for every user of the parent context.
    */
   @Override
   public void removeAttribute(String szName)
   {
      m_cParentContext.removeAttribute(szName);
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   @Override
   public Enumeration<String> getAttributeNames()
   {
      return m_cParentContext.getAttributeNames();
   }

   @Override
   public Enumeration<String> getInitParameterNames()
   {
      // Enumerates only the locally copied names, never the parent's context parameters. For
      // example, info parameters a and b give exactly a and b, whatever the parent defines.
      return Collections.enumeration(m_cInitParameters.keySet());
   }

   /**
    * Servlet lookups, including the deprecated getServlet, return whatever the parent returns; the
    * annotations only suppress warnings and change no behavior.
    */
   @SuppressWarnings("unchecked")
   @Override
   public Enumeration<String> getServletNames()
   {
      return m_cParentContext.getServletNames();
   }

   @SuppressWarnings("unchecked")
   @Override
   public Enumeration<Servlet> getServlets()
   {
      return m_cParentContext.getServlets();
   }

   @Override
   public InputStream getResourceAsStream(String szName)
   {
      return m_cParentContext.getResourceAsStream(szName);
   }

   @Override
   public Object getAttribute(String szName)
   {
      return m_cParentContext.getAttribute(szName);
   }

   @Override
   public void setAttribute(String szArg0, Object cArg1)
   {
      m_cParentContext.setAttribute(szArg0, cArg1);
   }

   @Override
   public void log(Exception cException, String szMsg)
   {
      m_cParentContext.log(cException, szMsg);
   }

   /**
    * Looks only in the local copy: a name missing there returns null even if the parent context
    * defines a parameter of that name.
    */
   @Override
   public String getInitParameter(String szName)
   {
      return m_cInitParameters.get(szName);
   }
   
   @Override
   public String getMimeType(String szFile)
   {
      return m_cParentContext.getMimeType(szFile);
   }

   /**
    * Resource and real-path lookups resolve against the parent context, not against anything held
    * in the info.
    */
   @Override
   public String getRealPath(String szPath)
   {
      return m_cParentContext.getRealPath(szPath);
   }
   
   /**
    * Forwards the message as well as the throwable to the parent, despite the parameter's name.
    */
   @Override
   public void log(String szIgnore, Throwable cThrowable)
   {
      m_cParentContext.log(szIgnore, cThrowable);
   }

   @Override
   public URL getResource(String szPath) throws MalformedURLException
   {
      return m_cParentContext.getResource(szPath);
   }

   @Override
   public Set<String> getResourcePaths(String szPath)
   {
      return m_cParentContext.getResourcePaths(szPath);
   }

   @Override
   public RequestDispatcher getNamedDispatcher(String szName)
   {
      return m_cParentContext.getNamedDispatcher(szName);
   }

   @Override
   public RequestDispatcher getRequestDispatcher(String szPath)
   {
      return m_cParentContext.getRequestDispatcher(szPath);
   }

   @SuppressWarnings("deprecation")
   @Override
   public Servlet getServlet(String szName) throws ServletException
   {
      return m_cParentContext.getServlet(szName);
   }

   /**
    * Returns the parent's result as is, without wrapping it, so init parameters read through that
    * context are that context's own.
    */
   @Override
   public ServletContext getContext(String szUripath)
   {
      return m_cParentContext.getContext(szUripath);
   }

   @Override
   public String getContextPath()
   {
      return m_cParentContext.getContextPath();
   }

   @Override
   public int getEffectiveMajorVersion()
   {
      return m_cParentContext.getEffectiveMajorVersion();
   }

   @Override
   public int getEffectiveMinorVersion()
   {
      return m_cParentContext.getEffectiveMinorVersion();
   }

   /**
    * Writes go to the parent, not to the local map, so a value set here is not returned by this
    * object's getInitParameter or getInitParameterNames.
    */
   @Override
   public boolean setInitParameter(String szName, String szValue)
   {
      return m_cParentContext.setInitParameter(szName, szValue);
   }

   /**
    * Servlet and filter registration and creation are performed on the parent, so anything added
    * here is registered in the parent context.
    */
   @Override
   public ServletRegistration.Dynamic addServlet(String szServletName, String szClassName)
   {
      return m_cParentContext.addServlet(szServletName, szClassName);
   }

   @Override
   public ServletRegistration.Dynamic addServlet(String szServletName, Servlet cServlet)
   {
      return m_cParentContext.addServlet(szServletName, cServlet);
   }

   @Override
   public ServletRegistration.Dynamic addServlet(String szServletName, Class<? extends Servlet> cServletClass)
   {
      return m_cParentContext.addServlet(szServletName, cServletClass);
   }

   @Override
   public <T extends Servlet> T createServlet(Class<T> cClass) throws ServletException
   {
      return m_cParentContext.createServlet(cClass);
   }

   @Override
   public ServletRegistration getServletRegistration(String szServletName)
   {
      return m_cParentContext.getServletRegistration(szServletName);
   }

   @Override
   public Map<String, ? extends ServletRegistration> getServletRegistrations()
   {
      return m_cParentContext.getServletRegistrations();
   }

   @Override
   public FilterRegistration.Dynamic addFilter(String szFilterName, String szClassName)
   {
      return m_cParentContext.addFilter(szFilterName, szClassName);
   }

   @Override
   public FilterRegistration.Dynamic addFilter(String szFilterName, Filter cFilter)
   {
      return m_cParentContext.addFilter(szFilterName, cFilter);
   }

   @Override
   public FilterRegistration.Dynamic addFilter(String szFilterName, Class<? extends Filter> cFilterClass)
   {
      return m_cParentContext.addFilter(szFilterName, cFilterClass);
   }

   @Override
   public <T extends Filter> T createFilter(Class<T> cClass) throws ServletException
   {
      return m_cParentContext.createFilter(cClass);
   }

   @Override
   public FilterRegistration getFilterRegistration(String szFilterName)
   {
      return m_cParentContext.getFilterRegistration(szFilterName);
   }

   @Override
   public Map<String, ? extends FilterRegistration> getFilterRegistrations()
   {
      return m_cParentContext.getFilterRegistrations();
   }

   /**
    * Session settings are shared: reading or changing cookie config, tracking modes or timeout
    * here reads or changes the parent's.
    */
   @Override
   public SessionCookieConfig getSessionCookieConfig()
   {
      return m_cParentContext.getSessionCookieConfig();
   }

   @Override
   public void setSessionTrackingModes(Set<SessionTrackingMode> cSessionTrackingModes)
   {
      m_cParentContext.setSessionTrackingModes(cSessionTrackingModes);
   }

   @Override
   public Set<SessionTrackingMode> getDefaultSessionTrackingModes()
   {
      return m_cParentContext.getDefaultSessionTrackingModes();
   }

   @Override
   public Set<SessionTrackingMode> getEffectiveSessionTrackingModes()
   {
      return m_cParentContext.getEffectiveSessionTrackingModes();
   }

   /**
    * Listeners are registered on the parent, in the same way as servlets and filters.
    */
   @Override
   public void addListener(String szClassName)
   {
      m_cParentContext.addListener(szClassName);
   }

   @Override
   public <T extends EventListener> void addListener(T cListener)
   {
      m_cParentContext.addListener(cListener);
   }

   @Override
   public void addListener(Class<? extends EventListener> cListenerClass)
   {
      m_cParentContext.addListener(cListenerClass);
   }

   @Override
   public <T extends EventListener> T createListener(Class<T> cClass) throws ServletException
   {
      return m_cParentContext.createListener(cClass);
   }

   @Override
   public JspConfigDescriptor getJspConfigDescriptor()
   {
      return m_cParentContext.getJspConfigDescriptor();
   }

   @Override
   public ClassLoader getClassLoader()
   {
      return m_cParentContext.getClassLoader();
   }

   @Override
   public void declareRoles(String... arg0)
   {
      m_cParentContext.declareRoles(arg0);
   }

   @Override
   public String getVirtualServerName()
   {
      return m_cParentContext.getVirtualServerName();
   }

   @Override
   public ServletRegistration.Dynamic addJspFile(String szServletName, String szJspFile)
   {
      return m_cParentContext.addJspFile(szServletName, szJspFile);
   }

   @Override
   public int getSessionTimeout()
   {
      return m_cParentContext.getSessionTimeout();
   }

   @Override
   public void setSessionTimeout(int iSessionTimeout)
   {
      m_cParentContext.setSessionTimeout(iSessionTimeout);
   }

   /**
    * Request and response character encodings are read from and written to the parent.
    */
   @Override
   public String getRequestCharacterEncoding()
   {
      return m_cParentContext.getRequestCharacterEncoding();
   }

   @Override
   public void setRequestCharacterEncoding(String szEncoding)
   {
      m_cParentContext.setRequestCharacterEncoding(szEncoding);
   }

   @Override
   public String getResponseCharacterEncoding()
   {
      return m_cParentContext.getResponseCharacterEncoding();
   }

   @Override
   public void setResponseCharacterEncoding(String szEncoding)
   {
      m_cParentContext.setResponseCharacterEncoding(szEncoding);
   }

   /**
    * Target of every call except the two init-parameter reads; set once and never replaced.
    */
   private final ServletContext m_cParentContext;
   /**
    * Private copy of the info's init parameters, filled only in the constructor and only read
    * afterwards.
    */
   private final Map<String, String> m_cInitParameters = new HashMap<String, String>();
}
