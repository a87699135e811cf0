package com.dradanex.uc.application.web.appserver.api;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The application server that the start-up servlet loads by name and to
 * which it hands every request.
 */
public interface IApplicationServer
{
  public void init(ServletConfig cConfig) throws ServletException;

  public void destroy();

  /**
   * @param cRequest  the request
   * @param cResponse the response
   * @return true when the request was handled
   */
  public boolean doGet(HttpServletRequest cRequest, HttpServletResponse cResponse)
    throws ServletException, IOException;
}
