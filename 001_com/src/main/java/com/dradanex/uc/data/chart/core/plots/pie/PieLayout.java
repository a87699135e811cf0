/*
 * Immutable pie layout: start angle, direction and 3D depth. PiePlot always applies the direction,
 * while a null angle or depth leaves the JFreeChart value unchanged.
 */
package com.dradanex.uc.data.chart.core.plots.pie;

public class PieLayout
{
    private final Double m_cStartAngle;
    /**
     * Primitive, so unlike the angle and depth it cannot be unset.
     */
    private final boolean m_bAntiClockwise;
    private final Double m_c3DDepth;

    
    public PieLayout(Double pStartAngle, boolean pAntiClockwise, Double p3DDepth)
    {
        m_cStartAngle = pStartAngle;
        m_bAntiClockwise = pAntiClockwise;
        m_c3DDepth = p3DDepth;
    }//end constructor()
    
    public boolean isAntiClockwise()
    {
        return m_bAntiClockwise;
    }//end isAntiClockwise()
    
    public Double getStartAngle()
    {
        return m_cStartAngle;
    }//end getStartAngle()
    
    public Double get3DDepth()
    {
        return m_c3DDepth;
    }//end get3DDepth()
}//end PieLayout class
