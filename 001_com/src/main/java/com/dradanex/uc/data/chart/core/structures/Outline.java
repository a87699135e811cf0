package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;

/**
 * A class to retrieve the outline properties.
 */
public class Outline 
{
    private final I18nBoolean m_bVisible;
    private final I18nDouble m_dWidth;
    private final I18nColor m_cColor;
    
    /**
     * Constructor
     * @param bVisible The internationalized flag indicating if the outline should be visible.
     * @param dWidth The internationalized width of the outline.
     * @param cColor The internationalized color of the outline.
     */
    protected Outline( final I18nBoolean bVisible, final I18nDouble dWidth, final I18nColor cColor )
    {
        // Protected so that subclasses can build an outline from already-localized values.
        m_bVisible = bVisible;
        m_dWidth = dWidth;
        m_cColor = cColor;
    }
    
    /**
     * @return A flag indicating if the outline is to be visible or not.
     */
    public boolean isVisible()
    {
        return m_bVisible.getValue();
    }
    
    /**
     * @return The color that the outline should be (if it should be visible.)
     */
    public Color getColor()
    {
        return m_cColor.getValue();
    }
    
    /**
     * @return The width that the outline should be (if it should be visible.)
     */
    public double getWidth()
    {
        return m_dWidth.getValue();
    }
    
    /**
     * Reads the outline properties (Visible, StrokeWidth, Color) from the xml.
     * @param szBundle - A reference to the language bundle to use when localizing the members.
     * @param szKeyBase - the base of what localized key/values should looks like.
     * @param xmlNode - The XML node holding the outline properties.
     * @return Pulls the outline properties from the provided xml node.
     */
    public static Outline create( final String szBundle, final String szKeyBase, final XmlElement xmlNode ) 
    {
        // Defaults give a hidden black outline with a width of 0.5.
        final boolean bVisible = ParseUtilities.getAttr(xmlNode, "Visible", false);
        final String szColor = ParseUtilities.getAttr( xmlNode, "Color", "black" );
        final double dWidth = ParseUtilities.getAttr( xmlNode, "StrokeWidth", 0.5 );
        
        // Keys use the ".outline.*" suffixes; a base of "chart.plot" gives
        // "chart.plot.outline.width".
        final I18nBoolean cVisible = new I18nBoolean( szBundle, szKeyBase + ".outline.visible", bVisible );
        final I18nDouble cWidth = new I18nDouble( szBundle, szKeyBase + ".outline.width", dWidth );
        final I18nColor cColor = new I18nColor( szBundle, szKeyBase + ".outline.color", szColor );
        
        return new Outline( cVisible, cWidth, cColor );
    }
    
    /**
     * Reads the outline properties (Visible, StrokeWidth, Color) from the xml.
     * @param szBundle - A reference to the language bundle to use when localizing the members.
     * @param szKeyBase - the base of what localized key/values should looks like.
     * @param xmlNode - The XML node holding the outline properties.
     * @param cDefaultOutline - The default outline that should be used if the xml doesn't provide a value.
     * @return Pulls the outline properties from the provided xml node.
     */
    public static Outline create( final String szBundle, final String szKeyBase, final XmlElement xmlNode, final Outline cDefaultOutline )
    {
        // Null and NaN are passed as defaults here instead of concrete values; each result is
        // handed, together with the matching member of cDefaultOutline, to the I18n create
        // methods.
        final String szVisible = ParseUtilities.getAttr(xmlNode, "Visible", null);
        final String szColor = ParseUtilities.getAttr( xmlNode, "Color", null );
        final double dWidth = ParseUtilities.getAttr( xmlNode, "StrokeWidth", Double.NaN );
        
        // cDefaultOutline must not be null, because its fields are read directly and a null would
        // throw a NullPointerException.
        final I18nBoolean cVisible = I18nBoolean.create( szBundle, szKeyBase + ".outline.visible", szVisible, cDefaultOutline.m_bVisible );
        final I18nDouble cWidth = I18nDouble.create( szBundle, szKeyBase + ".outline.width", dWidth, cDefaultOutline.m_dWidth );
        final I18nColor cColor = I18nColor.create( szBundle, szKeyBase + ".outline.color", szColor, cDefaultOutline.m_cColor );
        
        return new Outline( cVisible, cWidth, cColor );
    }
}
