/*
 * Builds a flat or 3D pie plot from an XML element. createPlot looks up the DataDisplay,
 * Foreground, Background and NoDataMessage children, and getProperties turns
 * DataDisplay/Properties into an outline and a label format. A plot-level Explode, read straight
 * under the plot element, is handed to getPieSections and createSection for every section. The
 * optional Ignore and PieLayout elements are read only from their first match. The
 * ThreeDimensional attribute chooses Pie3DPlot or PiePlot, and both get the same arguments, partly
 * built by PlotFactory helpers.
 */
package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.core.plots.Plot;
import com.dradanex.uc.data.chart.core.plots.pie.Explode;
import com.dradanex.uc.data.chart.core.plots.pie.LabelFormat;
import com.dradanex.uc.data.chart.core.plots.pie.Pie3DPlot;
import com.dradanex.uc.data.chart.core.plots.pie.PieIgnore;
import com.dradanex.uc.data.chart.core.plots.pie.PieLayout;
import com.dradanex.uc.data.chart.core.plots.pie.PiePlot;
import com.dradanex.uc.data.chart.core.plots.pie.PieSection;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static builders; all I18n values it creates share the caller's key and use
 * "pie"-based property names.
 */
public class PiePlotFactory
    extends PlotFactory
{

    /**
     * Used for the warnings about an out-of-range depth factor and about sections without a
     * SectionID.
     */
    private static final Logger m_cLog = LoggerFactory.getLogger( PiePlotFactory.class );

    /**
     * Serves both as the map key under which getProperties stores the Outline and as the XML
     * element name looked up under Properties.
     */
    protected static final String PROPERTY_OUTLINE_KEY = "Outlines";

    /**
     * Map key for the LabelFormat only; the XML element actually read for labels is SectionLabels.
     */
    protected static final String PROPERTY_LABELS_KEY = "LabelFormat";

    /**
     * Returns null when xmlElement is null; otherwise always returns a PiePlot or Pie3DPlot.
     */
    public static Plot createPlot( String key, XmlElement xmlElement )
    {
        PiePlot piePlot = null;
        if ( xmlElement != null )
        {
            XmlElement dataDisplay = null;
            XmlElement foreground = null;
            XmlElement background = null;
            XmlElement nullDataMessage = null;
            // A FileFormatError from any lookup ends this block, so every later lookup stays null
            // too; for example, if the DataDisplay lookup throws, Foreground, Background and
            // NoDataMessage are also null.
            try
            {
                dataDisplay = XmlUtils.getUniqueByName( xmlElement, "DataDisplay" );
                foreground = XmlUtils.getUniqueByName( xmlElement, "Foreground" );
                background = XmlUtils.getUniqueByName( xmlElement, "Background" );
                nullDataMessage = XmlUtils.getUniqueByName( xmlElement, "NoDataMessage" );
            }
            catch ( FileFormatError e )
            {}

            // getProperties accepts a null dataDisplay and still returns both entries, built from
            // defaults.
            Map<String, Object> properties = getProperties( key, dataDisplay );

            // These casts depend on getProperties storing an Outline and a LabelFormat under these
            // two keys.
            Outline outline = (Outline) properties.get( PROPERTY_OUTLINE_KEY );

            LabelFormat labelFormat = (LabelFormat) properties.get( PROPERTY_LABELS_KEY );

            // This Explode comes from directly under the plot element, not under DataDisplay, and
            // is passed on to each section.
            XmlElement explodeElement = ParseUtilities.getUniqueChild( xmlElement, "Explode" );
            Explode explode = Explode.create( key, "default", explodeElement );

            // is3DPlot gives false when the ThreeDimensional attribute is absent.
            if ( is3DPlot( xmlElement ) )
            {
                // Ignore and PieLayout are found with getByNameV2; getIgnore and getLayout return
                // null when the list is empty.
                piePlot = new Pie3DPlot( 
                    getForegroundOpacity( key, "pie", foreground ), 
                    getBackground( key, "pie", background ),
                    getNoDataMessage( key, "pie", nullDataMessage ),
                    getIgnore( AppXmlUtils.getByNameV2( xmlElement, "Ignore", false ) ),
                    getLayout( AppXmlUtils.getByNameV2( xmlElement, "PieLayout", false ) ),
                    explode, outline, labelFormat,
                    getPieSections( key, "pie", dataDisplay, explode ) );
            }
            else
            {
                piePlot = new PiePlot( 
                    getForegroundOpacity( key, "pie", foreground ),
                    getBackground( key, "pie", background ), 
                    getNoDataMessage( key, "pie", nullDataMessage ),
                    getIgnore( AppXmlUtils.getByNameV2( xmlElement, "Ignore", false ) ),
                    getLayout( AppXmlUtils.getByNameV2( xmlElement, "PieLayout", false ) ),
                    explode, outline, labelFormat,
                    getPieSections( key, "pie", dataDisplay, explode ) );
            }
        }
        return piePlot;
    }

    /**
     * Reads only the first element of the list and returns null for an empty list; the list itself
     * must not be null.
     */
    protected static PieLayout getLayout( List<XmlElement> list )
    {
        PieLayout ret = null;
        if ( list.size() > 0 )
        {
            XmlElement element = list.get( 0 );
            
            Double startAngle = ParseUtilities.getNumber( element.getBaseAttrValue( "StartAngle" ) );
            // Direction is true only for "Anti-Clockwise", ignoring case; a missing or different
            // value gives false.
            boolean direction = "Anti-Clockwise".equalsIgnoreCase( element.getBaseAttrValue( "Direction" ) );
            Double depthFactor = ParseUtilities.getNumber( element.getBaseAttrValue( "DepthFactor" ) );
            
            // Both ends of the range are accepted, so 0 and 1 are kept; 1.5 logs a warning and
            // becomes null, as does a missing or non-numeric value.
            if ( depthFactor == null )
            {
                depthFactor = null;
            }
            else if ( depthFactor < 0 || depthFactor > 1 )
            {
                m_cLog.warn( "getLayout(List): The Depth factor (value = " + depthFactor +
                                ") cannot be less than 0 or greater than 1. Setting the Depth factor to the default value." );
                depthFactor = null;
            }
            else
            {
                depthFactor = new Double( depthFactor );
            }
            
            ret = new PieLayout( startAngle, direction, depthFactor );
        }
        return ret;
    }
    
    /**
     * Uses only the first element and returns null for an empty list.
     */
    protected static PieIgnore getIgnore( List<XmlElement> list )
    {
        PieIgnore ret = null;
        if ( list.size() > 0 )
        {
            XmlElement element = list.get( 0 );
            
            // Each flag is true only when its attribute is "true", ignoring case; a missing
            // attribute means false.
            boolean zeroValues = "true".equalsIgnoreCase( element.getBaseAttrValue( "ZeroValues" ) );
            boolean nullValues = "true".equalsIgnoreCase( element.getBaseAttrValue( "NullValues" ) );

            ret = new PieIgnore( zeroValues, nullValues );
        }
        return ret;
    }
    
    /**
     * Always returns a map with both the Outline and the LabelFormat entries, whatever the XML
     * holds.
     */
    protected static Map<String, Object> getProperties( String key, XmlElement dataDisplay )
    {
        Map<String, Object> retValue = new HashMap<String, Object>();

        XmlElement propertiesElement = null;
        XmlElement outlinesElement = null;
        XmlElement labelElement = null;
        // A FileFormatError leaves null every element not yet found; for example, if the Outlines
        // lookup succeeds and the SectionLabels lookup throws, the outline is kept and the labels
        // fall back to their defaults.
        try
        {
            if ( dataDisplay != null )
            {
                propertiesElement = XmlUtils.getUniqueByName( dataDisplay, "Properties" );

                if ( propertiesElement != null )
                {
                    outlinesElement = XmlUtils.getUniqueByName( propertiesElement, PROPERTY_OUTLINE_KEY );
                    labelElement = XmlUtils.getUniqueByName( propertiesElement, "SectionLabels" );
                }
            }
        }
        catch ( FileFormatError e1 )
        {}

        // Outline.create receives null when there is no Outlines element.
        retValue.put( PROPERTY_OUTLINE_KEY, Outline.create( key, "pie.default", outlinesElement ) );

        // The defaults are visible labels with the format "{Name} = {Value} ({Percent})".
        boolean showLabels = true;
        String labelFormat = "{Name} = {Value} ({Percent})";
        if ( labelElement != null )
        {
            // Labels are hidden only when Visible is "false", ignoring case; a missing or any
            // other value keeps them shown.
            showLabels = !"false".equalsIgnoreCase( labelElement.getBaseAttrValue( "Visible" ) );

            // Keep the default format defined above when no Format attribute is given
            if ( labelElement.getBaseAttrValue( "Format" ) != null )
            {
                labelFormat = labelElement.getBaseAttrValue( "Format" );
            }
               
        }
        // These I18n names are fixed to "pie.default.labels..." and do not depend on any prefix.
        retValue.put( PROPERTY_LABELS_KEY, new LabelFormat( new I18nBoolean( key, "pie.default.labels.visible", showLabels ), 
                                                            new I18nString( key, "pie.default.labels.format", labelFormat ) ) );

        return retValue;
    }

    /**
     * The map is keyed by SectionID, so a later section with the same ID replaces an earlier one.
     * Sections without a SectionID are dropped. The result is empty when dataDisplay or
     * PieSections is missing or when the lookup throws.
     */
    protected static Map<String, PieSection> getPieSections( String key, String prefix, XmlElement dataDisplay, Explode defExplode )
    {
        Map<String, PieSection> retValue = new HashMap<String, PieSection>();

        if ( dataDisplay != null )
        {
            XmlElement pieSections = null;
            try
            {
                pieSections = XmlUtils.getUniqueByName( dataDisplay, "PieSections" );
            }
            catch ( FileFormatError e )
            {}

            if ( pieSections != null )
            {
                List<XmlElement> seriesList = AppXmlUtils.getByNameV2( pieSections, "Section", false );
                for ( int i = 0; i < seriesList.size(); i++ )
                {
                    PieSection section = createSection( key, prefix, seriesList.get( i ), defExplode );
                    if ( section != null )
                    {
                        retValue.put( section.getId(), section );
                    }
                }
            }
        }

        return retValue;
    }

    /**
     * Returns null when SectionID is missing. Property names are built as prefix.section.<id>; for
     * example, prefix "pie" and ID "A" give "pie.section.A.label" and "pie.section.A.color".
     */
    private static PieSection createSection( String key, String prefix, XmlElement element, Explode defExplode )
    {
        PieSection section = null;

        String sectionID = element.getBaseAttrValue( "SectionID" );

        if ( sectionID == null )
        {
            m_cLog.warn( "createSection(XmlElement): A pie section is specified without the required \"SectionID\" property. Ignoring the section definition." );
        }
        else
        {
            String label = element.getBaseAttrValue( "Label" );
            String color = element.getBaseAttrValue( "Color" );

            XmlElement explodeElement = null;
            // A FileFormatError leaves explodeElement null, and Explode.create still receives
            // defExplode.
            try
            {
                explodeElement = XmlUtils.getUniqueByName( element, "Explode" );
            }
            catch ( FileFormatError e )
            {}

            Explode explode = Explode.create( key, prefix + ".section." + sectionID, explodeElement, defExplode );

            section = new PieSection( sectionID, new I18nString( key, prefix + ".section." + sectionID + ".label", label ),
                                      new I18nColor( key, prefix + ".section." + sectionID + ".color", color ), explode );
        }

        return section;
    }
}
