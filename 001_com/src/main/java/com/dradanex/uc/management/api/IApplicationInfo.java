package com.dradanex.uc.management.api;

import com.dradanex.svcs.external.IServiceLocator2;
import com.dradanex.uc.application.external.IExternalClass;
import com.dradanex.uc.application.external.IExternalServlet;
import com.dradanex.uc.engine.api.IEngine;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.presenter.api.IPresenter;
import com.dradanex.uc.wrappers.ServiceFactoryWrapper;

import java.sql.Connection;
import java.util.Properties;

/**
 * The interface through which other parts of the UC App can access info about the current application.
 *
 * @UMLGraph.link
 */
public interface IApplicationInfo {

    /**
     * Constant to identify Reporting Module Instance.
     */
    public static final String REPORTER = "reporting.module";
    /**
     * Plain string identifiers in the same dotted form as REPORTER; each must stay distinct from
     * the others.
     */
    public static final String SITE_READER = "site.reader";
    public static final String DATAREP_LOCKER = "data.repository.locker";
    public static final String MESSAGE_REPOSITORY = "message.repository";

    public IEngine getEngine();
    public IPresenter getPresenter();

    public String getBaseAppDir();

    public String getApplicationGuid();

    public ISettings getSettings();

    public ClassLoader getClassLoader();

    public IExternalServlet getExtServlet();

    public IExternalClass getExtClass();

    public long getKey();

    /**
     * Only store declares FatalError; remove and retrieveObject declare no checked exceptions.
     */
    public void store(String name, Object value) throws FatalError;

    public void remove(String name);

    public Object retrieveObject(String name);

    public Properties getAppConfig();

    public IServiceLocator2 getServiceLocator();

    public Connection getDbConnection(String dataSource);

    public String getContextName();

    public ServiceFactoryWrapper getServiceFactory();

    /**
     * These two have no modifier but are still public, as every interface method is.
     */
    boolean isValid();

    /**
     * Is a license required to run this application
     *
     * @return true if a license is required
     */
    boolean licenseRequired();
}
