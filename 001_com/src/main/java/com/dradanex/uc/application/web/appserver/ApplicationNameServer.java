/*
 * Acts as the application server front end. Constructing it prepares file storage and scans
 * configuration. init loads and starts the Margarita server named in configuration, and doGet
 * routes each GET request to that server by the first path segment. The loaded server instance is
 * the state shared by init, doGet and destroy, so doGet does nothing useful until init has
 * succeeded. A path that names only a servlet, with no trailing slash, gets a redirect instead of
 * being passed on.
 */
package com.dradanex.uc.application.web.appserver;

import com.dradanex.uc.application.apps.FileStorage;
import com.dradanex.uc.application.apps.Manage;
import com.dradanex.uc.application.web.appserver.api.IApplicationServer;
import com.dradanex.uc.common.Config;
import com.dradanex.uc.server.api.IMargaritaServer;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application server. See IApplicationServer for more information.
 * 
 */
public class ApplicationNameServer implements IApplicationServer {
    private final static Logger m_cLog = LoggerFactory.getLogger(ApplicationNameServer.class);

    /**
     * Configuration key whose value is the fully qualified class name of the IMargaritaServer
     * implementation to load.
     */
    private static final String MARGARITA_SERVER_CLASS_NAME_KEY = "margarita.server.class";
    /**
     * Class name from the last load attempt, compared in initMargaritaServer so an unchanged name
     * does not create a second instance; it is recorded before loading, so it holds the name even
     * when loading fails.
     */
    private String m_szMargaritaServerClass = null;
    /**
     * Set only by initMargaritaServer and reset to null when init fails; doGet and destroy test it
     * for null before use.
     */
    private IMargaritaServer m_cMargaritaServer = null;

    public ApplicationNameServer() {
        // Storage is prepared here, so it happens once per instance and before init.
        setupStorage();
    }

    @Override
    public void init(ServletConfig cConfig) throws ServletException {
        m_cLog.debug("init(ServletConfig): Entering method");

        // Grab and instantiate the Margarita server framework class.
        try {
            initMargaritaServer(cConfig);
            // Covers the case where the configured name matched the cached one and no new instance
            // was made, leaving the field as it was.
            if (m_cMargaritaServer == null) {
                throw new Exception("Margarita server instance is null");
            }
            m_cLog.debug("init(ServletConfig): Margarita server loaded successfully");
        } catch (Exception cException) {
            // Clearing the instance makes later doGet calls log an error and return false instead
            // of using a partly initialised server.
            m_cMargaritaServer = null;
            m_cLog.error("init(ServletContext): Margarita server could not be instantiated properly - "
                            + cException.getMessage(), cException);
            throw new ServletException("Margarita server could not be instantiated properly", cException);
        }

        m_cLog.debug("init(ServletConfig): Exiting method");
    }

    @Override
    public void destroy() {
        m_cLog.debug("destroy(): Entering method");

        // Pass the destroy request down to Margarita server.
        if (m_cMargaritaServer != null) {
            m_cMargaritaServer.destroy();
        }

        m_cLog.debug("destroy(): Exiting method");
    }

    private static String getPath(HttpServletRequest cRequest) {
        // Some mappings leave the servlet path empty and put the whole path in path info, so that
        // is used as the fallback.
        String szPath = cRequest.getServletPath();
        if ((szPath == null) || szPath.equals("")) {
            szPath = cRequest.getPathInfo();
        }

        return szPath;
    }

    @Override
    public boolean doGet(HttpServletRequest cRequest, HttpServletResponse cResponse) throws ServletException,
                    IOException {
        boolean bSuccess = false;

        if (m_cMargaritaServer != null) {
            try {
                String szPath = getPath(cRequest);

                // String.split drops trailing empty strings: "/app" and "/app/" both give ["",
                // "app"], "/app/x" gives ["", "app", "x"], "/" gives an empty array and "" gives
                // [""].
                String[] szPathArray = szPath.split("/");

                // szPath should look like: /[servlet]/... There should be 1 split, for a minimum of 2 strings in
                // the array
                if (szPathArray.length >= 2) {
                    String szServletName = szPathArray[1];

                    // For "/app/x" the length is 3, so the request is passed on; for "/app/" the
                    // length is 2 but the last character is a slash, so it is passed on too; only
                    // "/app" falls through to the redirect.
                    if (szPathArray.length > 2 || szPath.lastIndexOf('/') == szPath.length() - 1) {
                        // More than "/[servlet]" or a trailing "/": pass the http request to the Margarita server
                        bSuccess = m_cMargaritaServer.doGet(szServletName, cRequest, cResponse);
                    } else {
                        // Otherwise this is a simple request. We need to redirect your browser to have the last
                        // "/" character
                        // added in order to keep it working properly.
                        String szRedirectPath = cRequest.getRequestURI() + "/";
                        cResponse.sendRedirect(szRedirectPath);

                        bSuccess = true;
                    }
                } else {
                    // Paths such as "/" or "" reach here; the exception is caught below, logged,
                    // and the method returns false.
                    throw new Exception("Invalid path requested: " + szPath);
                }
            } catch (Throwable tException) {
                // Every failure ends here, including the invalid-path exception above and anything
                // the Margarita server throws, so callers see only a false result.
                m_cLog.error("Unhandled exception", tException);
            }
        } else {
            m_cLog.error("Margarita server instance is null. Cannot process request.");
        }

        return bSuccess;
    }

    private void initMargaritaServer(ServletConfig cServletConfig) throws InstantiationException,
                    IllegalAccessException, Exception {
        m_cLog.debug("initMargaritaServer(ServletConfig): Entering method");

        String szClassName = Config.getValue(MARGARITA_SERVER_CLASS_NAME_KEY);
        // The server is created only when the configured name differs from the cached one; an
        // unchanged name keeps the current instance.
        if ((m_szMargaritaServerClass == null) || !m_szMargaritaServerClass.equals(szClassName)) {
            m_szMargaritaServerClass = szClassName;

            if (szClassName != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<IMargaritaServer> cClass = (Class<IMargaritaServer>) getClass().getClassLoader().loadClass(
                                    szClassName);
                    // The loaded class needs an accessible no-argument constructor. The unchecked
                    // cast above checks nothing, so a class that does not implement
                    // IMargaritaServer fails with ClassCastException when the new instance is
                    // stored in the field.
                    m_cMargaritaServer = cClass.getDeclaredConstructor().newInstance();
                    m_cMargaritaServer.init(cServletConfig.getServletContext());
                } catch (ClassNotFoundException cException) {
                    m_cLog.error("initMargaritaServer(ServletConfig): Could not find class: " + szClassName,
                                    cException);
                    throw cException;
                } catch (ClassCastException cException) {
                    m_cLog.error("initMargaritaServer(ServletConfig): Class \"" + szClassName
                                    + "\" does not implement the IMargaritaServer interface.", cException);
                    throw cException;
                } catch (ServletException cException) {
                    m_cLog.error(
                                    "initMargaritaServer(ServletConfig): Servlet exception while creating margarita server class - "
                                                    + szClassName, cException);
                    throw cException;
                } catch (IOException cException) {
                    m_cLog.error(
                                    "initMargaritaServer(ServletConfig): IO exception while creating margarita server class - "
                                                    + szClassName, cException);
                    throw cException;
                }
            } else {
                // A missing configuration value is reported as a plain Exception, which init wraps
                // in a ServletException.
                throw new Exception(
                                "initMargaritaServer(ServletConfig): Margarita server class name (expected as an init parameter in web.xml specified by the key \""
                                                + MARGARITA_SERVER_CLASS_NAME_KEY + "\") is null.");
            }
        }

        m_cLog.debug("initMargaritaServer(ServletConfig): Exiting method");
    }

    private void setupStorage() {
        // File storage is rooted at the application path before the configuration scan runs.
        FileStorage.init(Config.getAppPath());

        // Scan the configurational files and store the details
        new Manage().scan();
    }
}
