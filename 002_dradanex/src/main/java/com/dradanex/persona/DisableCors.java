package com.dradanex.persona;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

/**
 * Keeps the server same-origin: no Access-Control-Allow-* headers are ever sent and a
 * cross-origin preflight request is refused. Every other request is left unhandled.
 */
public class DisableCors extends Rule
{
  public DisableCors()
  {
    setHandling(true);
    setTerminating(true);
  }

  @Override
  public String matchAndApply(String szTarget, HttpServletRequest request, HttpServletResponse response)
      throws IOException
  {
    if ("OPTIONS".equals(request.getMethod()) && request.getHeader("Access-Control-Request-Method") != null)
    {
      response.sendError(HttpServletResponse.SC_FORBIDDEN);
      return szTarget;
    }
    return null;
  }
}
