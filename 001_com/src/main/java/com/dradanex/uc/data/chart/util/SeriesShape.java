package com.dradanex.uc.data.chart.util;

/**
 * Represents a shape for a member of a series.
 *
 */
public class SeriesShape
{

    //
    // Private Fields
    //
    private String m_szSeries;
    /**
     * Null means unassigned. BatchShapeProcessor fills it with a ShapeRepository code of 0..4.
     */
    private Integer m_cShape;


    /**
     * The constructor.
     */
    public SeriesShape(final String szSeries,
                       final Integer cShape)
    {
        m_szSeries = szSeries;
        m_cShape = cShape;
    }


    public void setShape(final Integer cShape)
    {
        m_cShape = cShape;
    }


    public Integer getShape()
    {
        return m_cShape;
    }


    public String getSeries()
    {
        return m_szSeries;
    }

} // End class SeriesShape
