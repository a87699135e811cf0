/*
 * Writes use-case execution messages to the logger named after UcExecution. Each message is
 * prefixed with the session id, the active use case and that use case's instance number.
 */
package com.dradanex.uc.engine;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.error.FatalError;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UcFlowLogger
{
	private static final Logger m_cUcExecutionLog = LoggerFactory.getLogger(UcExecution.class);

	public static boolean isDebugEnabled()
	{
		return m_cUcExecutionLog.isDebugEnabled();
	}

	public static void logStep(UserInfo cUser, String szMsg)
	{
		m_cUcExecutionLog.info(createMessage(cUser, szMsg));
	}

	public static void debugStep(UserInfo cUser, String szMsg)
	{
		// The guard avoids building the prefixed message when debug output is off.
		if (m_cUcExecutionLog.isDebugEnabled())
		{
			m_cUcExecutionLog.debug(createMessage(cUser, szMsg));
		}
	}

	protected static String createMessage(UserInfo cUser, String szMsg)
	{
		String szSession = "NA";
		String szUc = "NA";
		int iInstance = 0;

		// With no user, the prefix keeps its defaults, giving "[NA | NA | 0] msg".
		if (cUser != null)
		{
			final String szSessionId = cUser.retrieveString("session.id");

			if (szSessionId != null)
			{
				szSession = szSessionId;
			}

			// FatalError from ActiveUsecase.activeInstance is caught, so a missing use case does
			// not stop the message from being logged.
			try
			{
				final ActiveUsecase cActive = ActiveUsecase.activeInstance();
				if (cActive != null)
				{
					szUc = cActive.getUsecase();
					iInstance = cActive.getUcInstance();
				}
			}
			catch (FatalError cFatal)
			{
				// no active use case; keep the defaults
			}
		}

		StringBuilder szLogMessage = new StringBuilder();
		// For example, session "s1", use case "Pay", instance 2 and msg "start" give "[s1 | Pay |
		// 2] start".
		szLogMessage.append("[")
			.append(szSession)
			.append(" | ")
			.append(szUc)
			.append(" | ").append(iInstance).append("]").append(" ").append(szMsg);

		return szLogMessage.toString();
	}
}
