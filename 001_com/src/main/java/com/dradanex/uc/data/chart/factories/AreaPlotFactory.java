/*
 * Builds an area plot from its XML element and picks the plot class from the element's BaseType:
 * Text gives AreaPlot, Number gives AreaXYPlot and Time gives AreaTSPlot. Every part of the plot
 * is read under the settings key "area". The DataDisplay child is looked up once and supplies both
 * the default outlines and the series map, whose entries are keyed by series id. A null plot
 * element yields a null plot.
 */
package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.core.plots.Plot;
import com.dradanex.uc.data.chart.core.plots.area.AreaPlot;
import com.dradanex.uc.data.chart.core.plots.area.AreaSeries;
import com.dradanex.uc.data.chart.core.plots.area.AreaTSPlot;
import com.dradanex.uc.data.chart.core.plots.area.AreaXYPlot;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getBaseType, getAxisOffset and isVerticalOrientation are inherited from AxisPlotFactory; the
 * other property readers called here are inherited from further up the hierarchy.
 */
public class AreaPlotFactory extends AxisPlotFactory {

	/**
	 * @param sourceId     the render properties language bundle identifier
	 * @param iAreaPlot    the plot element
	 * @return the an AreaPlot instance as defined by the given element
	 */
	public static Plot createPlot(final String sourceId, final XmlElement iAreaPlot) {
		final Plot plot;
		if (iAreaPlot != null) {
			final XmlElement iDataDisplay = ParseUtilities.getUniqueChild(iAreaPlot, "DataDisplay");
			// The outlines are built once, under "area.default", and passed unchanged to whichever
			// constructor the switch picks.
			final Outline defaultOutlines = getProperties(sourceId, "area", iDataDisplay);
			
			// getBaseType treats a missing or unrecognised BaseType as Text and logs a warning for
			// an unrecognised one. It matches case-sensitively, so "number" also ends up as an
			// AreaPlot.
			switch (getBaseType(iAreaPlot)) {
				case BASE_TYPE_TEXT:
					// The three constructors take the same arguments in the same order and differ
					// only in plot class, so any change to one argument list has to be made to the
					// other two as well.
					plot = new AreaPlot(
							getForegroundOpacity(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "Foreground")),
							getBackground(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "Background")),
							getNoDataMessage(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "NoDataMessage")),
							getAxisOffset(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "AxisOffset")),
							isVerticalOrientation(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "PlotOrientation")),
							RangeProperties.create(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "RangeProperties")),
							DomainProperties.create(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "DomainProperties")),
							defaultOutlines,
							getAreaSeries(sourceId, "area", iDataDisplay));
					break;
				case BASE_TYPE_NUMBER:
					plot = new AreaXYPlot(
							getForegroundOpacity(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "Foreground")),
							getBackground(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "Background")),
							getNoDataMessage(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "NoDataMessage")),
							getAxisOffset(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "AxisOffset")),
							isVerticalOrientation(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "PlotOrientation")),
							RangeProperties.create(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "RangeProperties")),
							DomainProperties.create(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "DomainProperties")),
							defaultOutlines,
							getAreaSeries(sourceId, "area", iDataDisplay));
					break;
				case BASE_TYPE_TIME:
					plot = new AreaTSPlot(
							getForegroundOpacity(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "Foreground")),
							getBackground(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "Background")),
							getNoDataMessage(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "NoDataMessage")),
							getAxisOffset(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "AxisOffset")),
							isVerticalOrientation(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "PlotOrientation")),
							RangeProperties.create(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "RangeProperties")),
							DomainProperties.create(sourceId, "area", ParseUtilities.getUniqueChild(iAreaPlot, "DomainProperties")),
							defaultOutlines,
							getAreaSeries(sourceId, "area", iDataDisplay));
					break;
				default :
					plot = null;
					break;
			}
		}
		else {
			plot = null;
		}
		return plot;
	}

	/**
	 * Reads DataDisplay/Properties/Outlines and stores the outline settings under the item key
	 * plus ".default", for example "area.default".
	 */
	protected static Outline getProperties(final String sourceId, final String dataDisplayItemTypeSettingsKey, final XmlElement iDataDisplay) {
		final XmlElement iProperties = ParseUtilities.getUniqueChild(iDataDisplay, "Properties");
		final XmlElement iOutlines = ParseUtilities.getUniqueChild(iProperties, "Outlines");
		return Outline.create(sourceId, dataDisplayItemTypeSettingsKey + ".default", iOutlines);
	}

	/**
	 * Builds one series for each Series child of DataDisplay/AreaSeries and keys it by the id the
	 * series reports. If AreaSeries is absent, the method returns an empty map rather than null.
	 */
	protected static Map<String, Series> getAreaSeries(final String sourceId, final String dataDisplayItemTypeSettingsKey, final XmlElement iDataDisplay) {
		final Map<String, Series> seriesById = new HashMap<String, Series>();
		final XmlElement iAreas = ParseUtilities.getUniqueChild(iDataDisplay, "AreaSeries");
		if (iAreas != null) {
			final List seriesSet = AppXmlUtils.getByNameV2(iAreas, "Series", false);		
			final int size = seriesSet.size();
			for (int i = 0; i < size; i++) {
				final XmlElement iSeries = (XmlElement)seriesSet.get(i);
				// The last argument is null here, whereas the bar factory passes its shared
				// default color and gradient base color to every series.
				final AreaSeries s = AreaSeries.create(sourceId, dataDisplayItemTypeSettingsKey, iSeries, null);
				// A series that create returns as null is skipped. When two series report the same
				// id, only the later one is kept, because put replaces the earlier entry.
				if (s != null) {
					seriesById.put(s.getId(), s);
				}
			}
		}
		return seriesById;
	}

}
