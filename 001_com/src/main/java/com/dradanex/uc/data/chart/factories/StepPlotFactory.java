/*
 * Builds a step plot from XML and picks a time-series, text-category or numeric XY variant by base
 * type. The default colour and stroke width come from DataDisplay/Defaults. They are passed to the
 * plot and also used as fallbacks when StepSeries.create builds each series under
 * DataDisplay/StepSeries. The remaining settings come from inherited helpers, all with the prefix
 * "area", while defaults and series use "step". The result is null when the element is null or the
 * base type matches none of the three cases.
 */
package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.core.plots.Plot;
import com.dradanex.uc.data.chart.core.plots.step.StepPlot;
import com.dradanex.uc.data.chart.core.plots.step.StepSeries;
import com.dradanex.uc.data.chart.core.plots.step.StepTSPlot;
import com.dradanex.uc.data.chart.core.plots.step.StepXYPlot;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.HashMap;
import java.util.Map;

public class StepPlotFactory
    extends AxisPlotFactory
{

    /**
     * The DataDisplay child is looked up again for each of the three helpers that need it.
     */
    public static Plot createPlot( String key, XmlElement xmlElement )
    {
        Plot plot = null;
        if ( xmlElement != null )
        {
            // Get defaults applied to series with no
            // series specific definitions. 
            I18nColor color = getDefaultColor( key, "step", ParseUtilities.getUniqueChild( xmlElement, "DataDisplay" ) );
            // The stroke and colour are computed before the series because getStepSeries uses them
            // as per-series fallbacks.
            I18nDouble stroke = getDefaultStroke( key, "step", ParseUtilities.getUniqueChild( xmlElement, "DataDisplay" ) );

            // Get the series definitions.
            Map<String, Series> series = getStepSeries( key, "step", ParseUtilities.getUniqueChild( xmlElement, "DataDisplay" ), color, stroke );

            // Now construct the plot object
            switch ( getBaseType( xmlElement ) )
            {
                // A time base gives StepTSPlot, a text base gives StepPlot and a number base gives
                // StepXYPlot; there is no default branch, so any other value leaves plot null.
                case BASE_TYPE_TIME:
                    // All three variants take the same arguments in the same order; only the class
                    // differs.
                    plot = new StepTSPlot( getForegroundOpacity( key, "area", ParseUtilities.getUniqueChild( xmlElement, "Foreground" ) ),
                                           getBackground( key, "area", ParseUtilities.getUniqueChild( xmlElement, "Background" ) ),
                                           getNoDataMessage( key, "area", ParseUtilities.getUniqueChild( xmlElement, "NoDataMessage" ) ),
                                           getAxisOffset( key, "area", ParseUtilities.getUniqueChild( xmlElement, "AxisOffset" ) ),
                                           isVerticalOrientation( key, "area", ParseUtilities.getUniqueChild( xmlElement, "PlotOrientation" ) ),
                                           RangeProperties.create( key, "area", ParseUtilities.getUniqueChild( xmlElement, "RangeProperties" ) ),
                                           DomainProperties.create( key, "area", ParseUtilities.getUniqueChild( xmlElement, "DomainProperties" ) ),
                                           stroke, color, series );
                    break;
                case BASE_TYPE_TEXT:
                    plot = new StepPlot( getForegroundOpacity( key, "area", ParseUtilities.getUniqueChild( xmlElement, "Foreground" ) ),
                                         getBackground( key, "area", ParseUtilities.getUniqueChild( xmlElement, "Background" ) ),
                                         getNoDataMessage( key, "area", ParseUtilities.getUniqueChild( xmlElement, "NoDataMessage" ) ),
                                         getAxisOffset( key, "area", ParseUtilities.getUniqueChild( xmlElement, "AxisOffset" ) ),
                                         isVerticalOrientation( key, "area", ParseUtilities.getUniqueChild( xmlElement, "PlotOrientation" ) ),
                                         RangeProperties.create( key, "area", ParseUtilities.getUniqueChild( xmlElement, "RangeProperties" ) ),
                                         DomainProperties.create( key, "area", ParseUtilities.getUniqueChild( xmlElement, "DomainProperties" ) ),
                                         stroke, color, series );
                    break;
                case BASE_TYPE_NUMBER:
                    plot = new StepXYPlot( getForegroundOpacity( key, "area", ParseUtilities.getUniqueChild( xmlElement, "Foreground" ) ),
                                           getBackground( key, "area", ParseUtilities.getUniqueChild( xmlElement, "Background" ) ),
                                           getNoDataMessage( key, "area", ParseUtilities.getUniqueChild( xmlElement, "NoDataMessage" ) ),
                                           getAxisOffset( key, "area", ParseUtilities.getUniqueChild( xmlElement, "AxisOffset" ) ),
                                           isVerticalOrientation( key, "area", ParseUtilities.getUniqueChild( xmlElement, "PlotOrientation" ) ),
                                           RangeProperties.create( key, "area", ParseUtilities.getUniqueChild( xmlElement, "RangeProperties" ) ),
                                           DomainProperties.create( key, "area", ParseUtilities.getUniqueChild( xmlElement, "DomainProperties" ) ),
                                           stroke, color, series );
                    break;
            }
        }
        return plot;
    }

    /**
     * StrokeWidth is read from the Defaults child and is 1.0 when absent; the name is, for
     * example, "step.default.stroke.width".
     */
    protected static I18nDouble getDefaultStroke( String key, String prefix, XmlElement xmlElement )
    {
        double stroke = ParseUtilities.getAttr( ParseUtilities.getUniqueChild( xmlElement, "Defaults" ), "StrokeWidth", 1.0d );
        return new I18nDouble( key, prefix + ".default.stroke.width", stroke );
    }

    /**
     * The colour is null when Defaults or its Color attribute is missing, and that null is still
     * wrapped in an I18nColor.
     */
    protected static I18nColor getDefaultColor( String key, String prefix, XmlElement xmlElement )
    {
        String color = ParseUtilities.getAttr( ParseUtilities.getUniqueChild( xmlElement, "Defaults" ), "Color", null );
        return new I18nColor( key, prefix + ".default.color", color );
    }

    /**
     * The map is keyed by series ID, so a duplicate ID replaces the earlier series. Null results
     * from StepSeries.create are skipped, and the map is empty when there is no StepSeries
     * element.
     */
    protected static Map<String, Series> getStepSeries( String key, String prefix, XmlElement xmlElement, I18nColor defaultColor, I18nDouble defaultStroke )
    {
        Map<String, Series> retValue = new HashMap<String, Series>();

        XmlElement stepSeries = ParseUtilities.getUniqueChild( xmlElement, "StepSeries" );
        if ( stepSeries != null )
        {
            for ( XmlElement element : AppXmlUtils.getByNameV2( stepSeries, "Series", false ) )
            {
                StepSeries series = StepSeries.create( key, prefix, element, defaultColor, defaultStroke );
                if ( series != null )
                {
                    retValue.put( series.getId(), series );
                }
            }
        }

        return retValue;
    }
}
