package com.dradanex.uc.application.web.server;

import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.RedeployedException;
import com.dradanex.uc.error.XsltException;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.management.api.IOrganizer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 *
 *         Handles common error scenarios by logging the error if necessary and
 *         performing a redirect or returning an error status
 *
 */
public class ServerErrorHandler
{
   /**
    * Every handler swallows its own IOException and FatalError, so error handling never throws
    * back into doGet.
    */
   private static final Logger LOG = LoggerFactory.getLogger(ServerErrorHandler.class);

   private static final String ENGINE_INFO_KEY = ServerConstants.ENGINE_INFO_KEY;
   private static final String UI_INFO_KEY = ServerConstants.UI_INFO_KEY;

   private static final String REDEPLOYED_ERROR_TYPE = "RedeployedError";
   private static final String REDEPLOYED_ERROR_PAGE = "redeployed.html";

   private static final String FILEFORMAT_ERROR_TYPE = "FileFormatError";
   private static final String FILEFORMAT_ERROR_PAGE = "fileformaterror.html";

   private static final String FATAL_ERROR_TYPE = "FatalError";


   /**
    * Handles redeployed errors by redirecting to the proper page and cleaning up the session
    *
    * @param cRequest
    * @param cResponse
    * @param cOrganizer
    * @param szAppId
    * @param cError
    */
   public static void handleRedeployedError(HttpServletRequest cRequest,
                                            HttpServletResponse cResponse,
                                            IOrganizer cOrganizer,
                                            String szAppId,
                                            RedeployedException cError)
   {
      String szPage = null;

      // Attempt to get the page to handle a redeployed error
      try
      {
         IApplicationInfo appInfo = cOrganizer.getApplicationInfo(szAppId, false);

         if (appInfo != null)
         {
            // Get the property
            Properties cProperties = appInfo.getAppConfig();
            if (cProperties != null)
               szPage = cProperties.getProperty("redeployed.error.path", REDEPLOYED_ERROR_PAGE);
         }
      }
      catch (FatalError err) { }

      attemptErrorRedirect(cRequest, cResponse, cOrganizer, szAppId, REDEPLOYED_ERROR_TYPE, szPage, cError);
   }


   /**
    * Handles undeployed errors by returning a 404
    *
    * @param cResponse
    */
   public static void handleUndeployedError(HttpServletResponse cResponse)
   {
      try
      {
         cResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
      catch (IOException err)
      {
         // It happens; there is nothing to do!
      }
   }


   /**
    * Handles file format errors
    *
    * @param cRequest
    * @param cResponse
    * @param cOrganizer
    * @param szAppId
    * @param cError
    */
   public static void handleFileFormatError(HttpServletRequest cRequest,
                                            HttpServletResponse cResponse,
                                            IOrganizer cOrganizer,
                                            String szAppId,
                                            FileFormatError cError)
   {
      String szPage = null;
      try
      {
         IApplicationInfo appInfo = cOrganizer.getApplicationInfo(szAppId, false);

         if ((szPage == null) && (appInfo != null))
         {
            // Get the property
            Properties cProperties = appInfo.getAppConfig();
            if (cProperties != null)
               szPage = cProperties.getProperty("fileformat.error.path", FILEFORMAT_ERROR_PAGE);
         }
      }
      catch (FatalError err) { }

      attemptErrorRedirect(cRequest, cResponse, cOrganizer, szAppId, FILEFORMAT_ERROR_TYPE, szPage, cError);
   }


   /**
    * Handles XSLT errors by displaying the reason and its stack trace.
    *
    * @param cRequest
    * @param cResponse
    * @param cOrganizer
    * @param szAppId
    * @param cError
    */
   public static void handleXsltException(HttpServletRequest cRequest,
                                          HttpServletResponse cResponse,
                                          IOrganizer cOrganizer,
                                          String szAppId,
                                          XsltException cError)
   {
      // Writes the reason directly into the response. The session info is not cleared and no
      // redirect is tried.
      displayException(cError.getReason(), cResponse);
   }

   /**
    * Handles database errors
    *
    * @param cRequest
    * @param cResponse
    * @param cOrganizer
    * @param szAppId
    * @param cError
    */
   public static void handleDatabaseError(HttpServletRequest cRequest,
                                          HttpServletResponse cResponse,
                                          IOrganizer cOrganizer,
                                          String szAppId,
                                          DatabaseError cError)
   {
      // Answers 500 without clearing the session info or consulting the application config.
      try
      {
         LOG.error("Caught database exception", cError);
         cResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
      catch (IOException cEx)
      {
         // There is nothing we can do
      }
   }

   /**
    * Handles "fatal" exceptions.
    *
    * @param cRequest
    * @param cResponse
    * @param cOrganizer
    * @param szAppId
    * @param cError
    */
   public static void handleFatalError(HttpServletRequest cRequest,
                                       HttpServletResponse cResponse,
                                       IOrganizer cOrganizer,
                                       String szAppId,
                                       FatalError cError)
   {
      String szPage = null;
      try
      {
         IApplicationInfo appInfo = cOrganizer.getApplicationInfo(szAppId, false);

         if ((szPage == null) && (appInfo != null))
         {
            // Get the property
            Properties cProperties = appInfo.getAppConfig();
            if (cProperties != null)
               szPage = cProperties.getProperty("fatal.error.path", "fatalerror.html");
         }
      }
      catch (FatalError err) { }

      attemptErrorRedirect(cRequest, cResponse, cOrganizer, szAppId, FATAL_ERROR_TYPE, szPage, cError);
   }

   /**
     * Handles any other exception that isn't specifically handled, the same way
     * as a fatal error.
     *
     * @param cRequest
     * @param cResponse
     * @param cOrganizer
     * @param szAppId
     * @param cError
     */
    public static void handleException(HttpServletRequest cRequest,
                                       HttpServletResponse cResponse,
                                       IOrganizer cOrganizer,
                                       String szAppId,
                                       Throwable cError)
    {
       String szPage = null;
       try
       {
          IApplicationInfo appInfo = cOrganizer.getApplicationInfo(szAppId, false);

          if ((szPage == null) && (appInfo != null))
          {
             // Get the property
             Properties cProperties = appInfo.getAppConfig();
             if (cProperties != null)
                szPage = cProperties.getProperty("fatal.error.path", "fatalerror.html");
          }
       }
       catch (FatalError err) { }

       attemptErrorRedirect(cRequest, cResponse, cOrganizer, szAppId, FATAL_ERROR_TYPE, szPage, cError);
    }


   /**
    * Cleans up the session and redirects to the given page, or returns a 500 error
    * if there is no page or the redirect fails
    * @param cRequest
    * @param cResponse
    * @param cOrganizer
    * @param szAppId
    * @param szErrorType
    * @param szNewPage
    * @param cError
    */
   private static void attemptErrorRedirect(HttpServletRequest cRequest,
                                            HttpServletResponse cResponse,
                                            IOrganizer cOrganizer,
                                            String szAppId,
                                            String szErrorType,
                                            String szNewPage,
                                            Throwable cError)
   {
      // Remove the old session info, stored under the application's base directory
      String szBaseAppDir = szAppId;
      try
      {
         IApplicationInfo appInfo = cOrganizer.getApplicationInfo(szAppId, false);
         if (appInfo != null)
            szBaseAppDir = appInfo.getBaseAppDir();
      }
      catch (FatalError err) { }
      // getSession() creates a session if none exists, so removing the attributes always has a
      // target.
      cRequest.getSession().removeAttribute(szBaseAppDir + "."+ENGINE_INFO_KEY);
      cRequest.getSession().removeAttribute(szBaseAppDir + "."+UI_INFO_KEY);

      if (szNewPage != null)
      {
         try
         {
            cResponse.sendRedirect(szNewPage);
         }
         // Time to do something drastic!
         catch (Exception e)
         {
            try
            {
               LOG.error("Caught internal exception", cError);
               cResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            catch (IOException ex) { }
         }
      }
      else
      {
         // Printing the last known cause.
         try
         {
            LOG.error("Caught internal exception", cError);
            cResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }
         catch (IOException ex) { }
      }
   }


   /**
    * Escapes the characters <, >, and &
    * @param stringValue     The String to format.
    *
    * @return                The formatted String.
    */
   private static String format(String stringValue)
   {
      StringBuffer sb = new StringBuffer();

      if (stringValue != null)
      {
         for (int i = 0; i < stringValue.length(); i++)
         {
            char c = stringValue.charAt(i);

            if (c == '<')
            {
                  sb.append("&lt;");
            }
            else if (c == '>')
            {
                  sb.append("&gt;");
            }
             else if (c == '&')
            {
               sb.append("&amp;");
            }
            else
            {
               sb.append(c);
            }
         }
      }

      return sb.toString();
   }


   /**
    *  Displays the Exception.
    */
   private static void displayException(Exception cError, HttpServletResponse cResp)
   {
      try
      {
         // Discards any buffered output so the page starts clean. A response that is already
         // committed throws here, and the catch below answers 500 instead.
         cResp.reset();
         cResp.setContentType("text/html");
         PrintWriter cOut = cResp.getWriter();

         // Output page info
         cOut.println("<html>");
         cOut.println("<head>");
         cOut.println("<title>" + ServerErrorHandler.format(cError.getMessage()) + "</title>");
         cOut.println("</head>");
         cOut.println("<body bgcolor=\"white\">");

         // Output information about the error
         cOut.println("<table border=\"1\">");
         cOut.println("    <tr style=\"color: white; background-color: black;\">");
         cOut.println("        <td  colspan=\"4\">");
         cOut.println("            <b>" + ServerErrorHandler.format(cError.getMessage()) + "</b>");
         cOut.println("        </td>");
         cOut.println("    </tr>");

         Throwable cCauseThrowable = cError;
         StackTraceElement[] acStackTrace = null;
         StackTraceElement cTrace = null;

         while ( cCauseThrowable != null)
         {
            acStackTrace = cCauseThrowable.getStackTrace();
            if ( acStackTrace != null)
            {
               cOut.println("<tr style=\"color: white; background-color: black;\">");
               cOut.println("<td>Filename</td><td>Line</td><td>Class</td<td>Method</td>");
               cOut.println("</tr>");

               for (int index = 0; index < acStackTrace.length; index++)
               {
                  cTrace = acStackTrace[index];
                  cOut.println("    <tr>");
                  cOut.println("        <td>" + cTrace.getFileName() + "</td>");

                  // Unknown or native line numbers are zero or negative and are shown as a blank
                  // cell.
                  if (cTrace.getLineNumber() > 0)
                  {
                     cOut.println("        <td>" + cTrace.getLineNumber() + "</td>");
                  }
                  else
                  {
                     cOut.println("        <td>&nbsp;</td>");
                  }
                  cOut.println("        <td>" + cTrace.getClassName() + "</td>");
                  cOut.println("        <td>" + cTrace.getMethodName() + "</td>");
                  cOut.println("    </tr>");
               }
            }
            // Follows the cause chain. It stops at a null cause or at an exception that names
            // itself as cause, which would otherwise loop forever.
            if (cCauseThrowable != cCauseThrowable.getCause() && cCauseThrowable.getCause() != null)
            {
               cCauseThrowable= cCauseThrowable.getCause();
               cOut.println("    <tr style=\"color: white; background-color: black;\">");
               cOut.println("        <td colspan=\"4\">");
               cOut.println("            <b>" + ServerErrorHandler.format(cCauseThrowable.getMessage()) + "</b>");
               cOut.println("        </td>");
               cOut.println("    </tr>");
            }
            else
            cCauseThrowable = null;
         }

         cOut.println("</table>");

         cOut.println("</body>");
         cOut.println("</html>");
         cOut.close();
      }
      // Time to do something drastic!
      catch (Exception e)
      {
         try
         {
            LOG.error("Caught internal exception", cError);
            cResp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         }
         catch (IOException ex) { }
      }
   }
}
