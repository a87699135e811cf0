package com.dradanex.uc.application.web.external;

import com.dradanex.uc.application.external.IExternalServlet;
import com.dradanex.uc.application.web.external.servlet.ExternalServletConfig;
import com.dradanex.uc.application.web.servlets.ServletConfigurationInfo;
import com.dradanex.uc.application.web.servlets.ServletConfigurationReader;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class handling the external services servlet. The class implements the
 * IExternalServlet interface to inject this into the calling pipeline. The
 * class instantiates any servlet configured to handle the incoming URL and
 * invokes the instance. It also maintains the servlets life cycles (creation
 * and destruction).
 */
public class ExternalServlet implements IExternalServlet {
    /** The class logging. */
    private static Logger m_cLog = LoggerFactory.getLogger(ExternalServlet.class);
    /**
     * Separate logger named after UcExecution; load and configuration failures are reported here
     * rather than on the class logger.
     */
    private static Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);

    /** The configuration file name. */
    private static final String SERVLET_CONFIG_FILE = "servlet-config.xml";

    /** The configured servlet mappings. */
    private final Map<String, ServletConfigurationInfo> m_cServletConfigurations;

    /** The cached servlets. */
    private final Map<List<String>, Servlet> m_cCachedServlets;
    
    /** The life support class. */
    protected final LifeSupport m_cLife; 

    /**
     * The constructor.
     * 
     * @param appInfo Characteristics about the current running application.
     */
    public ExternalServlet(IApplicationInfo appInfo) {
        boolean bDebug = m_cLog.isDebugEnabled();
        if (bDebug) {
            m_cLog.debug("ExternalServlet(IApplicationInfo): Entering.");
        }
        
        // One LifeSupport per ExternalServlet, so its cached objects and saved constructors live
        // as long as this instance.
        m_cLife = new LifeSupport();

        //
        // Load the servlet mapping.
        if (bDebug) {
            m_cLog.debug("ExternalServlet(IApplicationInfo): Attempting to load this application's external servlets configuration file.");
        }
        // Null when the configuration file is missing or cannot be read; handlesUrl then returns
        // false for every URL.
        m_cServletConfigurations = this.loadServletConfig(appInfo);
        if (bDebug) {
            int iSize = 0;
            if (m_cServletConfigurations != null) {
                iSize = m_cServletConfigurations.size();
            }
            m_cLog.debug("ExternalServlet(IApplicationInfo): Found " + iSize + " url patterns configured for external servlets.");
        }

        //
        // Initialize the cached servlets.
        m_cCachedServlets = new ConcurrentHashMap<List<String>, Servlet>();

        if (bDebug) {
            m_cLog.debug("ExternalServlet(IApplicationInfo): Exiting.");
        }
    }

    /**
     * Method check if the input URL should be handled by the servlet. The way
     * the URL is compared with the list of possible servlet mappings is to
     * perform a regex with the URL and the mapping. If it passes, indicates
     * that the URL needs to be handled by the External servlet, if not, the
     * External servlet avoids these requests and return with a false result so
     * that the core servlet (Existing executor/dispatcher of the
     * Usecases/Servlets) can continue pipeline execution, and return the resp
     * Usecase's response back to the client.
     * 
     * @param pathInfo The requested URL.
     * 
     * @return Boolean indicating whether this requests needs to be handled by
     *         the External servlet. If False, no external servlet will handle
     *         the Url, else one external servlet will (Note: This is safe
     *         because the configuration maps one URL mapping to one servlet).
     */
    public boolean handlesUrl(String pathInfo) {
        // Stops at the first matching pattern; with no configuration the answer is always false.
        boolean bResult = false;
        if (m_cServletConfigurations != null) {
            for (String szPattern : m_cServletConfigurations.keySet()) {
                if (this.matches(pathInfo, szPattern)) {
                    m_cLog.debug("URL: (" + pathInfo + ") matches (" + szPattern + ")");
                    bResult = true;
                    break;
                }
                else {
                    m_cLog.debug("URL: (" + pathInfo + ") does not matches (" + szPattern + ")");
                }
            }
        }
        return bResult;
    }

    /**
     * @see com.dradanex.uc.application.external.IExternalServlet#doGet(ServletContext,
     * ICorePersonaRequest, ICorePersonaResponse)
     */
    public void doGet(ServletContext context, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws ClassNotFoundException, ServletException, FatalError, IOException {
        //
        // Check that the mapping exists.
        boolean bDebug = m_cLog.isDebugEnabled();
        if (bDebug) {
            m_cLog.debug("doGet(...): Entering method.");
        }

        String szServletPath = ((HttpServletRequest)cRequest.getWrappedRequest()).getServletPath();
        if (szServletPath == null || szServletPath.equals("")) {
            szServletPath = ((HttpServletRequest)cRequest.getWrappedRequest()).getPathInfo();
        }
        // Lock-free fast path; on a miss loadServlet checks the cache again under the lock, so two
        // threads never both create the servlet.
        Servlet cServlet = this.getCachedServlet(szServletPath);
        if (cServlet == null) {
            //
            // Attempt to load the servlet.
            if (bDebug) {
                m_cLog.debug("doGet(...): Servlet not cached, attempting to load servlet.");
            }
            cServlet = this.loadServlet(szServletPath, context, cRequest, cResponse);
            // With no servlet nothing is invoked and the response is left as it is.
            if (cServlet == null) {
                EXECUTION.error("Could not load servlet.");
            }
            else {
                if (bDebug) {
                    m_cLog.debug("doGet(...): Servlet successfully loaded");
                }
            }
        }
        else {
            if (bDebug) {
                m_cLog.debug("doGet(...): Cached servlet instance found.");
            }
        }

        //
        // Check the servlet retrieved.
        if (cServlet != null) {
            // Invoke the functionality in the external servlet code
            this.invokeServlet(cServlet, cRequest, cResponse);
        }
        if (bDebug) {
            m_cLog.debug("doGet(...): Exiting method.");
        }
    }

    /**
     * @see com.dradanex.svcs.external.IExternal#destroy()
     */
    public void destroy() {
        // Each cached instance is destroyed once here; the cache itself is not emptied.
        for (Servlet cServlet : m_cCachedServlets.values()) {
            cServlet.destroy();
        }
    }

    /**
     * Protected method to invoke the functionality of the executing application
     * on this servlet. This is done by invoking the servlet's service method and
     * allowing the servlet to make whatever calls into the application as it
     * wishes, until it is ready to return. The values it writes to the response
     * will be sent back out to the client. This allows for a great deal of
     * flexability in the operating parameters of the servlets.
     * 
     * @param cServlet The cached servlet.
     * @param cRequest The request.
     * @param cResponse The response.
     *
     * @throws ServletException
     * @throws IOException
     */
    protected void invokeServlet(Servlet cServlet, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws ServletException, IOException {
        // The application's class loader is made current for the call so that the servlet's own
        // lookups resolve against the application's classes. The finally block restores the
        // caller's loader even when service throws.
        ClassLoader cloader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(cRequest.getAppInfo().getClassLoader());

        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("invokeServlet(...): Invoking method service(ServletRequest,ServletResponse) on the external servlet.");
        }
        try {
            // Time is recorded only when service returns normally; an exception skips
            // addExternalTime.
            long t1 = System.nanoTime();
            cServlet.service((HttpServletRequest)cRequest.getWrappedRequest(), (HttpServletResponse)cResponse.getWrappedResponse());
            long t2 = System.nanoTime();
            cRequest.getPerformanceWrapper().addExternalTime(t2 - t1);
        }
        finally {
            Thread.currentThread().setContextClassLoader(cloader);
        }
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("invokeServlet(...): Method service(ServletRequest,ServletResponse) on the external servlet completed successfully.");
        }
    }

    /**
     * Method to return a cached Servlet instance.
     * 
     * @param pathInfo The URL.
     * 
     * @return The servlet whose mapping corresponds, null otherwise.
     */
    protected Servlet getCachedServlet(String pathInfo) {
        Servlet cServletFound = null;
        boolean bFoundServlet = false;
        // Returns the first cached entry with any matching pattern. Iteration order of the
        // concurrent map is not fixed, so overlapping patterns in two configurations may resolve
        // to either servlet.
        for (Map.Entry<List<String>, Servlet> cEntry : m_cCachedServlets.entrySet()) {
            List<String> aUrlPatterns = cEntry.getKey();
            for (int i = 0; i < aUrlPatterns.size(); i++) {
                if (this.matches(pathInfo, aUrlPatterns.get(i))) {
                    bFoundServlet = true;
                    cServletFound = cEntry.getValue();
                    break;
                }
            }
            if (bFoundServlet) {
                break;
            }
        }
        return cServletFound;
    }

    /**
     * Method loading the servlet, (adding it to the cache).
     * 
     * @param pathInfo The URL of the request.
     * @param context The servlet context.
     * @param cRequest The request.
     * @param cResponse The response.
     * 
     * @return The servlet.
     * 
     * @throws ClassNotFoundException
     * @throws ServletException
     * @throws FatalError
     */
    protected synchronized Servlet loadServlet(String pathInfo, ServletContext context, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws ClassNotFoundException, ServletException, FatalError {
        //
        // If by the time the lock was established the cache has the instance,
        // then return it.
        Servlet cServlet = this.getCachedServlet(pathInfo);
        if (cServlet == null) {
            //
            // Retrieve the mapping configuration information.
            ServletConfigurationInfo cInfo = null;
            // Same first-match rule as handlesUrl, applied to the configured patterns rather than
            // the cache.
            for (Map.Entry<String, ServletConfigurationInfo> cEntry : m_cServletConfigurations.entrySet()) {
                if (this.matches(pathInfo, cEntry.getKey())) {
                    cInfo = cEntry.getValue();
                    break;
                }
            }
            if (cInfo == null) {
                FatalError.throwError(m_cLog, "loadServlet(...)", "No servlet found to handle url : " + pathInfo);
            }

            //
            // Instantiate the servlet (init has been called).
            cServlet = this.createServlet(cInfo, context, cRequest, cResponse);
            // Caching happens only after init has returned. A servlet whose init throws is never
            // cached, and creation is tried again on the next request.
            if (cServlet != null) {
                //
                // Cache the instance.
                m_cCachedServlets.put(cInfo.getUrlPatterns(), cServlet);
            }
            else {
                FatalError.throwError(m_cLog, "loadServlet(...)", "Could not create servlet");
            }
        }
        return cServlet;
    }

    /**
     * Protected method to create an instance of a servlet. The servlet's init
     * method has been called upon succesful exit.
     * 
     * @param cInfo The mapping configuration information.
     * @param context The servlet context.
     * @param cRequest The request.
     * @param cResponse The response.
     * 
     * @return The instance, null if none found.
     * 
     * @throws ClassNotFoundException If a servlet class is not found for the
     *             URL.
     * @throws ServletException If the servlet fails to initialize.
     * @throws FatalError On failure.
     * 
     */
    protected Servlet createServlet(ServletConfigurationInfo cInfo, ServletContext context, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws ClassNotFoundException, ServletException, FatalError {
        // Instantiate the servlet.
        Servlet cServlet = (Servlet) m_cLife.getClass("", cInfo.getClassName(), cRequest, cResponse);
        // Null means LifeSupport could not load the class or found no usable public constructor;
        // this is reported as ClassNotFoundException.
        if (cServlet != null) {
            //
            // Initialize the servlet passing it the configuration and the
            // application.
            ClassLoader cloader = Thread.currentThread().getContextClassLoader();
            // Same loader swap as invokeServlet, so init also runs against the application's
            // classes.
            Thread.currentThread().setContextClassLoader(cRequest.getAppInfo().getClassLoader());
            try {
                long t1 = System.nanoTime();
                cServlet.init(new ExternalServletConfig(context, cInfo));
                long t2 = System.nanoTime();
                // Init time goes into the same external-time counter as service time for this
                // request.
                cRequest.getPerformanceWrapper().addExternalTime(t2 - t1);
            }
            finally {
                Thread.currentThread().setContextClassLoader(cloader);
            }
        }
        else {
            throw new ClassNotFoundException(cInfo.getClassName());
        }
        return cServlet;
    }

    /**
     * Protected method to load the servlet configuration into the
     * initialization parameters map. It uses the application base directory to
     * determine the name of the configuration file.
     * 
     * @param appInfo The application information.
     * 
     * @return The loaded servlet configuration file (map). If no file was found
     *         or could not be loaded, returns null.
     */
    protected Map<String, ServletConfigurationInfo> loadServletConfig(IApplicationInfo appInfo) {
        boolean bDebug = m_cLog.isDebugEnabled();
        if (bDebug) {
            m_cLog.debug("loadServletConfig(IApplicationInfo): Entering method");
        }
        String szPath = appInfo.getBaseAppDir();
        // Both separators are accepted as a trailing slash. For example "/apps/x/" gives
        // "/apps/x/servlet-config.xml", and "/apps/x" gets File.separator inserted first.
        if (szPath.endsWith("\\") || szPath.endsWith("/")) {
            szPath = szPath + SERVLET_CONFIG_FILE;
        }
        else {
            szPath = szPath + File.separator + SERVLET_CONFIG_FILE;
        }

        if (bDebug) {
            m_cLog.debug("loadServletConfig(IApplicationInfo): Constructed path - " + szPath);
        }

        // Load file if present.
        Map<String, ServletConfigurationInfo> cInfos = null;
        // A missing file is not an error; it just means no external servlets for this application.
        if (new File(szPath).exists()) {
            if (bDebug) {
                m_cLog.debug("loadServletConfig(IApplicationInfo): Servlet config file found.");
            }
            try {
                cInfos = ServletConfigurationReader.load(szPath);
            }
            catch (Exception e) {
                // The cause is dropped and only a fixed message is logged; null is returned, as if
                // no file existed.
                EXECUTION.error("External servlet configration could not be read.");
            }
        }
        else {
            if (bDebug) {
                m_cLog.debug("loadServletConfig(IApplicationInfo): Servlet config file not found.");
            }
        }
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("loadServletConfig(IApplicationInfo): Exiting method");
        }
        return cInfos;
    }

    /**
     * Protected method to perform the pattern matching for the URL and the
     * configuration information.
     * 
     * @param pathInfo The pathinfo.
     * @param szPattern The pattern to use in the mapping.
     * 
     * @return boolean value, true if the URL matches the pattern.
     */
    protected boolean matches(String pathInfo, String szPattern) {
        String szCpy = pathInfo;
        // A leading slash is added so patterns can assume one: "foo/bar" becomes "/foo/bar", and
        // an empty path becomes "/". pathInfo must not be null.
        if (szCpy.isEmpty() || szCpy.charAt(0) != '/') {
            szCpy = '/' + pathInfo;
        }
        // The pattern is a regular expression anchored at the start, with anything allowed after
        // it. Thus "/api" matches "/api/x" and also "/apix", and metacharacters in the pattern are
        // interpreted, not taken literally.
        return szCpy.matches("^" + szPattern + ".*");
    }
}
