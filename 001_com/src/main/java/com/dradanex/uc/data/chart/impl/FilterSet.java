package com.dradanex.uc.data.chart.impl;

import com.dradanex.uc.data.chart.IFilterSet;

import java.util.Set;

/**
 * The default implementation of the IFilterSet interface.
 *
 */
public class FilterSet
    implements IFilterSet
{

    // The include field
    private final Set m_cInclude;

    // The exclude field.
    private final Set m_cExclude;


    /**
     * The constructor
     */
    public FilterSet(final Set cInclude,
                     final Set cExclude)
    {
        // Both sets are kept as given, without copying or null checks, so the getters return the
        // caller's own instances.
        m_cInclude = cInclude;
        m_cExclude = cExclude;
    }


    @Override
    public Set getInclude()
    {
        return m_cInclude;
    }


    @Override
    public Set getExclude()
    {
        return m_cExclude;
    }

} // End class FilterSet
