/*
 * Front servlet that starts an application server chosen by configuration and sends requests to
 * it. On init it binds a config read from /WEB-INF/system.properties. It then loads the class
 * named by application.server.class through a class loader over the jars in /WEB-INF/jar/, creates
 * it and initialises it with the servlet config. GET, POST and DELETE all go to doService, which
 * offers the request to that server and falls back to the container's "default" servlet when the
 * request is not handled. destroy releases the server once.
 */
package com.dradanex.uc.application.web.servlet;

import com.dradanex.uc.application.web.appserver.api.IApplicationServer;
import com.dradanex.uc.application.web.external.classloader.CustomClassLoader;
import com.dradanex.uc.application.web.external.classloader.JarRepo;
import com.dradanex.uc.common.Config;
import com.dradanex.uc.common.DefaultConfig;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupServlet extends HttpServlet {

    private static final long serialVersionUID = 832858245536856271L;

    /**
     * Static and set only in init, so the instance methods and the static loadDriver can log only
     * after init has run.
     */
    private static Logger    log                        = null;

    private static final String APPLICATION_SERVER_KEY  = "application.server.class";

    private static final String SYSTEM_PROPERTIES_RES_PATH = "/WEB-INF/system.properties";

    private IApplicationServer  applicationServer         = null;


    /**
     * The order matters: the logger is set before setupSystemConfig can warn, and the config is
     * bound before setupApplicationServer reads the server class name from it. Any exception is
     * wrapped in a ServletException, which tells the container that init failed.
     */
    public void init() throws ServletException {
        try {

            System.out.println("StartupServlet.init(): Initializing servlet...");

            log = LoggerFactory.getLogger(StartupServlet.class);


            // Initialize the custom class loader
            CustomClassLoader.init();





            // Bind the system config into the application
            setupSystemConfig();

            // Setup the application server class
            setupApplicationServer();

            System.out.println("StartupServlet.init(): Servlet initialized successfully");

        } catch (Exception ex) {

            System.out.println("StartupServlet.init(): Exception initializing - " + ex.getMessage());

            // Re-raise
            throw new ServletException(ex.getMessage(), ex);

        }

    }


    /**
     * Throwable is caught, so even an Error from the application server leaves bHandled false and
     * the request goes to the fallback below. The same happens when no server was created.
     */
    protected void doService(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        boolean bHandled = false;


        try {

            if (applicationServer == null)
                throw new Exception("Application server instance not available");

             // Pass to the application server
            bHandled = applicationServer.doGet(req, resp);

        } catch (Throwable ex) {

            log.error("StartupServlet.doService(): Exception processing request - " + ex.getMessage(), ex);
        }


        // Fallback to default processing (static asset delivery)
        if (!bHandled) {

            // When the container has no servlet named "default", nothing is forwarded and the
            // response is left as the application server left it.
            RequestDispatcher dispatcher = getServletContext().getNamedDispatcher("default");
            if (dispatcher != null)
                dispatcher.forward(req, resp);

        }
    }


    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        doService(req, resp);
    }


    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        doService(req, resp);
    }


    protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        doService(req, resp);
    }


    /**
     * Clearing the field after destroy means a repeated call does not destroy the server twice.
     * Failures are only logged as warnings.
     */
    public void destroy() {


        try {

            if (log.isDebugEnabled()) log.debug("StartupServlet.destroy(): Shutting down servlet...");

            // Destroy the application server wrapper
            if (applicationServer != null) {

                applicationServer.destroy();
                applicationServer = null;
            }

            if (log.isDebugEnabled()) log.debug("StartupServlet.destroy(): Servlet shut down successfully");

        } catch (Exception ex) { 

            log.warn("StartupServlet.destroy(): Exception shutting down - " + ex.getMessage());          
        }
    }


    /**
     * Every failure is caught and logged, so a missing properties file does not stop init here and
     * no config is bound.
     */
    protected void setupSystemConfig() {

        try {

            ServletContext servletContext = getServletContext();
            if (servletContext == null)
                throw new Exception("Servlet context not available");

            URL url = servletContext.getResource(SYSTEM_PROPERTIES_RES_PATH);
            if (url == null)
                throw new Exception("System config resource not available");

            // Add the newly resolved config
            DefaultConfig config = new DefaultConfig();
            config.addSource(url);

            // Bind the config into the applciation
            Config.bindInterface(config);

        } catch (Exception ex) {

            log.warn("StartupServlet.setupSystemConfig(): System config not available - " + ex.getMessage());
        }
    }

    /**
     * Each entry listed under /WEB-INF/jar/ becomes one JarRepo. getResourcePaths returns null
     * when that directory is absent, and the loader is then built with an empty repo list. The
     * thread context loader serves as the parent.
     */
    private ClassLoader createClassLoader()
    {
        final List<JarRepo> cRepo = new LinkedList<>();
        final Set<String> cRes = getServletContext().getResourcePaths("/WEB-INF/jar/");

        if (cRes != null)
        {
            for (String cIter : cRes)
            {
                try
                {


                    // A bad path is logged and skipped, and the remaining jars are still added.
                    cRepo.add(new JarRepo(getServletContext().getResource(cIter)));
                }
                catch (MalformedURLException ex)
                {
                    /**
                     * This really shouldn't be hit.
                     */
                    log.error("createClassLoader - This really shouldn't be hit.", ex);
                }
            }
        }

        final ClassLoader cParent = Thread.currentThread().getContextClassLoader();

        return(new CustomClassLoader(cParent, cRepo));
    }

    /**
     * Refuses to run twice on one instance. The class is loaded through the jar loader, so it may
     * live only in /WEB-INF/jar/. newInstance needs a public no-argument constructor, and the cast
     * fails when the class does not implement IApplicationServer.
     */
    protected void setupApplicationServer() throws Exception {

        if (applicationServer != null)
            throw new Exception("Application server is already initialized");


        ServletConfig servletConfig = getServletConfig();
        if (servletConfig == null)
            throw new Exception("Servlet config not available");


        String szAppServerClass = Config.getValue(APPLICATION_SERVER_KEY);
        if (szAppServerClass == null)
            throw new Exception("Application server config value not available - " + APPLICATION_SERVER_KEY);

        final ClassLoader c_oLoader = createClassLoader();
        final Class<?> c_oClass = c_oLoader.loadClass(szAppServerClass);

        if (c_oClass == null)
            throw new Exception("Application server class not available - " + APPLICATION_SERVER_KEY);

        // construct the application server instance
        applicationServer = (IApplicationServer) c_oClass.newInstance();

        if (applicationServer == null)
            throw new Exception("Application server could not be instantiated - " + APPLICATION_SERVER_KEY);

        // Initialize the application server wrapper
        applicationServer.init(servletConfig);

    }

    /**
     * Returns null when the class cannot be loaded, and logs that only at info level. Like the
     * rest of this class, it needs init to have set the logger first.
     */
    public static Class<?> loadDriver(final String p_szClassName)
    {
        /**
         * Loading the driver class lets a JDBC driver register itself
         * with the DriverManager from its static block.
         */

        Class<?> c_oRet = null;

        try
        {
            c_oRet = Class.forName(p_szClassName);
        }
        catch (Exception ex)
        {
            log.info("Driver not available: " + p_szClassName);
        }

        return(c_oRet);
    }
}
