/*
 * Keeps two UserInfo objects per application in an HTTP session, one built by the engine and one
 * by the presenter, under keys made from the application's base directory so each application has
 * its own pair. createSession builds both, copies the engine's session id into the UI object and
 * binds them to the session. sessionExists reports whether both are present, the getters read them
 * back, and clearSession removes both. Every method checks its arguments with
 * ObjectValidator.notNull before using them.
 */
package com.dradanex.uc.application.web.server;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.IEngine;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.presenter.api.IPresenter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is used to check, set and extract the UserInfo in the session
 * for the proper application
 *
 */
public class UserInfoProcessor {

	/**
	 * Builds the attribute name for the engine UserInfo by adding a fixed suffix to the base
	 * directory, so a base directory of "/apps/crm" gives "/apps/crm.ENGINE_USER_INFO".
	 */
	private String getEngineUserInfoKey(
			final IApplicationInfo cAppInfo) {
		
		ObjectValidator.notNull("cAppInfo", cAppInfo);
		final String szAppRoot = cAppInfo.getBaseAppDir();
		ObjectValidator.notNull("szAppRoot", szAppRoot);
		
		return szAppRoot + ".ENGINE_USER_INFO";
	}

	/**
	 * Uses the same prefix as the engine key with a different suffix, so both objects of one
	 * application can sit side by side in one session.
	 */
	private String getUiUserInfoKey(
			final IApplicationInfo cAppInfo) {
		
		ObjectValidator.notNull("cAppInfo", cAppInfo);
		final String szAppRoot = cAppInfo.getBaseAppDir();
		ObjectValidator.notNull("szAppRoot", szAppRoot);
		
		return szAppRoot + ".UI_USER_INFO";
	}
	
	protected UserInfo getEngineUserInfo(
			final IApplicationInfo cAppInfo,
			final HttpSession cSession ) {
		
		ObjectValidator.notNull("cAppInfo", cAppInfo);
		ObjectValidator.notNull("cSession", cSession);
		
		final String szKey = getEngineUserInfoKey( cAppInfo );	
		ObjectValidator.notNull("szKey", szKey);
		
		// Returns null when nothing is bound under the key; a value of another type under this key
		// would raise a ClassCastException here.
		return (UserInfo) cSession.getAttribute(szKey);
	}
	
	protected UserInfo getUiUserInfo(
			final IApplicationInfo cAppInfo,
			final HttpSession cSession) {

		ObjectValidator.notNull("cAppInfo", cAppInfo);
		ObjectValidator.notNull("cSession", cSession);
		
		final String szKey = getUiUserInfoKey( cAppInfo );	
		ObjectValidator.notNull("szKey", szKey);
		
		return (UserInfo) cSession.getAttribute(szKey);
	}
	
	protected void clearSession(
			final IApplicationInfo cAppInfo,
			final HttpSession cSession ) {

		ObjectValidator.notNull("cAppInfo", cAppInfo);
		ObjectValidator.notNull("cSession", cSession);

		final String szEngineKey = getEngineUserInfoKey(cAppInfo);	
		ObjectValidator.notNull("szEngineKey", szEngineKey);
		
		final String szUiKey = getUiUserInfoKey(cAppInfo);	
		ObjectValidator.notNull("szUiKey", szUiKey);
		
		// Both keys are removed together; per the servlet API, removing a name that is not bound
		// does nothing, so this is harmless when no session was ever created.
		cSession.removeAttribute( szEngineKey );
		cSession.removeAttribute( szUiKey );

	}
	
	/**
	 * The engine object must be created first because the UI object receives the "session.id"
	 * value that the engine object holds.
	 */
	protected void createSession(
			final IApplicationInfo cAppInfo,
			final HttpSession cSession,
			final HttpServletRequest cRequest) throws FatalError {
		
		ObjectValidator.notNull("cAppInfo", cAppInfo);
		ObjectValidator.notNull("cSession", cSession);
		ObjectValidator.notNull("cRequest", cRequest);

		final IEngine cEngine = cAppInfo.getEngine();
		final IPresenter cPresenter = cAppInfo.getPresenter();

		ObjectValidator.notNull("cEngine", cEngine);
		ObjectValidator.notNull("cPresenter", cPresenter);
		
		final UserInfo cEngineInfo = cEngine.createUserInfo( cAppInfo );
		final UserInfo cUiInfo = cPresenter.createNewUserInfo( cAppInfo );	

		ObjectValidator.notNull("cEngineInfo", cEngineInfo);
		ObjectValidator.notNull("cUiInfo", cUiInfo);

		// Only the engine object records the application key; both objects record the client's
		// remote address.
		cEngineInfo.store("ENGINE_APP_KEY", Long.valueOf(cAppInfo.getKey()));
		cEngineInfo.store("client.ip", cRequest.getRemoteAddr() );
		
		cUiInfo.store("client.ip", cRequest.getRemoteAddr() );

		// createUserInfo is expected to have stored "session.id" already; copying it ties the UI
		// object to the same engine session.
		final String szSessionID = cEngineInfo.retrieveString("session.id");
		ObjectValidator.notNull("szSessionID", szSessionID);

		cUiInfo.store("session.id", szSessionID);
	
		final String szEngineKey = getEngineUserInfoKey(cAppInfo);    
		ObjectValidator.notNull("szEngineKey", szEngineKey);
		
		final String szUiKey = getUiUserInfoKey(cAppInfo);	
		ObjectValidator.notNull("szUiKey", szUiKey);
		
		// The attributes are bound only after both objects are built and linked, so anything
		// thrown earlier leaves neither one in the session.
		cRequest.getSession().setAttribute( szEngineKey, cEngineInfo);
		cRequest.getSession().setAttribute( szUiKey, cUiInfo);

	}
	
	protected boolean sessionExists(
			final IApplicationInfo cAppInfo,
			final HttpSession cSession ) {
		
		ObjectValidator.notNull("cAppInfo", cAppInfo);
		ObjectValidator.notNull("cSession", cSession);

		final UserInfo cEngineUserInfo = getEngineUserInfo(cAppInfo, cSession);
		final UserInfo cUiUserInfo = getUiUserInfo(cAppInfo, cSession);
		
		// Returns false if either object is missing, so a session holding only one of the pair
		// counts as absent.
		return (cEngineUserInfo != null && cUiUserInfo != null);
	}
	
}
