/*
 * Shared static helpers that concrete plot factories use to turn optional XML children into
 * I18n-wrapped plot settings: foreground opacity, no-data message, background and the 3D flag.
 * Each helper that takes a key and a prefix joins the prefix into the property name and falls back
 * to defaults when the element is null. getNoDataMessage is the exception and returns null.
 */
package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nFont;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private and abstract; subclasses call its static methods directly.
 */
abstract class PlotFactory
{

    private static final Logger m_cLog = LoggerFactory.getLogger( PlotFactory.class );

    /**
     * Also passed to Background.create as the default background opacity.
     */
    private final static double DEFAULT_FOREGROUND_OPACITY = 1;

    /**
     * A null element, or a missing or non-numeric Opacity, gives 1. A value outside 0..1, such as
     * 1.2, logs a warning and gives 1. The prefix is joined without a dot, so "pie" gives the name
     * "pieforeground.opacity".
     */
    protected static I18nDouble getForegroundOpacity( String key, String prefix, XmlElement xmlElement )
    {
        double opacity;
        if ( xmlElement != null )
        {
            String temp = xmlElement.getBaseAttrValue( "Opacity" );
            Double value = ParseUtilities.getNumber( temp );
            if ( value == null )
            {
                opacity = DEFAULT_FOREGROUND_OPACITY;
            }
            else if ( value < 0 || value > 1 )
            {
                m_cLog.warn( "getForegroundOpacity(List): Plot foreground opacity (value = " + temp + ") cannot be less than 0 or greater than 1. Setting opacity to default value." );
                opacity = DEFAULT_FOREGROUND_OPACITY;
            }
            else
            {
                opacity = value;
            }
        }
        else
        {
            opacity = DEFAULT_FOREGROUND_OPACITY;
        }

        return new I18nDouble( key, prefix + "foreground.opacity", opacity );
    }

    /**
     * Returns null when there is no NoDataMessage element; the Text attribute may itself be null.
     */
    protected static NoDataMessage getNoDataMessage( String key, String prefix, XmlElement xmlElement )
    {
        NoDataMessage retVal = null;
        if ( xmlElement != null )
        {
            String text = xmlElement.getBaseAttrValue( "Text" );

            XmlElement fontElement = ParseUtilities.getUniqueChild( xmlElement, "Font" );
            I18nFont font = I18nFont.create( key, prefix + ".no.data.msg", fontElement );

            // The colour stays "black" unless a FontColor child with a Color attribute exists; a
            // FileFormatError also keeps "black".
            String colour = "black";
            XmlElement fontColorElement;
            try
            {
                fontColorElement = XmlUtils.getUniqueByName( xmlElement, "FontColor" );
                if ( fontColorElement != null && fontColorElement.getBaseAttrValue( "Color" ) != null )
                {
                    colour = fontColorElement.getBaseAttrValue( "Color" );
                }
            }
            catch ( FileFormatError e )
            {
                // Do nothing by default
            }

            retVal = new NoDataMessage( new I18nString( key, prefix + " .no.data.msg.text", text ), font, new I18nColor( key, prefix + ".no.data.msg.color", colour ) );
        }
        return retVal;
    }

    protected static Background getBackground( String key, String prefix, XmlElement xmlElement )
    {
        // The defaults are a "lightgrey" colour and full opacity.
        return Background.create( key, prefix, xmlElement, "lightgrey", DEFAULT_FOREGROUND_OPACITY );
    }

    protected static boolean is3DPlot( XmlElement element )
    {
        return ParseUtilities.getAttr( element, "ThreeDimensional", false );
    }
}
