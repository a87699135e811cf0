package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nString;

import java.awt.Color;

/**
 * This is representation of a given series.  This will allow variations of a given chart to containing their own series while being able to keep a list
 * of those series and iterate through them.  With that in mind we are establishing a base class for all properties that
 * are common between the different series.
 *
 */
public abstract class Series 
{
    private final String m_szId;
    private final I18nString m_cLabel;
    private final I18nColor m_cColor;
    
    /**
     * Constructor
     * @param szId - The ID of the series.
     * @param cLabel - The string containing the series' label.
     * @param cColor - The series' color.
     */
    public Series( final String szId, final I18nString cLabel, final I18nColor cColor )
    {
        // The id is kept as a plain String and is not localized, unlike the label and color.
        m_szId = szId;
        m_cLabel = cLabel;
        m_cColor = cColor;
    }
    
    /**
     * @return The color that the series should be rendered in.
     */
    public Color getColor()
    {
        return m_cColor.getValue();
    }
    
    /**
     * @return The id of the series.
     */
    public String getId()
    {
        return m_szId;
    }
    
    /**
     * @return The label of the series.
     */
    public String getLabel()
    {
        return m_cLabel.getValue();
    }
}
