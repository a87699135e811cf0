/*
 * Holds one row-tag rule built from the XML attributes Type and DisplayTag, and yields the tag
 * text through getValue. Type is matched ignoring case. "static" and "table" both make getValue
 * return DisplayTag unchanged, and "table" also marks the tag as a row value. Any other Type
 * resolves DisplayTag through the data repository locker for the session's user and the use case
 * given at construction.
 */
package com.dradanex.uc.data.table2.transforms;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddRowTag extends Transform
{
	private static Logger LOG = LoggerFactory.getLogger(AddRowTag.class);

	private final String m_szUsecase;
	private final boolean m_bStatic;
	private final boolean m_bTable;
	private final String m_szValue;

	public AddRowTag(String szUsecase, XmlElement cData)
	{
		super(TYPE.ROW_TAG);

		m_szUsecase = szUsecase;

		final String szType = AppXmlUtils.getRequiredAttrV2(cData, "Type", LOG, "Data Management", 4);
		if (szType.equalsIgnoreCase("static"))
		{
			m_bStatic = true;
			m_bTable = false;
		}
		else if (szType.equalsIgnoreCase("table"))
		{
			// A table tag also counts as static, so getValue never looks it up.
			m_bStatic = true;
			m_bTable = true;
		}
		else
		{
			m_bStatic = false;
			m_bTable = false;
		}

		m_szValue = AppXmlUtils.getRequiredAttrV2(cData, "DisplayTag", LOG, "Data Management", 4);
	}

	public boolean isRowValue()
	{
		return (m_bTable);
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

			// Requires Session.associate to have run on this thread.
			szValue = cLocker.getData(cUser, m_szUsecase, m_szValue).getStringValue();
		}

		return (szValue);
	}

	@Override
	public String toString()
	{
		final StringBuilder cBuilder = new StringBuilder();

		cBuilder.append(m_bStatic);
		cBuilder.append(':');
		cBuilder.append(m_szValue);

		return (cBuilder.toString());
	}
}
