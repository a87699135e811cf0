/*
 * Guards an ISession so its login is attempted only when a session service was supplied,
 * bracketing the call with the inherited start() and finish().
 */
package com.dradanex.uc.wrappers;

import com.dradanex.svcs.itfc.ISession;

import java.io.Serializable;

public class SessionWrapper extends BaseWrapper implements Serializable {
	/**
	 * Needed for Serializable
	 */
	private static final long serialVersionUID = 1L;
	private final ISession m_cService;
	
	public SessionWrapper(ISession cService, ClassLoader cLoader) {
		super(cLoader);
        m_cService = cService;
	}


    public boolean isValid() {
    	return (m_cService != null);
    }

    
    public ISession getService() {
    	return m_cService;
    }

    public void sessionLogin(String szAppGuid, String szUserId)
    {
    	if (isValid())
    	{
    		// With a null service the login is skipped silently; finish() sits in finally, so it
    		// still runs when sessionLogin throws.
    		start();
            try {
                m_cService.sessionLogin(szAppGuid, szUserId);
            }
            finally {
                finish();
            }
    	}
    	
    }

}
