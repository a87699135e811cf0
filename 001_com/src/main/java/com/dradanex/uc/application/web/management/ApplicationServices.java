/*
 * Builds the runtime for one application and wires it together in the constructor. It creates a
 * class loader over the application's classes and lib directories, a service locator and a started
 * service factory, plus the external class and servlet accessors. It then configures reporting,
 * internationalization and audit from that factory. The order matters: the loader is handed to the
 * factory, the locator supplies the factory's file locator, and the three setup steps each read
 * from the factory. isValid stays true until markInvalid is called.
 */
package com.dradanex.uc.application.web.management;

import com.dradanex.svcs.external.IFileLocator;
import com.dradanex.svcs.external.IServiceLocator2;
import com.dradanex.uc.application.external.IExternalClass;
import com.dradanex.uc.application.external.IExternalServlet;
import com.dradanex.uc.application.web.external.ExternalClass;
import com.dradanex.uc.application.web.external.ExternalServlet;
import com.dradanex.uc.application.web.external.classloader.CustomClassLoader;
import com.dradanex.uc.application.web.external.classloader.DirRepo;
import com.dradanex.uc.application.web.external.classloader.JarRepo;
import com.dradanex.uc.application.web.services.ServiceLocator2;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.management.api.ISettings;
import com.dradanex.uc.wrappers.AuditApiWrapper;
import com.dradanex.uc.wrappers.I18nWrapper;
import com.dradanex.uc.wrappers.ReportWrapper;
import com.dradanex.uc.wrappers.ServiceFactoryWrapper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.util.LinkedList;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationServices extends ApplicationInfo implements IApplicationInfo
{
	private static final long		serialVersionUID		= 1417732559680491717L;
	private static Logger			m_cLog					= LoggerFactory.getLogger(ApplicationServices.class);
	
	// Software channels and accessors
	private final ClassLoader m_cLoader;
	private final ExternalClass 	m_cExtClass;
	private final IServiceLocator2 	m_cServiceLocator;
	private final IExternalServlet  m_cExtServlet;
	
	// Containers and accessors
	private final ServiceFactoryWrapper m_cServiceFactory;
	/**
	 * Starts true; markInvalid can only clear it, and nothing here sets it back.
	 */
	private boolean m_bValid = true;
	
	public ApplicationServices(String szAppGuid, String szAppRoot, String szDir) throws IOException
	{
		super(szAppGuid, szAppRoot, szDir);
		// Must run before setupServiceFactory, which passes m_cLoader to the factory wrapper.
		m_cLoader = createClassLoader(szDir);
		// Created before the factory because setupServiceFactory asks this locator for the
		// IFileLocator passed to startup.
		m_cServiceLocator = new ServiceLocator2(this);
		m_cServiceFactory = setupServiceFactory();
		m_cExtClass = new ExternalClass();
		m_cExtServlet = new ExternalServlet(this);
		// These three steps read the factory built above, so they must stay after it.
		setupReporting();
		setupI18nService();
		setupAudit();
	}
	
	private ClassLoader createClassLoader(String szDir)
	{
		LinkedList cRepos = new LinkedList();
		
		// Build our repos.
		File cBase = new File(szDir);
		File cClassDir = new File(cBase, "classes");
		File cLibDir = new File(cBase, "lib");

		// Always add the class repo.
		cRepos.add(new DirRepo(cClassDir));
		
		// Add all jar files found.  Do not recurse
		File[] cJarFiles = cLibDir.listFiles();
		// listFiles returns null when lib is missing or not a directory, which leaves a loader
		// with only the classes repo.
		if(cJarFiles != null)
		{
			for(File cJar : cJarFiles)
			{
				// The extension match ignores case, so LIB.JAR is included; jars follow listFiles
				// order, which is not sorted.
				if(cJar.getName().toLowerCase().endsWith(".jar"))
				{
					try
					{
						cRepos.add(new JarRepo(cJar.toURI().toURL()));
					}
					catch(MalformedURLException cEx)
					{
						// A bad URL skips only that jar, and the loader is still built from the
						// rest.
						m_cLog.error("createClassLoader - Could not build URL for file: " + cJar.getAbsolutePath());
					}
				}
			}
		}
		
		// Any value other than exactly "system", including null or "System", selects the thread
		// context loader.
		String szType = getAppConfig().getProperty("application.type");
		ClassLoader cParentLoader = null;
		
		// System applications use this class's loader as parent; others use the thread context loader.
		if(szType != null && szType.equals("system"))
			cParentLoader = this.getClass().getClassLoader();
		else
			cParentLoader = Thread.currentThread().getContextClassLoader();
		
		return new CustomClassLoader(cParentLoader, cRepos);
	}
	
	@Override
	public ClassLoader getClassLoader()
	{
		return m_cLoader;
	}
	
	@Override
	public IExternalClass getExtClass()
	{
		return m_cExtClass;
	}
	
	@Override
	public IExternalServlet getExtServlet()
	{
		return m_cExtServlet;
	}
	
	@Override
	public IServiceLocator2 getServiceLocator()
	{
		return m_cServiceLocator;
	}
	
	@Override
	public Connection getDbConnection(String szContextName)
	{
		Connection cConn = null;
		// A null name defaults to jdbc/applicationDb, which is looked up in JNDI as
		// java:comp/env/jdbc/applicationDb.
		if(szContextName == null)
			szContextName = "jdbc/applicationDb";
		
		try
		{
			InitialContext cCtx = new InitialContext();
			DataSource cDS = (DataSource)cCtx.lookup("java:comp/env/" + szContextName);
			cConn = cDS.getConnection();
		}
		catch(Exception cEx)
		{
			// Lookup and connection failures alike are rethrown unchecked, wrapped in
			// RuntimeException.
			throw new RuntimeException(cEx);
		}
		// The connection is returned open; closing it is up to the caller.
		return cConn;
	}

	protected void setupReporting() throws DatabaseError, FatalError
	{
		ISettings cSettings = getSettings();
		
		String szReportingSwitch = cSettings.getValue("reportingswitch");
		String szReportingDir = cSettings.getValue("reportingdir");
		// Reporting is on only when the switch reads "true" in any case and a directory is set.
		// For example, switch "TRUE" with dir "/r" gives ("true", "/r"), while switch "true" with
		// a null dir gives ("false", "").
		String szReportingOn = "true".equalsIgnoreCase(szReportingSwitch) 
		                       ? "true" : "false";
		
		// If no reporting dir is set, disable reports
		if((szReportingDir == null) || (szReportingDir.equals("")) )
		{
			szReportingDir = "";
			szReportingOn = "false";
		}
		
		ReportWrapper cReport = null;

		// Get the reporting service
		try
		{
			// Any Throwable from the factory is logged and leaves cReport null, so nothing is
			// stored under reporting.module.
			cReport = m_cServiceFactory.getReporter();
		}
		catch(Throwable cEx)
		{
			m_cLog.error(m_szAppRoot + " - Could not retreive reporting interface.");
		}
		
		if(cReport != null)
		{
			cReport.setup(szReportingOn, szReportingDir);
			this.store("reporting.module",cReport);
		}
	}
	
	protected void setupI18nService()
	{
		I18nWrapper cI18n = m_cServiceFactory.getI18n();
		
		if(cI18n != null)
		{
			// The resource folder is internationalization under getBaseAppDir(); this step is
			// skipped when the factory has no i18n service.
			String szPath = getBaseAppDir() + File.separator + "internationalization";
			File cDir = new File(szPath);
			cI18n.setup(cDir);
		}
	}
	
	protected void setupAudit()
	{
		// Initialize Audit service if available.
		// Set the application GUID into the audit service.
		AuditApiWrapper cAudit = m_cServiceFactory.getAudit();
		if(cAudit != null)
			cAudit.init(m_szAppGuid);
	}
	
	/**
	 * Creates the service factory wrapper for this application and starts it up.
	 * Startup failures are logged and the wrapper is still returned.
	 * @return the service factory wrapper
	 */
	public ServiceFactoryWrapper setupServiceFactory()
	{
		String szServiceName = getAppConfig().getProperty("service.factory");
		
		// A null service.factory property is passed through unchanged. Startup errors below are
		// logged and the wrapper is still returned, which is why the setup steps guard their
		// service lookups.
		ServiceFactoryWrapper cFactory = new ServiceFactoryWrapper(m_szAppRoot, szServiceName, m_cLoader);
		
		try
		{
			cFactory.startup(m_cServiceLocator.findService(IFileLocator.class));
		}
		catch(Throwable cEx)
		{
			m_cLog.error(m_szAppRoot + " - Could not initialize service factory", cEx);
		}
		
		return cFactory;
	}
	
	@Override
	public ServiceFactoryWrapper getServiceFactory()
	{
		return m_cServiceFactory;
	}
	
	public void markInvalid()
	{
		m_bValid = false;
	}
	
	@Override
	public boolean isValid()
	{
		return m_bValid;
	}
}
