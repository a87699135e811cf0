/*
 * Immutable pair of flags that PiePlot.setupPlot copies onto the JFreeChart plot to skip
 * null-valued and zero-valued sections.
 */
package com.dradanex.uc.data.chart.core.plots.pie;

public class PieIgnore
{
    private final boolean m_bZeroValues;
    private final boolean m_bNullValues;
    
    /**
     * The zero flag comes first, the reverse of the getter order.
     */
    public PieIgnore(boolean pZeroValues, boolean pNullValues)
    {
        m_bZeroValues = pZeroValues;
        m_bNullValues = pNullValues;
    }//end constructor()
    
    public boolean ignoreNullValues()
    {
        return m_bNullValues;
    }//end ignoreNullValues()
    
    public boolean ignoreZeroValues()
    {
        return m_bZeroValues;
    }//end ignoreZeroValues()
    
}//end PieIgnore class
