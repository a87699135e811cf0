/*
 * Fronts an INamespaceManager to list namespaces, look one up by name and add one. Each call is
 * made only when the manager is present and sits between the inherited start() and finish(), with
 * finish() in a finally block. Namespaces come back as NamespaceWrapper objects built with the
 * inherited m_cLoader. NamespaceManagementException from the manager propagates to the caller
 * after finish() runs.
 */
package com.dradanex.uc.wrappers.aaa;

import com.dradanex.svcs.itfc.aaa.api.namespace.INamespace;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespaceManager;
import com.dradanex.svcs.itfc.exceptions.NamespaceManagementException;
import com.dradanex.uc.wrappers.BaseWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NamespaceManagerWrapper extends BaseWrapper implements Serializable {

	private static final long serialVersionUID = 1L;
	private final INamespaceManager m_cService;

	public NamespaceManagerWrapper(INamespaceManager cService, ClassLoader cLoader) {
		super(cLoader);
        m_cService = cService;
	}

    /**
     * Checks that the underlying service exists and is not null
     * @return boolean true if the underlying service is not null.
     */
    public boolean isValid() {
    	return (m_cService != null);
    }

    /**
     * @return INamespaceManager This wrappers underlying service.
     */
    public INamespaceManager getService() {
    	return m_cService;
    }



 	/**
 	 * Returns null when no manager is held or the manager returns null; otherwise one
 	 * NamespaceWrapper per namespace, in the same order.
 	 */
 	public List<NamespaceWrapper> getNamespaces()
 		throws NamespaceManagementException
 	{
 		List<NamespaceWrapper> namespacesWrapper = null;
 		
 		if (isValid())
 			{
 			List<INamespace> namespaces = null;
 			start();
 			try {
 				namespaces = m_cService.getNamespaces();
 			}
 			finally {
 				finish();
 			}
 			
 			if (namespaces != null)
 			{
 				namespacesWrapper = new ArrayList<NamespaceWrapper> (namespaces.size());

 				for (INamespace ins : namespaces)
 				{
 					namespacesWrapper.add(new NamespaceWrapper(ins, m_cLoader));
 				}
 			}
 		}
 		return namespacesWrapper;
 	}

 	/**
 	 * Get namespace by name
 	 */
 	public NamespaceWrapper getNamespaceByName(String namespaceName) 
 			throws NamespaceManagementException
 	{
 		// Never returns null: an absent manager or a null lookup yields a NamespaceWrapper around
 		// null.
 		INamespace namespace = null;
 		if (isValid())
 			{
 			start();
 			try {
 				namespace = m_cService.getNamespaceByName(namespaceName);
 			}
 			finally {
 				finish();
 			}
 		}
 		return new NamespaceWrapper(namespace, m_cLoader);
 	}
 	
  	/**
 	 * Adds a namespace.
	 */
  	public boolean addNamespace(String namespaceName,Boolean enabled,String description)
  			throws NamespaceManagementException
  	{
 		// Defaults to false, so a false result can mean either that no manager is held or that the
 		// manager reported failure.
 		boolean success = false;
 		if (isValid())
		{
 			start();
 			try {
 				// enabled is a boxed Boolean passed through as is, so a null reaches the manager
 				// unchanged.
 				success = m_cService.addNamespace(namespaceName, enabled, description);
 			}
 			finally {
 				finish();
 			}
		}
 		return success;
  	}
	
	
}
