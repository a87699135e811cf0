package com.dradanex.uc.data.chart.core.plots.pie;

import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nString;

/**
 * Pie section label settings. When not visible, PiePlot removes the labels. Otherwise the format
 * goes to the section label generator.
 */
public class LabelFormat
{
    // Is <LabelFormat> visible?
    private final I18nBoolean m_bVisible;
    // Format pattern
    private final I18nString m_cFormat;
    
    public LabelFormat(I18nBoolean pVisible, I18nString pFormat)
    {
        m_bVisible = pVisible;
        m_cFormat = pFormat;
    }//end constructor
    
    public boolean isVisible()
    {
        return m_bVisible.getValue();
    }//end isVisible()
    
    public String getFormat()
    {
        return m_cFormat.getValue();
    }//end getFormat()
}//end LabelFormat class
