/*
 * Servlet-style server contract: init receives the servlet context, doGet handles a request for
 * the given path and returns a boolean, and destroy releases the server.
 */
package com.dradanex.uc.server.api;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IMargaritaServer
{
    public void init( ServletContext aContext )
        throws ServletException,
    IOException;

    public void destroy();

    public boolean doGet( String aPath, HttpServletRequest aRequest, HttpServletResponse aResponse )
        throws ServletException,
    IOException;
    
}
