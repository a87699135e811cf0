/*
 * Gridline visibility and colour for one axis, each wrapped under a key derived from the element
 * name. Instances come only from create, since the constructor is private.
 */
package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;

public class GridlineProperties
{
    private final I18nBoolean m_bVisible;
    private final I18nColor m_cColor;

    private GridlineProperties( String pDocName, String pElementName, boolean pVisible, String pColor )
    {
        // Keys are the prefix plus ".grid.visible" or ".grid.color"; for example, "chart.domain"
        // gives "chart.domain.grid.color".
        this.m_bVisible = new I18nBoolean( pDocName, pElementName + ".grid.visible", pVisible );
        this.m_cColor = new I18nColor( pDocName, pElementName + ".grid.color", pColor );
    }

    public boolean isVisible() { return this.m_bVisible.getValue();}

    public Color getColor() { return this.m_cColor.getValue(); }

    static public GridlineProperties create(
        String pDocName
        , String pElementName
        , XmlElement pGridlineProperties )
    {
        // Defaults handed to getAttr are hidden and white.
        boolean _bVisible = ParseUtilities.getAttr( pGridlineProperties, "Visible", false );
        String _szColor = ParseUtilities.getAttr( pGridlineProperties, "Color", "white" );

        return new GridlineProperties( pDocName, pElementName, _bVisible, _szColor );
    }
}
