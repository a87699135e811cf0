package com.dradanex.uc.application.web.server;

import com.dradanex.mode.ModeController;
import com.dradanex.svcs.itfc.impl.Sorriso;
import com.dradanex.uc.application.apps.AppStorage;
import com.dradanex.uc.common.Config;
import com.dradanex.uc.common.FileMonitor;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.IEngine.SessionState;
import com.dradanex.uc.error.ConnectionClosed;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.RedeployedException;
import com.dradanex.uc.error.UndeployedException;
import com.dradanex.uc.error.XsltException;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.management.api.IOrganizer;
import com.dradanex.uc.server.api.IMargaritaServer;
import com.dradanex.uc.wrappers.PerformanceWrapper;
import com.dradanex.uc.wrappers.errors.SuperErrorXml;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *
 *         IMplementation of the Margarita webserver on the back end
 *
 */
public class MargaritaServer implements IMargaritaServer
{
   /** The logging object */
   private static final Logger m_cLog = LoggerFactory.getLogger(MargaritaServer.class);

   /**
    * Config key whose value names the IOrganizer implementation to load reflectively.
    */
   private static final String ORGANIZER_CLASS_NAME_KEY = "organizer.class";
   /**
    * Session attribute set when a new or expired session is first touched by a static resource
    * request. While present, getSessionState reports EXPIRED even for a live session.
    */
   private static final String KEY_SESSION_RESTART_FROM_RESOURCE =
      "session_restarted_by_resource_request";
   /**
    * Group 1 keeps the path from "dynamic/uci/" on, e.g. "/app/x/dynamic/uci/img7" yields
    * "dynamic/uci/img7". A further slash after the last segment prevents a match.
    */
   private static final Pattern IMAGE_PATTERN = Pattern.compile(".*/(dynamic/uci/[^/]+)");
   /**
    * Same form as IMAGE_PATTERN, but for "dynamic/ucc/" chart requests.
    */
   private static final Pattern CHART_PATTERN = Pattern.compile(".*/(dynamic/ucc/[^/]+)");

   /**
    * Class name the current organizer was built from, so initOrganizer only rebuilds when the
    * configured name changes.
    */
   private String m_szOrganizerClass = null;
   private IOrganizer m_cOrganizer = null;
   
   
   private ServletContext m_cServletContext = null;
   private ServerProcessor m_cProcessor = null;


   /**
    * The license must be initialized and accepted before any organizer is loaded. A refused
    * license stops the servlet from starting.
    */
   public void init(ServletContext cServletContext)
         throws ServletException, IOException
   {
      if(m_cLog.isDebugEnabled())
         m_cLog.debug("init(ServletContext): Entering method");
      
      ModeController.initialize();

      if(! ModeController.okayToStart())
         throw new ServletException("License violation.");

      // Runs only after okayToStart succeeded.
      Sorriso.setLicense(ModeController.getLicense());
      
      try
      {
         // Keep the object. It will be used later on.
         this.m_cServletContext = cServletContext;

         // Call the method to set the organizer
         initOrganizer(cServletContext);

         // A missing organizer is only logged here. Loading errors in initOrganizer are logged and
         // swallowed, but a null class name throws and is wrapped below.
         if (m_cOrganizer == null)
            m_cLog.error("init(ServletContext): Organizer could not be instantiated");
         else
            m_cLog.debug("init(ServletContext): Application Organizer/Manager loaded successfully");

         this.m_cProcessor = new ServerProcessor();
      }
      catch (Exception e)
      {
         m_cLog.error("init(ServletContext): We are having major problems!", e);
         throw new ServletException(e);
      }

      if(m_cLog.isDebugEnabled())
         m_cLog.debug("init(ServletContext): Exiting method");
   }


   /**
    * Application info is cleared before the file monitor shuts down.
    */
   public void destroy()
   {
      m_cLog.debug("destroy(): Entering method");

      // Clear info
      try { m_cOrganizer.clearAllApplicationInfo(); }
      catch (FatalError e)
      {
         m_cLog.error("destroy(): Problem while clearing all application info : " + e.getMessage(),e);
      }
      FileMonitor.getInstance().shutdown();

      // Run GC just to make sure we don't have lingering issues
      System.gc();

      m_cLog.debug("destroy(): Exiting method");
   }


   /**
    * @param cRequest
    * @return
    */
   private static SessionState getSessionState(HttpServletRequest cRequest)
   {
      ObjectValidator.notNull("cRequest", cRequest);

      SessionState eState = SessionState.NEW;
      // getSession() creates a session when none exists, so isNew() below is true both for first
      // visits and for sessions that timed out.
      HttpSession cSession = cRequest.getSession();

      // See if the session is new or not
      if (cSession.isNew()) {
         // If the session is new AND the cookie has the JSESSIONID value
         // it means that the session has expired.  If we only check whether
         // the session is new or not, we will not be able to tell the difference
         // between whether this is the first time a user has hit the site (or
         // after clearing cookies) or whether the session has expired.

         Cookie[] acCookies = cRequest.getCookies();
         if (acCookies != null) {
            for (Cookie aCookie : acCookies) {
               if (aCookie.getName().equals("JSESSIONID")) {
                  return SessionState.EXPIRED; // JSESSIONID cookie exists, therefore session is NOT new!
               }
            }
         }
         // JSESSIONID does not exist, return Session_New
         eState = SessionState.NEW;
      }
      else if (cSession.getAttribute(KEY_SESSION_RESTART_FROM_RESOURCE) != null) {
         eState = SessionState.EXPIRED;
      }
      else {
         eState = SessionState.ACTIVE;
      }

      return eState;
   }

   
   /**
    * General analysis of the client request.  The result is an enum identifying
    * what action to perform.
    * 
    * 
    * @param cAppInfo
    * @param szPath
    * @param szAlias
    * @return
    */
   private static RequestAction decodePath(IApplicationInfo cAppInfo, String szPath, String szAlias)
   {
      RequestAction eAction = RequestAction.STATIC_RESOURCE;
      if (cAppInfo.getExtServlet().handlesUrl(szPath))
      {
         eAction = RequestAction.EXTERNAL_SERVLET;
      }
      // May be used later on in uci
      else if (CHART_PATTERN.matcher(szPath).matches())
      {
         eAction = RequestAction.CHART;
      }
      // Special URL for processing dynamic image requests in UCI
      else if (IMAGE_PATTERN.matcher(szPath).matches())
      {
         eAction = RequestAction.DYNAMIC_IMAGE;
      }
      // init.uc - Initializes login screen
      else if(szAlias != null && szAlias.equals("init.uc"))
      {
         eAction = RequestAction.UC_INIT;
      }
      else if(szAlias != null && szAlias.equals("login.uc"))
      {
         eAction = RequestAction.UC_INIT;
      }
      // refresh.uc - Returns updated globals
      else if (szAlias != null && szAlias.equals("refresh.uc"))
      {
         eAction = RequestAction.UC_REFRESH;
      }
      // submit.uc - A submission via link
      else if (szAlias != null && szAlias.equals("submit.uc"))
      {
         eAction = RequestAction.UC_NORMAL;
      }
      // If there was no page specified...
      else if(szPath.endsWith("/"))
      {
         eAction = RequestAction.UC_INIT;
      }
      // Must be a shortcut for a case.  Maybe... if there is a use case with that name
      else if (szAlias != null)
      {
         // A shortcut is recognized only if the alias names a use case of this application. An
         // unknown alias stays STATIC_RESOURCE.
         Set<String> cAliases = cAppInfo.getEngine().getUseCases(cAppInfo).getAllAliases();

         if (cAliases != null)
         {
            if (cAliases.contains(szAlias))
            {
               eAction = RequestAction.UC_SHORTCUT;
            }
         }
      }

      return eAction;
   }
   
   


   /**
    * Returns the servlet path of the request, falling back to the path info
    * when the servlet path is empty.
    * @param cRequest
    *
    * @return
    */
   private static String getPath(HttpServletRequest cRequest)
   {
      String szPath = cRequest.getServletPath();
      if (szPath == null || szPath.equals(""))
      {
         szPath = cRequest.getPathInfo();
      }
      return szPath;
   }



   /**
    * Returns true once the application was found, or the license page was written. Returns false
    * when the organizer returns no application info for the id.
    */
   public boolean doGet(String szAppId,
                        HttpServletRequest cRequest,
                        HttpServletResponse cResponse)
                     throws IOException
   {
      long lStart = System.nanoTime();
      PerformanceWrapper cWrapper = null;
      boolean bHandled = false;

      // Any failure while checking expiry is also answered with a license page rather than letting
      // the request through.
      try
      {
         if(ModeController.hasExpired())
         {
            ServletOutputStream cOut = cResponse.getOutputStream();
            cOut.print("<html><body><h1>License Violation</h1><p>Your license has expired.</body></html>");
            cOut.close();
            return true;
         }
      }
      catch(Exception e)
      {
         ServletOutputStream cOut = cResponse.getOutputStream();
         cOut.print("<html><body><h1>License Violation</h1><p>Could not connect to the time server.</body></html>");
         cOut.close();
         return true;
      }

      try
      {
         // Applications are started on demand only when autoDeploy allows it.
         IApplicationInfo cAppInfo = this.m_cOrganizer.getApplicationInfo(szAppId, this.autoDeploy(szAppId));

         if (cAppInfo != null)
         {
            // Setup the performance wrapper
            cWrapper = cAppInfo.getServiceFactory().getPerformance();
            // The wrapper is published on the request and bHandled is set before the validity
            // check, so an invalid application still has its timing saved in the finally block.
            cRequest.setAttribute("PERSONA.PERFORMANCE", cWrapper);
            bHandled = true;
            if(cWrapper != null)
            {
               cWrapper.setAppId(szAppId);
            }

            if (!cAppInfo.isValid())
            {
               throw new FileFormatError("Application Error");
            }

            // Determine session state
            SessionState eSession = getSessionState(cRequest);

            // Determine the path
            String szPath = getPath(cRequest);
            
            // Determine the path end
            String szAlias = null;
            // szAlias is the last path segment and is empty when the path ends in "/". It stays
            // null only when there is no slash at all.
            int iSlash = szPath.lastIndexOf('/');
            if(iSlash != -1)
               szAlias = szPath.substring(iSlash+1);
            
            // Determine the desired action
            RequestAction eAction = decodePath(cAppInfo, szPath, szAlias);           
            
            // External Servlet Requests
            if (eAction == RequestAction.EXTERNAL_SERVLET)
            {
               // Drops the first appId length plus one characters. For example "/app1/svc/x" with
               // appId "app1" gives "/svc/x".
               String szExtRequest = szPath.substring(szAppId.length() + 1);
               if(cWrapper != null)
               {
                  cWrapper.setServlet(szExtRequest);
               }
               m_cProcessor.processExternalServlet(m_cServletContext, cAppInfo, cRequest, cResponse);
            }

            // Route resource requests
            else if (eAction == RequestAction.STATIC_RESOURCE)
            {
               String szResource = szPath.substring(szAppId.length() + 1);
               if(cWrapper != null)
               {
                  cWrapper.setResource(szResource);
               }

               m_cProcessor.processResource(cAppInfo, szResource, cRequest, cResponse);
               // A resource request that starts a session marks it, so later page requests on that
               // session go through the expired path and restart correctly.
               if (eSession == SessionState.EXPIRED || eSession == SessionState.NEW)
               {
                  HttpSession cSession = cRequest.getSession();
                  // Mark the session as started by a resource request so that later
                  // requests on it are treated as expired.
                  cSession.setAttribute(KEY_SESSION_RESTART_FROM_RESOURCE, Boolean.TRUE);
               }
            }

            // Route initialization requests
            else if (eAction == RequestAction.UC_INIT)
            {
               HttpSession cSession = cRequest.getSession();
               // Starting afresh clears the resource marker, so the session is reported ACTIVE
               // from now on.
               cSession.removeAttribute(KEY_SESSION_RESTART_FROM_RESOURCE);  // Reset
               m_cProcessor.processInitUc(cAppInfo, cRequest, cResponse);
            }

            // Route shortcut case requests
            else if (eAction == RequestAction.UC_SHORTCUT)
            {
               m_cProcessor.processUc(eSession, szAlias, cAppInfo, cRequest, cResponse);
            }

            // Route new sessions to home page (but presumably was an unusual request)
            else if (eSession == SessionState.NEW)
            {
               m_cProcessor.processUc(eSession, null, cAppInfo, cRequest, cResponse);
            }

            // Route active session requests
            else if (eSession == SessionState.ACTIVE)
            {
               if (eAction == RequestAction.CHART)
               {
                  // Special URL for processing dynamic chart requests
                  Matcher matcher = CHART_PATTERN.matcher(szPath);
                  // matches() must run before group(1), or the matcher has no match state and
                  // group() throws. It is known to match because decodePath chose CHART.
                  matcher.matches();
                  String szChartRequest = matcher.group(1);
                  m_cProcessor.processChart(cAppInfo, szChartRequest, cRequest, cResponse);
               }

               else if (eAction == RequestAction.DYNAMIC_IMAGE)
               {
                  // Special URL for processing dynamic image requests in UCI
                  Matcher matcher = IMAGE_PATTERN.matcher(szPath);
                  matcher.matches();
                  String imageRequest = matcher.group(1);
                  m_cProcessor.processDynamicImage(cAppInfo, imageRequest, cRequest, cResponse);
               }

               // Route update requests
               else if (eAction == RequestAction.UC_REFRESH)
               {
                  m_cProcessor.processRefresh(cAppInfo, cRequest, cResponse);
               }

               // Route all other requests
               else
               {
                  m_cProcessor.processUc(eSession, null, cAppInfo, cRequest, cResponse);
               }
            }

            // Take care of expired sessions
            else
            {
               // Code requests are typically spawned from session refreshes
               // Since login has it's own page, then we are in trouble at this point if the session expired
               // Try to reload it and warn of the expiration

               String szTimeout = cAppInfo.getAppConfig().getProperty("timeout.path");

               // If we got a resource or chart request, they use forwarding to display the html chunk on any page
               if (eAction == RequestAction.CHART || eAction == RequestAction.DYNAMIC_IMAGE)
               {
                  cResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
               }

               // If they specified a timeout path, then use it.
               else if (szTimeout != null)
               {
                  cResponse.sendRedirect(szTimeout);
               }

               // Otherwise process it through UC.  This may result in the Timeout use case.
               // However, if it results in anything else, then we should respond with an error.
               else
               {
                  // If the user started on a sub-path of the application and that sub-path had a register of something
                  // deep within the application, then the client will remember the last submit, so the server
                  // needs to restart session to get the proper first submit, otherwise the user will be stuck with
                  // the last submit on init.  By deleting the SESSION_RESTART key from the HTTPSession object,
                  // we short circuit the mechanism that causes the call to getSessionState() to return EXPIRED even
                  // when a perfectly valid session exists.
                  HttpSession cSession = cRequest.getSession();
                  // Removing the marker lets the next request on this session be seen as ACTIVE
                  // instead of expired again.
                  cSession.removeAttribute(KEY_SESSION_RESTART_FROM_RESOURCE);  // Reset
                  m_cProcessor.processUc(eSession, null, cAppInfo, cRequest, cResponse);
               }
            }
         }
      }

      catch(ConnectionClosed e)
      {
         // Don't call empty catch finding warning
      }

      // Not sure yet how to handle this
      catch (RedeployedException e)
      {
         ServerErrorHandler.handleRedeployedError(cRequest, cResponse, this.m_cOrganizer, szAppId, e);
      }
      catch (UndeployedException e)
      {
         ServerErrorHandler.handleUndeployedError(cResponse);
      }
      catch (SuperErrorXml e)
      {
         m_cLog.error("Unhandled exception", e);
         ServerErrorHandler.handleFileFormatError(cRequest, cResponse, this.m_cOrganizer, szAppId, e);
      }
      catch (FileFormatError e)
      {
         m_cLog.error("Unhandled exception", e);
         ServerErrorHandler.handleFileFormatError(cRequest, cResponse, this.m_cOrganizer, szAppId, e);
      }
      catch (XsltException e)
      {
         m_cLog.error("Unhandled exception", e);
         ServerErrorHandler.handleXsltException(cRequest, cResponse, this.m_cOrganizer, szAppId, e);
      }
      catch (DatabaseError e)
      {
         m_cLog.error("Unhandled exception", e);
         ServerErrorHandler.handleDatabaseError(cRequest, cResponse, this.m_cOrganizer, szAppId, e);
      }
      catch (FatalError e)
      {
         m_cLog.error("Unhandled exception", e);
         
         
         ServerErrorHandler.handleFatalError(cRequest, cResponse, this.m_cOrganizer, szAppId, e);
      }
      catch (Throwable e)
      {
         m_cLog.error("Unhandled exception", e);
         ServerErrorHandler.handleException(cRequest, cResponse, this.m_cOrganizer, szAppId, e);
      }
      finally
      {
         long lEnd = System.nanoTime();
         if(cWrapper != null)
         {
            cWrapper.setTotalTime(lEnd - lStart);

            // Saves all wrapper data
            cWrapper.save();
         }
      }

      return bHandled;
   }


   /**
    * Rebuilds the organizer only when the configured class name differs from the one last loaded.
    * If loading or casting fails, the earlier organizer is kept, which is null on first init. A
    * missing class name clears the organizer and throws FatalError.
    */
   private void initOrganizer(ServletContext cServletContext) throws InstantiationException,
                                                                     IllegalAccessException,
                                                                     FatalError,
                                                                     IllegalArgumentException,
                                                                     InvocationTargetException,
                                                                     NoSuchMethodException,
                                                                     SecurityException
   {
      m_cLog.debug("initOrganizer(): Entering method");

      if(this.m_szOrganizerClass == null || ! this.m_szOrganizerClass.equals(Config.getValue(ORGANIZER_CLASS_NAME_KEY)))
      {
         m_szOrganizerClass = Config.getValue(ORGANIZER_CLASS_NAME_KEY);

         if (m_szOrganizerClass != null)
         {
            try
            {
            	// The class is loaded by this class's loader and needs a public no-argument
            	// constructor. The cast happens before assignment, so a ClassCastException leaves
            	// m_cOrganizer unchanged.
            	this.m_cOrganizer = (IOrganizer) this.getClass().getClassLoader().loadClass(m_szOrganizerClass).getDeclaredConstructor().newInstance();
            	m_cOrganizer.init(cServletContext);
            }
            catch (ClassNotFoundException e) { m_cLog.error("initOrganizer(): Could not find class: " + m_szOrganizerClass,e); }
            catch (ClassCastException e) { m_cLog.error("initOrganizer(): Class " + m_szOrganizerClass + " does not implement the IOrganizer interface.",e); }
         }
         else
         {
            m_cOrganizer = null;
            FatalError.throwError(m_cLog,"initOrganizer()","Application organizer class name (expected in config.properties specified by the key \"" + ORGANIZER_CLASS_NAME_KEY + "\") is null.");
         }
      }

      if(m_cOrganizer != null)
         m_cLog.debug("initOrganizer(): Organizer created successfully");

      m_cLog.debug("initOrganizer(): Exiting method");
   }
   
   
   /**
    * Indicates whether the passed application should be started if there is a request
    * Applications that are decomm'd are not automatically started
    * 
    * @param szAppId
    * @return
    * @throws DatabaseError 
    * @throws FatalError 
    */
   private boolean autoDeploy(String szAppId) throws DatabaseError, FatalError
   {
      boolean bAuto = false;
      
      String szGuid = AppStorage.getGuid(szAppId);
      if(szGuid != null)
      {
         boolean bIsSystemApp = AppStorage.isSystemApp(szAppId);
         String szState = AppStorage.getState(szAppId);
         
         bAuto = bIsSystemApp || szState.equals("running");
      }
      
      return bAuto;
   }

   /**
    * Routing decision produced by decodePath. UC_NORMAL has no branch of its own and is routed by
    * session state.
    */
   private enum RequestAction
   {
      EXTERNAL_SERVLET,
      CHART,
      DYNAMIC_IMAGE,
      UC_INIT,
      UC_REFRESH,
      UC_NORMAL, 
      UC_SHORTCUT,
      STATIC_RESOURCE
   }
   
   
}
