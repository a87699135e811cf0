/*
 * Supplies the ServletConfig for one servlet described by a ServletConfigurationInfo. The servlet
 * name is copied from the info once. Init-parameter calls and getServletContext all go to one
 * ExternalServletContext, built from the same info around the parent context.
 */
package com.dradanex.uc.application.web.external.servlet;

import com.dradanex.uc.application.web.servlets.ServletConfigurationInfo;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class ExternalServletConfig implements ServletConfig
{
   public ExternalServletConfig(ServletContext cParent, ServletConfigurationInfo cInfo)
   {
      // Each config builds its own wrapping context, so parameters are never shared between two
      // configs.
      m_cContext = new ExternalServletContext(cParent, cInfo);
      m_szServletName = cInfo.getName();
   }

   @Override
   public String getServletName()
   {
      return m_szServletName;
   }

   @Override
   public Enumeration getInitParameterNames()
   {
      return m_cContext.getInitParameterNames();
   }

   @Override
   public ServletContext getServletContext()
   {
      return m_cContext;
   }

   @Override
   public String getInitParameter(String szName)
   {
      return m_cContext.getInitParameter(szName);
   }

   private final ExternalServletContext m_cContext;
   private final String m_szServletName;
}
