package com.dradanex.uc.data.chart.util;

import java.awt.Color;

/**
 * A simple Colorable element.
 *
 */
public class ColoredElement
{

    //
    // Private Fields
    //
    private final String m_szId;
    /**
     * Null means no color assigned yet. BatchColorProcessor fills in only null colors.
     */
    private Color m_cColor;


    /**
     * The constructor. Automatically sets the color and Id fields.
     */
    public ColoredElement(final String szId, final Color cColor)
    {
        // The id is fixed and seeds color generation, so the same id starts from the same
        // candidate color.
        m_szId = szId;
        m_cColor = cColor;
    }


    /**
     * The constructor. Creates a ColoredElement with a null color
     */
    public ColoredElement(final String szId)
    {
        this(szId, null);
    }


    /**
     * Gets the Color for this Element.
     *
     * @return
     *          A Color.
     */
    public Color getColor()
    {
        return m_cColor;
    }


    /**
     * Sets the backing color object for this Element.
     *
     * @param cColor
     */
    public void setColor(Color cColor)
    {
        m_cColor = cColor;
    }


    /**
     * Returns the Id.
     */
    public String getId()
    {
        return m_szId;
    }

} // End class ColoredElement
