package com.dradanex.uc.application.web.services;

import com.dradanex.svcs.external.IFileLocator;
import com.dradanex.svcs.external.IServiceLocator2;
import com.dradanex.svcs.itfc.IPerformance;
import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.apps.IManage;
import com.dradanex.svcs.itfc.auditing.IAuditApi;
import com.dradanex.svcs.itfc.i18n.IInternationalization;
import com.dradanex.svcs.itfc.reporting.IReporter;
import com.dradanex.uc.application.apps.Manage;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.ReportWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to locate services, requested by name or by type, for
 * components within an application module.
 * 
 */
public class ServiceLocator2 implements IServiceLocator2
{
    private static Logger m_cLog = LoggerFactory.getLogger(ServiceLocator2.class);
    /**
     * The application is read on every lookup, so base directory and factory changes made after
     * construction are seen.
     */
    protected IApplicationInfo m_cApplication = null;
    
    /**
     * This constructor is used to create an instance of this service.
     */
    public ServiceLocator2( final IApplicationInfo cApplication)
    {
        m_cApplication = cApplication;
    }
    
    /**
     * This method is used to find and extract the pointer to a service that
     * meets the specification provided by the caller.
     * 
     * @param id
     *      The class identifier information for the instance of the
     *      object desired.
     * 
     * @return The service requested, or <code>null</code> if it is unknown.
     */
    @Override
    public Object findService(final String id)
    {
        // Debugging information: include the information passed.
        
        if( m_cLog.isDebugEnabled() == true )
        {
            m_cLog.debug( "findService(String): Service requested -> " + id );
        }
        
        // Let's see what service has been requested. We will return null if we
        // cannot find the supplied service.

        Object cService = null;
        // A null id returns null without trying any lookup. The string ids must match the fully
        // qualified interface names exactly, and this list must be kept in step with the
        // Class-based overload below.
        if( null != id )
        {
            // Filelocator service.

            if( true == id.equals("com.dradanex.svcs.external.IFileLocator") )
            {
                // A new FileLocator is built on each call, rooted at the application's base
                // directory.
                cService = new FileLocator( m_cApplication.getBaseAppDir() );
            }
            
            // Reporting service.

            else if( true == id.equals("com.dradanex.svcs.itfc.reporting.IReporter") )
            {
                // The object stored under "reporting.module" must be a ReportWrapper, or the cast
                // throws ClassCastException.
                cService = ((ReportWrapper)m_cApplication.retrieveObject("reporting.module")).getService();
            }
            
            // Audit service.

            else if( true == id.equals("com.dradanex.svcs.itfc.auditing.IAuditApi") )
            {
                cService = m_cApplication.getServiceFactory().getAudit().getService(); 
            }
            
            // Internationalization
    
            else if( true == id.equals("com.dradanex.svcs.itfc.i18n.IInternationalization") )
            {
                cService = m_cApplication.getServiceFactory().getI18n().getService(); 
            }

            // Performance service.

            else if( true == id.equals("com.dradanex.svcs.itfc.IPerformance") )
            {
                // Unlike the other services, this comes from the current request through Session,
                // not from the application. It therefore depends on the thread's request context.
                cService = Session.getRequest().getPerformance(); 
            }
            
            // AAA service.

            else if( true == id.equals("com.dradanex.svcs.itfc.aaa.IAAAClassFactory") )
            {
                cService = m_cApplication.getServiceFactory().getAaa().getService(); 
            }
            
            // Management service.

            else if( true == id.equals("com.dradanex.svcs.itfc.apps.IManage") )
            {
                // A new Manage instance is returned on every call.
                cService = new Manage(); 
            }
        }
        
        // Debugging information: include the results of our action.
        
        if( m_cLog.isDebugEnabled() == true )
        {
            m_cLog.debug( "findService(String): " + ((cService == null)?("null"):(cService.getClass().getName())) );
        }
        
        // Return the object requested by the caller.

        return cService;
    }
    
    /**
     * This method is used to find and extract the pointer to a service that
     * meets the specification provided by the caller.
     * 
     * @param <TYPE>
     *      The data type to be returned.
     * @param id
     *      The class identifier information for a servce that meets the
     *      specification provided by the caller.
     *      
     * @return <TYPE>
     *      The object referenced by the id that meets the supplied <TYPE> 
     *      specification provided by the caller.
     */
    @Override
    public <TYPE> TYPE findService(final Class<TYPE> id) 
    {
        // Let's see what service has been requested. We will return null if we
        // cannot find the supplied service.

        Object cService = null;

        // Filelocator service.

        if( id.equals(IFileLocator.class) )
        {
            // Matching uses Class.equals, so only the exact interface class is recognised. A
            // subtype or an implementation class falls through and returns null. The final cast to
            // TYPE is unchecked at runtime.
            cService = new FileLocator( m_cApplication.getBaseAppDir() );
        }
        
        // Reporting service.

        else if( id.equals(IReporter.class) )
        {
            cService = ((ReportWrapper)m_cApplication.retrieveObject("reporting.module")).getService();
        }
        
        // Audit service.

        else if( id.equals(IAuditApi.class) )
        {
            cService = m_cApplication.getServiceFactory().getAudit().getService(); 
        }
        
        // Internationalization

        else if( id.equals(IInternationalization.class) )
        {
            cService = m_cApplication.getServiceFactory().getI18n().getService(); 
        }

        // Performance service.

        else if( id.equals(IPerformance.class) )
        {
            cService = Session.getRequest().getPerformance(); 
        }
        
        // AAA service.

        else if( id.equals(IAAAClassFactory.class) )
        {
            cService = m_cApplication.getServiceFactory().getAaa().getService(); 
        }
        
        // Management service.

        else if( id.equals(IManage.class) )
        {
            cService = new Manage(); 
        }
        
        // Return the object requested by the caller.

        return (TYPE)cService;
    }

}
