/*
 * Holds a chart element's background settings: a colour, an opacity and an optional image file
 * with its alignment, each wrapped under a key built from the element name. create reads them from
 * an XML element and its Image child. The getters unwrap the values, and getImageAlignment turns
 * the alignment name into an integer code through a fixed table.
 */
package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;
import java.util.HashMap;

public class Background
{
    /**
     * Maps alignment names to integer codes. Lookups are exact and case-sensitive, so "top-left"
     * would not match "Top-Left".
     */
    private static final HashMap<String, Integer> ALIGN = new HashMap<String, Integer>();

    private final I18nDouble m_dOpacity;

    private final I18nColor m_cColor;

    private final I18nString m_szFile;

    private final I18nString m_szAlign;

    static
    {
        Background.ALIGN.put( "Top-Left", 5 );
        Background.ALIGN.put( "Top", 1 );
        Background.ALIGN.put( "Top-Right", 9 );
        Background.ALIGN.put( "Left", 4 );
        Background.ALIGN.put( "Center", 0 );
        Background.ALIGN.put( "Right", 8 );
        Background.ALIGN.put( "Bottom-Left", 6 );
        Background.ALIGN.put( "Bottom", 2 );
        Background.ALIGN.put( "Bottom-Right", 10 );
        Background.ALIGN.put( "Fit-Horizontal", 12 );
        Background.ALIGN.put( "Fit-Vertical", 3 );
        Background.ALIGN.put( "Fit", 15 );
    }

    public Background( String pDocName, String pElementName, String pColor, double pOpacity, String pAlign, String pFile )
    {
        this.m_szFile = new I18nString( pDocName, pElementName + ".background.filename", pFile );
        this.m_szAlign = new I18nString( pDocName, pElementName + ".background.image.align", pAlign );
        this.m_dOpacity = new I18nDouble( pDocName, pElementName + ".background.opacity", pOpacity );
        this.m_cColor = new I18nColor( pDocName, pElementName + ".background.color", pColor );
    }

    public boolean isImage()
    {
        // True whenever the filename value is non-null; create supplies null as the filename when
        // the XML has no Image child.
        return this.m_szFile.getValue() != null;
    }

    public Color getColor()
    {
        return this.m_cColor.getValue();
    }

    public float getOpacity()
    {
        // Opacity is held as a double and narrowed to float here.
        return (float)this.m_dOpacity.getValue();
    }

    public int getImageAlignment()
    {
        String _oString = this.m_szAlign.getValue();
        Integer _oInteger = Background.ALIGN.get( _oString );

        // Unknown or null names fall back to 15, the same code as "Fit", which is also create's
        // default alignment. For example, "Top-Left" gives 5, while "Middle" gives 15.
        return _oInteger != null ? _oInteger.intValue() : 15;
    }

    public String getImageFileName()
    {
        return this.m_szFile.getValue();
    }

    public static Background create(
        String pDocName
        , String pElementName
        , XmlElement pBackground
        , String pDefaultColor
        , double pDefaultOpacity )
    {
        // The Image child is optional; its absence decides whether a filename is supplied below.
        XmlElement _oImage = ParseUtilities.getUniqueChild( pBackground, "Image" );
        String _szColor = ParseUtilities.getAttr( pBackground, "Color", pDefaultColor );
        double _dOpacity = ParseUtilities.getAttr( pBackground, "Opacity", pDefaultOpacity );
        String _szAlign = ParseUtilities.getAttr( _oImage, "Alignment", "Fit" );
        // The file name is the Image element's text; without an Image child it stays null.
        String _szFile = _oImage != null ? _oImage.getValue() : null;

        return new Background( pDocName, pElementName, _szColor, _dOpacity, _szAlign, _szFile );
    }
}
