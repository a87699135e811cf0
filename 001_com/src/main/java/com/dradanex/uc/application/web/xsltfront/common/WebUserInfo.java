/*
 * Holds per-user web state, namely previous screens and the application info fixed at
 * construction, and makes one instance reachable from the current thread. associate binds this
 * object to the calling thread, getInstance returns the bound object or null, and unassociate
 * clears the binding, so the calls are paired on the same thread.
 */
package com.dradanex.uc.application.web.xsltfront.common;

import com.dradanex.uc.application.web.xsltfront.web.PreviousScreens;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.management.api.IApplicationInfo;

/** Implement a thread associated UserInfo class specific to for the xsltfront project.
 */
public class WebUserInfo extends UserInfo {
	private static final long serialVersionUID = -7441917163292268799L;
	/** Current language property.
	 */
	public static final String CURRENT_LANGUAGE = "current.language";
	public static final String KEY_SET = "webfront.key.set";
	public static final String CURRENT_KEY = "webfront.current.key";
	public static final String STEP_CACHE = "webfront.step.cache";
	public static final String VIRTUAL_MAP = "xsltfront.virtual.map";
	
	/**
	 * Static and shared by all instances. Each thread sees only the object it last associated.
	 */
	protected static ThreadLocal<WebUserInfo> m_cThread = new ThreadLocal<WebUserInfo>();
	private final PreviousScreens m_cPrevious;
	private final IApplicationInfo m_cAppInfo; 
	
	public WebUserInfo( IApplicationInfo cInfo ) {
		m_cPrevious = new PreviousScreens();
		m_cAppInfo = cInfo;
	}
	
	public void associate() {
		m_cThread.set( this );
	}
	
	public void unassociate() {
		m_cThread.set( null );
	}
	
	public static WebUserInfo getInstance() {
		return( m_cThread.get());
	}
	
	public PreviousScreens getPreviousScreens() {
		return m_cPrevious;
	}
	
	public IApplicationInfo getAppInfo() {
		return m_cAppInfo;
	}
}
