package com.dradanex.uc.data.chart.core.plots.pie;

import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nString;

/**
 * Per-section override for a pie. Its explode setting is read in place of the plot-wide one, so it
 * must be non-null.
 */
public class PieSection extends Series
{
    private final Explode m_cExplode;
    
    // PieSection inherits <SectionName> as its name, <Label> and <Color>.
    public PieSection(String pName, I18nString pLabel, I18nColor pColor, Explode pExplode)
    {
        super(pName, pLabel, pColor);        
        m_cExplode = pExplode;
    }//end constructor();
    
    public Explode getExplode()
    {
        return m_cExplode;
    }//end getExplode()
}//end PieSection class
