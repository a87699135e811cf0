/*
 * Holds one cell-tag rule read from the XML attributes Type, DisplayTag and Column, and yields the
 * tag text for that column. A Type of exactly "static" makes getValue return DisplayTag as
 * written. Any other Type makes getValue treat DisplayTag as a name, looked up on each call in the
 * data repository locker for the thread session's user and the use case given at construction.
 */
package com.dradanex.uc.data.table2.transforms;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddCellTag extends Transform
{
	private static Logger LOG = LoggerFactory.getLogger(AddCellTag.class);

	private final String m_szUsecase;
	private final boolean m_bStatic;
	private final String m_szValue;
	private final String m_szColumn;

	public AddCellTag(String szUsecase, XmlElement cData)
	{
		super(TYPE.CELL_TAG);

		m_szUsecase = szUsecase;

		String szType = AppXmlUtils.getRequiredAttrV2(cData, "Type", LOG, "Data Management", 4);
		// The match is case-sensitive, so "Static" or "STATIC" give a looked-up tag.
		m_bStatic = szType.equals("static");

		m_szValue = AppXmlUtils.getRequiredAttrV2(cData, "DisplayTag", LOG, "Data Management", 4);
		m_szColumn = AppXmlUtils.getRequiredAttrV2(cData, "Column", LOG, "Data Management", 4);
	}

	public String getColumn()
	{
		return m_szColumn;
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

			// Needs a session associated with this thread, and resolves on every call using
			// whichever user that session holds.
			szValue = cLocker.getData(cUser, m_szUsecase, m_szValue).getStringValue();
		}

		return (szValue);
	}

	@Override
	public String toString()
	{
		final StringBuilder cBuilder = new StringBuilder();

		cBuilder.append(m_szColumn);
		cBuilder.append(" => ");
		cBuilder.append(m_bStatic);
		cBuilder.append(':');
		cBuilder.append(m_szValue);

		return (cBuilder.toString());
	}
}
