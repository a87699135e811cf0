/*
 * Holds a rule that redirects the link on the object named by the XML attribute ObjectId to the
 * action in the attribute Action. With Type exactly "static", getValue returns Action as written.
 * With any other Type, Action is a name resolved on every call through the data repository locker
 * for the thread session's user and the given use case. getKey gives the object whose link is
 * redirected.
 */
package com.dradanex.uc.data.table2.transforms;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedirectLink extends Transform
{
	private static Logger LOG = LoggerFactory.getLogger(RedirectLink.class);

	private final String m_szUsecase;
	private final boolean m_bStatic;
	private final String m_szValue;
	private final String m_szKey;

	public RedirectLink(String szUsecase, XmlElement cData)
	{
		super(TYPE.REDIRECT_LINK);

		m_szUsecase = szUsecase;

		String szType = AppXmlUtils.getRequiredAttrV2(cData, "Type", LOG, "Data Management", 4);
		// Only the lower-case spelling counts, so "Static" yields a looked-up action.
		m_bStatic = szType.equals("static");

		m_szValue = AppXmlUtils.getRequiredAttrV2(cData, "Action", LOG, "Data Management", 4);
		m_szKey = AppXmlUtils.getRequiredAttrV2(cData, "ObjectId", LOG, "Data Management", 4);
	}

	public String getKey()
	{
		return (m_szKey);
	}

	@Override
	public String getValue()
	{
		String szValue = m_szValue;
		if (!m_bStatic)
		{
			final UserInfo cUser = Session.getUser();

			final DataRepositoryLocker cLocker = (DataRepositoryLocker) Session.getApp()
				.retrieveObject("data.repository.locker");

			// Needs Session.associate to have run on the calling thread.
			szValue = cLocker.getData(cUser, m_szUsecase, m_szValue).getStringValue();
		}

		return (szValue);
	}

	@Override
	public String toString()
	{
		final StringBuilder cBuilder = new StringBuilder();

		cBuilder.append(m_szKey);
		cBuilder.append(" => ");
		cBuilder.append(m_bStatic);
		cBuilder.append(':');
		cBuilder.append(m_szValue);

		return (cBuilder.toString());
	}
}
