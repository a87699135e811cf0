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

// CHECKSTYLE:OFF
public class StartupServlet extends HttpServlet {

	//////////////////////////////////////////////////////////////
	// STATIC VARIABLES
	//////////////////////////////////////////////////////////////

	private static final long serialVersionUID = 832858245536856271L;
	/**
	 * Stays null until init() runs; destroy() and loadDriver() use it without a check and assume
	 * init() has already run.
	 */
	private static Logger log = null;

	private static final String APPLICATION_SERVER_KEY = "application.server.class";
	private static final String SYSTEM_PROPERTIES_RES_PATH = "/WEB-INF/system.properties";

	//////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES
	//////////////////////////////////////////////////////////////

	private IApplicationServer applicationServer = null;

	//////////////////////////////////////////////////////////////
	// INHERITED METHODS
	//////////////////////////////////////////////////////////////

	/**
	 * Servlet initialization.
	 */
	public void init() throws ServletException {
		try {
			// Printed to stdout because the logger does not exist yet at this point.
			System.out.println("StartupServlet.init(): Initializing servlet...");

			// Setup logger.
			log = LoggerFactory.getLogger(StartupServlet.class);

			// Setup system.
			CustomClassLoader.init();
			// System config must be bound before setupApplicationServer(), which reads the server
			// class name from Config.
			setupSystemConfig();
			setupApplicationServer();

			System.out.println("StartupServlet.init(): Servlet initialized successfully");
		} catch (Exception e) {
			System.out.println("StartupServlet.init(): Exception initializing - " + e.getMessage());
			// Rethrowing as ServletException makes init() fail, so the container does not put this
			// servlet into service.
			throw new ServletException(e.getMessage(), e);
		}
	}

	/**
	 * Process all requests.
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doService(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Invoke application server.
		boolean found = false;
		try {
			if (applicationServer == null)
				throw new Exception("Application server instance not available");
			// GET, POST and DELETE all reach the application server through doGet(); it returns
			// false when it did not handle the request.
			found = applicationServer.doGet(req, resp);
		} catch (Throwable t) {
			// Any problems are reported, then the default dispatcher is tried.
			log.error("StartupServlet.doService(): Exception processing request - " + t.getMessage(), t);
		}

		// Default action.
		if (!found) {
			// Reached when the server is missing, threw, or returned false. If the container has
			// no "default" dispatcher, the response is left untouched.
			RequestDispatcher defaultItem = this.getServletContext().getNamedDispatcher("default");
			if (defaultItem != null) {
				defaultItem.forward(req, resp);
			}
		}
	}

	/**
	 * Process all GETs.
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doService(req, resp);
	}

	/**
	 * Process all POSTs.
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doService(req, resp);
	}

	/**
	 * Process all DELETEs.
	 * 
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doService(req, resp);
	}

	/**
	 * Servlet termination.
	 */
	public void destroy() {
		try {
			if (log.isDebugEnabled())
				log.debug("StartupServlet.destroy(): Shutting down servlet...");
			if (applicationServer != null) {
				applicationServer.destroy();
				// Cleared so a repeated destroy() does not shut the server down twice.
				applicationServer = null;
			}
			if (log.isDebugEnabled())
				log.debug("StartupServlet.destroy(): Servlet shut down successfully");
		} catch (Exception e) {
			log.warn("StartupServlet.destroy(): Exception shutting down - " + e.getMessage());
		}
	}

	/**
	 * Setup system configuration.
	 */
	protected void setupSystemConfig() {
		// Config system's resources.
		try {
			// Validate.
			ServletContext servletContext = this.getServletContext();
			if (servletContext == null)
				throw new Exception("Servlet context not available");
			URL systemConfigURL = servletContext.getResource(SYSTEM_PROPERTIES_RES_PATH);
			if (systemConfigURL == null)
				throw new Exception("System config resource not available");

			// Configure system.
			DefaultConfig systemConfig = new DefaultConfig();
			systemConfig.addSource(systemConfigURL);
			Config.bindInterface(systemConfig);
		} catch (Exception e) {
			// A missing or unreadable system.properties only logs a warning here, so init() goes
			// on to setupApplicationServer() regardless.
			log.warn("StartupServlet.setupSystemConfig(): System config not available - " + e.getMessage());
		}
	}

	private ClassLoader createClassLoader() {
		LinkedList<JarRepo> jarRepoPaths = new LinkedList<JarRepo>();

		// Look through all the deployed items to find jar's
		Set<String> paths = this.getServletContext().getResourcePaths("/WEB-INF/jar/");
		// getResourcePaths() returns null when /WEB-INF/jar/ does not exist, which leaves the repo
		// list empty.
		if (paths != null) {
			for (String path : paths) {
				try {
					JarRepo newRepo = new JarRepo(this.getServletContext().getResource(path));
					jarRepoPaths.add(newRepo);
				} catch (MalformedURLException e) {
					// This really shouldn't get hit
					log.error("createClassLoader - This really shouldn't be hit.", e);
				}
			}
		}
		// Uses the thread's context loader as parent, so the loaded server class can also reach
		// classes outside the jar repos.
		ClassLoader parent = Thread.currentThread().getContextClassLoader();
		ClassLoader cl = new CustomClassLoader(parent, jarRepoPaths);
		return cl;
	}

	/**
	 * Setup application.
	 * 
	 * @throws Exception
	 */
	protected void setupApplicationServer() throws Exception {
		// Application server must not already be set.
		if (applicationServer != null)
			throw new Exception("Application server is already initialized");

		// Make sure servlet config is available.
		ServletConfig servletConfig = this.getServletConfig();
		if (servletConfig == null)
			throw new Exception("Servlet config not available");

		// Make sure application server key is defined.
		String applicationServerKey = Config.getValue(APPLICATION_SERVER_KEY);
		if (applicationServerKey == null)
			throw new Exception("Application server config value not available - " + APPLICATION_SERVER_KEY);

		// Find application server class.
		ClassLoader classLoader = createClassLoader();
		// loadClass() throws ClassNotFoundException rather than returning null, and init() reports
		// that failure as a ServletException.
		Class<?> applicationServerClass = classLoader.loadClass(applicationServerKey);
		if (applicationServerClass == null)
			throw new Exception("Application server class not available - " + APPLICATION_SERVER_KEY);

		// Instantiate application server.
		applicationServer = (IApplicationServer) applicationServerClass.newInstance();
		if (applicationServer == null)
			throw new Exception("Application server could not be instantiated - " + APPLICATION_SERVER_KEY);

		// Initialize application server.
		applicationServer.init(servletConfig);
	}

	/***
	 * A helper method to dynamically load a driver class.
	 * @param className The class to load
	 * @return The class we have loaded
	 */
	public static Class<?> loadDriver(String className) {
		Class<?> result = null;
		try {
			// Class.forName() resolves through the loader that defined StartupServlet, not through
			// the CustomClassLoader built in createClassLoader().
			result =  Class.forName(className);
		} catch (Exception e) {
			log.info("Driver not available: " + className);
		}
		
		//Returns null if the driver is not available so the logic flow can change
		return result;
	}
}
// CHECKSTYLE:ON
