/*
 * Holds a rule that disables the link on one object, named by the required XML attribute ObjectId.
 * getKey and getValue both return that id unchanged, and toString gives "Disable: " followed by
 * the id.
 */
package com.dradanex.uc.data.table2.transforms;

import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisableLink extends Transform
{
	private static Logger LOG = LoggerFactory.getLogger(DisableLink.class);

	private final String m_szKey;

	public DisableLink(XmlElement cData)
	{
		super(TYPE.DISABLE_LINK);

		m_szKey = AppXmlUtils.getRequiredAttrV2(cData, "ObjectId", LOG, "Data Management", 4);
	}

	public String getKey()
	{
		return (m_szKey);
	}

	@Override
	public String getValue()
	{
		return (m_szKey);
	}

	@Override
	public String toString()
	{
		final StringBuilder cBuilder = new StringBuilder();

		cBuilder.append("Disable: ");
		cBuilder.append(m_szKey);

		return (cBuilder.toString());
	}
}
