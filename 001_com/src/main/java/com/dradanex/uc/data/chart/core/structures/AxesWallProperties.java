/*
 * Offsets and colour of the axis wall, each wrapped under a key built from the element name plus
 * ".wall.x", ".wall.y" or ".wall.color". create reads the values from XML, and the getters unwrap
 * them. For example, element name "chart" gives the keys "chart.wall.x", "chart.wall.y" and
 * "chart.wall.color".
 */
package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;

public class AxesWallProperties
{
    private final I18nColor m_cColor;

    private final I18nDouble m_dXOffset;

    private final I18nDouble m_dYOffset;

    /**
     * Private, so instances come only from create.
     */
    private AxesWallProperties(
        String pDocName
        , String pElementName
        , double pXOffset
        , double pYOffset
        , String pColor )
    {
        this.m_dXOffset = new I18nDouble( pDocName, pElementName + ".wall.x", pXOffset );
        this.m_dYOffset = new I18nDouble( pDocName, pElementName + ".wall.y", pYOffset );
        this.m_cColor = new I18nColor( pDocName, pElementName + ".wall.color", pColor );
    }

    public Color getColor() { return this.m_cColor.getValue(); }

    public double getXOffset() { return this.m_dXOffset.getValue(); }

    public double getYOffset() { return this.m_dYOffset.getValue(); }

    static public AxesWallProperties create(
        String pDocName
        , String pElementName
        , XmlElement pAxisWall )
    {
        // Defaults handed to getAttr are offsets of 12.0 and 8.0 and the colour "#DDDDDD".
        double _dXOffset = ParseUtilities.getAttr( pAxisWall, "Xoffset", 12.0 );
        double _dYOffset = ParseUtilities.getAttr( pAxisWall, "Yoffset", 8.0 );
        String _szColor = ParseUtilities.getAttr( pAxisWall, "Color", "#DDDDDD" );

        return new AxesWallProperties( pDocName, pElementName, _dXOffset, _dYOffset, _szColor );
    }
}
