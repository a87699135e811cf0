/*
 * Runs one embedded Jetty server that hosts a StartupServlet and answers a secret shutdown path.
 * The static start method first checks the port. If the port is busy, it asks a previous instance
 * to stop through that path and waits for the port to free up. It then builds the server, blocks
 * in join until the server stops, and finally destroys the servlet. Each request passes through
 * session handling and a rewrite rule, then reaches this handler, which routes it to shutdown, the
 * favicon or the servlet.
 */
package com.dradanex.persona;

import com.dradanex.uc.application.web.servlet.StartupServlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.RewriteHandler;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.session.DefaultSessionIdManager;
import org.eclipse.jetty.server.session.HouseKeeper;
import org.eclipse.jetty.server.session.SessionHandler;

public class JettyServer extends AbstractHandler
{
  /**
   * The shutdown target in the form Jetty reports it, the secret with a leading slash, matched
   * exactly against each request target.
   */
  private final String m_szShutdown;
  private Server m_cJetty;
  private Servlet m_cPersona;

  private JettyServer(String szShutdown, int nPort, int nSessionTimeout, String szCookiePath) throws Exception
  {
    m_szShutdown = "/" + szShutdown;

    m_cJetty = new Server(nPort);

    // The servlet is initialised before any handler exists, so an init failure throws out of the
    // constructor and the server is never started.
    m_cPersona = startPersona();

    DefaultSessionIdManager cSessionIdManager = new DefaultSessionIdManager(m_cJetty);
    m_cJetty.setSessionIdManager(cSessionIdManager);

    HouseKeeper cSessionHousekeeper = new HouseKeeper();
    cSessionHousekeeper.setSessionIdManager(cSessionIdManager);
    // The housekeeper checks for expired sessions on this 60-second cycle, so expiry is found on a
    // sweep rather than at the exact timeout.
    cSessionHousekeeper.setIntervalSec(60); // run once a minute
    cSessionIdManager.setSessionHouseKeeper(cSessionHousekeeper);

    HandlerList cHandlerList = new HandlerList();

    SessionHandler cSessions = new SessionHandler();
    // Takes seconds; Start passes 900 unless sessionTimeout is given.
    cSessions.setMaxInactiveInterval(nSessionTimeout);
    cSessions.getSessionCookieConfig().setPath(szCookiePath);
    cHandlerList.addHandler(cSessions);
    cHandlerList.addHandler(disableCors());
    // HandlerList calls its handlers in this order until one marks the request handled; this
    // handler comes last and always marks it, so it gets every request the earlier handlers pass
    // on.
    cHandlerList.addHandler(this);

    m_cJetty.setHandler(cHandlerList);
  }

  private Handler disableCors()
  {
    RewriteHandler rewrite = new RewriteHandler();
    rewrite.addRule(new DisableCors());
    return rewrite;
  }

  private Servlet startPersona() throws ServletException
  {
    Servlet s = new StartupServlet();
    s.init(new PersonaConfig());
    return s;
  }

  private void handlePersona(String szTarget, Request baseRequest, HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException
  {
    // Strips the 11-character prefix and turns any leading slashes, backslashes or whitespace into
    // one slash: /personaWeb//app redirects to /app, and a bare /personaWeb redirects to /.
    if (szTarget.startsWith("/personaWeb"))
      response.sendRedirect(szTarget.substring(11).replaceFirst("^[/\\\\\\s]*", "/"));
    else
    {
      // Keeps the same context but sets the path within it to the full target before the servlet
      // sees the request.
      baseRequest.setContext(baseRequest.getContext(), szTarget);
      m_cPersona.service(request, response);
    }
  }

  private void handleFavIcon(HttpServletResponse response) throws IOException
  {
    // Looked up through the context class loader of the thread serving the request; a missing icon
    // leads to a 404 below.
    InputStream icon = Thread.currentThread().getContextClassLoader().getResourceAsStream("favicon.ico");
    if (icon != null)
    {
      response.setContentType("image/x-icon");
      OutputStream out = response.getOutputStream();

      int r;
      byte[] buffer = new byte[1024];
      // read returns -1 at the end of the stream, which ends the loop.
      while ((r = icon.read(buffer)) > 0)
        out.write(buffer, 0, r);
      icon.close();
      out.close();
    }
    else
      response.sendError(HttpServletResponse.SC_NOT_FOUND);
  }

  private void handleShutdown(HttpServletResponse response) throws IOException
  {
    // No content status code tells the client no data is coming back; it is sent before the server stops
    response.setStatus(HttpServletResponse.SC_NO_CONTENT);
    response.flushBuffer();

    // stop the server on a separate thread so this request can still be answered
    (new HandleShutdown(m_cJetty)).start();
  }

  @Override
  public void handle(String szTarget, Request baseRequest, HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException
  {
    // Exact string match, so only the secret path with nothing appended triggers shutdown; every
    // target other than the favicon goes to the servlet.
    if (szTarget.equals(m_szShutdown))
      handleShutdown(response);
    else if (szTarget.equals("/favicon.ico"))
      handleFavIcon(response);
    else
      handlePersona(szTarget, baseRequest, request, response);
    // Set after every branch, including redirects and 404 errors, so Jetty treats each request as
    // answered here.
    baseRequest.setHandled(true);
  }

  private static boolean isPortFree(int nPort)
  {
    boolean bIsFree = false;
    try
    {
      // Binding succeeds only if nothing else holds the port; the socket is closed straight away
      // so the real server can bind it.
      ServerSocket ss = new ServerSocket(nPort);
      bIsFree = true;
      ss.close();
    }
    catch (IOException e)
    {
      // port is already in use
    }
    return bIsFree;
  }

  private static boolean shutdownOld(String szSecret, int nPort)
  {
    if (!isPortFree(nPort))
    {
      // port is busy, try to shut down the existing server
      try
      {
        // Calls the shutdown path of whatever is listening; only a 204, which is what
        // handleShutdown sends, counts as a matching server agreeing to stop.
        HttpURLConnection c = (HttpURLConnection) (new URL("http://localhost:" + nPort + "/" + szSecret)).openConnection();
        c.connect();
        if (c.getResponseCode() != HttpServletResponse.SC_NO_CONTENT)
        {
          System.err.println("Unrecognized response from server, is something else listening on port " + nPort + "?");
          return false;
        }
      }
      catch (IOException e)
      {
        e.printStackTrace(System.err);
        return false;
      }

      // Polls every 250 ms for up to 30 seconds, about 120 checks; waiting on the secret string
      // only serves as a timed sleep.
      long timeout = System.currentTimeMillis() + 30000;
      boolean bSleep, bWorked = false;
      do
      {
        try
        {
          synchronized (szSecret)
          {
            szSecret.wait(250);
          }
          bSleep = !(bWorked = isPortFree(nPort));
        }
        catch (InterruptedException e)
        {
          // An interrupt ends polling, and bWorked keeps the result of the last completed check,
          // false if none ran.
          break;
        }
      }
      while (bSleep && System.currentTimeMillis() < timeout);

      if (!bWorked)
        System.err.println("Error waiting for port " + nPort + " to free up. Cannot start server.");

      return bWorked;
    }
    return true; // port is free, good to go
  }

  public static void start(String szSecret, int nPort, int nSessionTimeout, String szCookiePath) throws Exception
  {
    // False means the port stays taken, so no server is built.
    if (shutdownOld(szSecret, nPort))
    {
      // create jetty tree
      JettyServer cJettyServer = new JettyServer(szSecret, nPort, nSessionTimeout, szCookiePath);

      try
      {
        // start jetty
        cJettyServer.m_cJetty.start();

        // Blocks until the server stops, for example after a request to the shutdown path; the
        // finally block destroys the servlet even when start throws.
        cJettyServer.m_cJetty.join();

      }
      finally
      {
        cJettyServer.m_cPersona.destroy();
      }
    }
  }
}
