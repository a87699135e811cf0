/*
 * Binds per-request state to the current thread, so code on that thread can reach the request,
 * response, application, user and use-case set through static getters without passing them along.
 * associate must run on a thread before any getter. Each getter reads the thread-local entry and
 * calls FatalError.throwError when none is bound. unassociate clears the entry, so a later getter
 * on the same thread reports a missing session.
 */
package com.dradanex.uc.engine;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.SiteReader;
import com.dradanex.uc.site.api.reader.IUseCases;

public class Session
{
	private final ICorePersonaRequest m_cRequest;
	private final ICorePersonaResponse m_cResponse;

	private final IUseCases m_cUseCases;

	private final IApplicationInfo m_cApp;
	private final UserInfo m_cUser;

	/**
	 * Holds one Session per thread, so requests handled on different threads each see their own
	 * user and request.
	 */
	private static ThreadLocal<Session> m_cSession = new ThreadLocal<Session>();

	public static void associate(
		ICorePersonaRequest cRequest
		, ICorePersonaResponse cResponse
		)
	{
		// Replaces any Session already bound to this thread. The constructor validates its inputs
		// before the set, so a failed check leaves the old binding in place.
		m_cSession.set(new Session(cRequest, cResponse));
	}

	public static void unassociate()
	{
		m_cSession.set(null);
	}

	/**
	 * Checks only that a session exists. The use case comes from ActiveUsecase rather than from
	 * this Session, and must not be null.
	 */
	public static ActiveUsecase getActiveUc()
	{
		final Session cSession = m_cSession.get();
		if (cSession == null)
		{
			FatalError.throwError("No session associated with current thread.");
		}

		final ActiveUsecase cActive = ActiveUsecase.activeInstance();
		ObjectValidator.notNull("cActive", cActive);

		return (cActive);
	}

	public static ICorePersonaRequest getRequest()
	{
		final Session cSession = m_cSession.get();
		if (cSession == null)
		{
			FatalError.throwError("No session associated with current thread.");
		}

		return (cSession.m_cRequest);
	}

	public static ICorePersonaResponse getResponse()
	{
		final Session cSession = m_cSession.get();
		if (cSession == null)
		{
			FatalError.throwError("No session associated with current thread.");
		}

		return (cSession.m_cResponse);
	}

	public static IApplicationInfo getApp()
	{
		final Session cSession = m_cSession.get();
		if (cSession == null)
		{
			FatalError.throwError("No session associated with current thread.");
		}

		// Reads the app info from the request on each call rather than using the copy cached in
		// m_cApp, then checks that it is not null.
		final IApplicationInfo cApp = cSession.m_cRequest.getAppInfo();
		ObjectValidator.notNull("cApp", cApp);

		return (cApp);
	}

	public static IUseCases getUseCases()
	{
		final Session cSession = m_cSession.get();
		if (cSession == null)
		{
			FatalError.throwError("No session associated with current thread.");
		}

		return (cSession.m_cUseCases);
	}

	public static UserInfo getUser()
	{
		final Session cSession = m_cSession.get();
		if (cSession == null)
		{
			FatalError.throwError("No session associated with current thread.");
		}

		return (cSession.m_cUser);
	}

	private Session(
		ICorePersonaRequest cRequest
		, ICorePersonaResponse cResponse
		)
	{
		ObjectValidator.notNull("cRequest", cRequest);
		ObjectValidator.notNull("cResponse", cResponse);

		m_cRequest = cRequest;
		m_cResponse = cResponse;

		m_cApp = m_cRequest.getAppInfo();
		ObjectValidator.notNull("m_cApp", m_cApp);

		// Unlike the other fields, the user is not checked, so getUser can return null.
		m_cUser = m_cRequest.getUserInfo();

		final SiteReader cSiteReader = (SiteReader)m_cApp.retrieveObject("site.reader");
		ObjectValidator.notNull("cSiteReader", cSiteReader);

		m_cUseCases = cSiteReader.getUseCases();
		ObjectValidator.notNull("m_cUseCases", m_cUseCases);
	}
}
