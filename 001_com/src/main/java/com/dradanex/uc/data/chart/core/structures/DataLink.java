/*
 * Immutable description of where a chart's data comes from. It holds a base provider, series and
 * value providers for implicit links, and optional include and exclude list ids.
 */
package com.dradanex.uc.data.chart.core.structures;

public class DataLink
{
    private final String m_szBaseProvider;
    private final String m_szSeriesProvider;
    private final String m_szValueProvider;
    private final String m_szIncludeListId;
    private final String m_szExcludeListId;
    /**
     * True only for links built with the five-argument constructor.
     */
    private final boolean m_bIsImplicit;
    private final boolean m_bDisplayAll;

    public DataLink( String pBaseProvider, String pIncludeListId, String pExcludeListId )
    {
        // Explicit link: it has no series or value providers, so their getters return null.
        this.m_szBaseProvider = pBaseProvider;

        this.m_bIsImplicit = false;
        this.m_szSeriesProvider = null;
        this.m_szValueProvider = null;
        this.m_szIncludeListId = pIncludeListId;
        this.m_szExcludeListId = pExcludeListId;
        // Display-all holds only when neither list id is given. For example, an include id "a"
        // with a null exclude id gives false.
        this.m_bDisplayAll = pIncludeListId == null && pExcludeListId == null;
    }

    public DataLink(
        String pBaseProvider, String pSeriesProvider, String pValueProvider, String pIncludeListId,
        String pExcludeListId )
    {
        this.m_szBaseProvider = pBaseProvider;

        this.m_bIsImplicit = true;
        this.m_szSeriesProvider = pSeriesProvider;
        this.m_szValueProvider = pValueProvider;
        this.m_szIncludeListId = pIncludeListId;
        this.m_szExcludeListId = pExcludeListId;

        // Derived the same way as in the explicit constructor, from the two list ids alone.
        this.m_bDisplayAll = pIncludeListId == null && pExcludeListId == null;
    }

    public boolean isImplicit() { return this.m_bIsImplicit; }

    public String getBaseProvider() { return this.m_szBaseProvider; }

    public String getSeriesProvider() { return this.m_szSeriesProvider; }

    public String getValueProvider() { return this.m_szValueProvider; }

    public boolean isDisplayAll() { return this.m_bDisplayAll; }

    public String getExcludeListId() { return this.m_szExcludeListId; }

    public String getIncludeListId() { return this.m_szIncludeListId; }
}
