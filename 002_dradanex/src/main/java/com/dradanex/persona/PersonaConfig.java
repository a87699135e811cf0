package com.dradanex.persona;

import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * The servlet configuration Persona hands to its startup servlet: no init parameters,
 * and one shared context that reads its resources from the class path.
 */
public class PersonaConfig implements ServletConfig
{
  private static final PersonaContext m_cContext = new PersonaContext();

  @Override
  public String getServletName()
  {
    return "persona";
  }

  @Override
  public ServletContext getServletContext()
  {
    return m_cContext;
  }

  @Override
  public String getInitParameter(String szName)
  {
    return null;
  }

  @Override
  public Enumeration<String> getInitParameterNames()
  {
    return Collections.emptyEnumeration();
  }
}
