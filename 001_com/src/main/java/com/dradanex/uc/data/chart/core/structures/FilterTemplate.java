/*
 * Immutable IFilterTemplate value: either no filtering, or filtering with the names of the include
 * and exclude provider elements.
 */
package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.IFilterTemplate;

public class FilterTemplate implements IFilterTemplate
{
    private final boolean m_bApplyFilter;
    private final String m_szExcludeProviderElementName;
    private final String m_szIncludeProviderElementName;

    /**
     * No-filter form: applyFilter returns false and both names are null.
     */
    public FilterTemplate()
    {
        this.m_bApplyFilter = false;
        this.m_szIncludeProviderElementName = null;
        this.m_szExcludeProviderElementName = null;
    }

    /**
     * applyFilter is true with this constructor even if both names are null.
     */
    public FilterTemplate( String pIncludeProviderElementName, String pExlcudeProviderElementName )
    {
        this.m_bApplyFilter = true;
        this.m_szIncludeProviderElementName = pIncludeProviderElementName;
        this.m_szExcludeProviderElementName = pExlcudeProviderElementName;
    }

    @Override
    public boolean applyFilter()
    {
        return this.m_bApplyFilter;
    }

    @Override
    public String getExcludeProviderElementName()
    {
        return this.m_szExcludeProviderElementName;
    }

    @Override
    public String getIncludeProviderElementName()
    {
        return this.m_szIncludeProviderElementName;
    }
}
