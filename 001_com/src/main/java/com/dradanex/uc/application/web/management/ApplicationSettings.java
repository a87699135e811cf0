package com.dradanex.uc.application.web.management;

import com.dradanex.uc.application.apps.AppStorage;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.ISettings;

/**
 * This class will provide the bridge between the service interface settings
 * and the application storage for the given application root.
 */
public class ApplicationSettings implements ISettings
{
	private String m_szAppRoot = null;
	
	/**
	 * Every read and write goes straight to AppStorage under this root; nothing is cached here.
	 */
	public ApplicationSettings(String szAppRoot)
	{
		m_szAppRoot = szAppRoot;
	}
	
	@Override
	public void setValue(String szKey, String szValue) throws FatalError
	{
		AppStorage.set(m_szAppRoot, szKey, szValue);
	}

	@Override
	public String getValue(String szKey)
	{
		return AppStorage.get(m_szAppRoot, szKey);
	}

	@Override
	public boolean isSet(String szKey)
	{
		// A key counts as set only when storage returns non-null.
		return AppStorage.get(m_szAppRoot, szKey) != null;
	}
}
