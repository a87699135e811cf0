/*
 * Turns a bar plot XML element into one of several BarPlot variants. createPlot reads whether the
 * plot is 3D, its base type, its plot type and its display properties under the settings key
 * "bar", and leaves the choice of concrete class to BarPlotFactoryHelper. The default color and
 * gradient base color from DataDisplay/Defaults are read first, because the same two objects go
 * both to the plot and to every series that getBarSeries builds. A null plot element yields a null
 * plot.
 */
package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.core.plots.Plot;
import com.dradanex.uc.data.chart.core.plots.bar.BarGradient;
import com.dradanex.uc.data.chart.core.plots.bar.BarPlot;
import com.dradanex.uc.data.chart.core.plots.bar.BarSeries;
import com.dradanex.uc.data.chart.core.structures.AxesWallProperties;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BarPlotFactory extends AxisPlotFactory {

	private static final Logger m_cLog = LoggerFactory.getLogger(BarPlotFactory.class);

	/**
	 * The value associated with the <code>PlotType</code> associated with a Regular plot.
	 */
	protected static final int PLOT_TYPE_REGULAR = 0;
	
	/**
	 * The value associated with the <code>PlotType</code> associated with a Layered plot.
	 */
	protected static final int PLOT_TYPE_LAYERED = 1;
	
	/**
	 * The value associated with the <code>PlotType</code> associated with a Stacked plot.
	 */
	protected static final int PLOT_TYPE_STACKED = 2;
	
	/**
	 * The value associated with the <code>PlotType</code> associated with a Clustered plot.
	 */
	protected static final int PLOT_TYPE_CLUSTERED = 3;
	

	/**
	 * @param sourceId    the render properties language bundle identifier
	 * @param iBarPlot    the plot element
	 * @return the an BarPlot instance as defined by the given element
	 */
	public static Plot createPlot(final String sourceId, final XmlElement iBarPlot) {
		final Plot plot;
		if (iBarPlot != null) {
			final XmlElement iDataDisplay = ParseUtilities.getUniqueChild(iBarPlot, "DataDisplay");
			final I18nColor defaultColor = getDefaultColor(sourceId, "bar", iDataDisplay);
			final I18nColor baseGradient = getBaseGradient(sourceId, "bar", iDataDisplay);

			// All arguments are evaluated before the helper runs, so every property is parsed even
			// when the helper picks a variant that ignores some of them, such as the axes-wall
			// properties on a 2D plot. The axis offset is the only one read under "bar.axis"
			// instead of "bar".
			plot = BarPlotFactoryHelper.createPlot(
					is3DPlot(iBarPlot),
					getBaseType(iBarPlot),
					getPlotType(iBarPlot),
					getForegroundOpacity(sourceId, "bar", ParseUtilities.getUniqueChild(iBarPlot, "Foreground")),
					getBackground(sourceId, "bar", ParseUtilities.getUniqueChild(iBarPlot, "Background")),
					getNoDataMessage(sourceId, "bar", ParseUtilities.getUniqueChild(iBarPlot, "NoDataMessage")),
					getAxisOffset(sourceId, "bar.axis", ParseUtilities.getUniqueChild(iBarPlot, "AxisOffset")),
					isVerticalOrientation(sourceId, "bar", ParseUtilities.getUniqueChild(iBarPlot, "PlotOrientation")),
					RangeProperties.create(sourceId, "bar", ParseUtilities.getUniqueChild(iBarPlot, "RangeProperties")),
					DomainProperties.create(sourceId, "bar", ParseUtilities.getUniqueChild(iBarPlot, "DomainProperties")),
					AxesWallProperties.create(sourceId, "bar", ParseUtilities.getUniqueChild(iBarPlot, "AxesWallProperties")),
					defaultColor,
					baseGradient,
					getDefaultGradient(sourceId, "bar", iDataDisplay),
					getDefaultOutlines(sourceId, "bar", iDataDisplay),
					getBarSeries(sourceId, "bar", iDataDisplay, defaultColor, baseGradient));
		}
		else {
			plot = null;
		}
		return plot;
	}

	/**
	 * Unlike getBaseType, this match ignores case, so "stacked" and "STACKED" both give
	 * PLOT_TYPE_STACKED. A missing PlotType quietly means Regular; any other unknown value, such
	 * as "Grouped", logs a warning and also falls back to Regular.
	 */
	protected static int getPlotType(final XmlElement iPlot) {
		final String plotType = iPlot.getBaseAttrValue("PlotType");
		final int retval;
		if (plotType == null) {
			retval = PLOT_TYPE_REGULAR;
		}
		else if ("Regular".equalsIgnoreCase(plotType)) {
			retval = PLOT_TYPE_REGULAR;
		}
		else if ("Stacked".equalsIgnoreCase(plotType)) {
			retval = PLOT_TYPE_STACKED;
		}
		else if ("Layered".equalsIgnoreCase(plotType)) {
			retval = PLOT_TYPE_LAYERED;
		}
		else if ("Clustered".equalsIgnoreCase(plotType)) {
			retval = PLOT_TYPE_CLUSTERED;
		}
		else {
			m_cLog.warn("getPlotType(XmlElement): Specified plot type value (value = " + plotType + ") is not a valid type value. Setting the plot type to default value.");
			retval = PLOT_TYPE_REGULAR;
		}
		return retval;
	}

	/**
	 * Reads DataDisplay/Properties/Gradients into the default bar gradient, keyed as the item key
	 * plus ".default" ("bar.default" here).
	 */
	protected static BarGradient getDefaultGradient(final String sourceId, final String dataDisplayItemTypeSettingsKey, final XmlElement iDataDisplay) {
		final XmlElement iProperties = ParseUtilities.getUniqueChild(iDataDisplay, "Properties");
		final XmlElement iGradients = ParseUtilities.getUniqueChild(iProperties, "Gradients");
		return BarGradient.create(sourceId, dataDisplayItemTypeSettingsKey + ".default", iGradients);
	}

	/**
	 * Same lookup as the gradient but for the Outlines child; the same "bar.default" string is
	 * also passed to getDefaultGradient and used as the key of the default color.
	 */
	protected static Outline getDefaultOutlines(final String sourceId, final String dataDisplayItemTypeSettingsKey, final XmlElement iDataDisplay) {
		final XmlElement iProperties = ParseUtilities.getUniqueChild(iDataDisplay, "Properties");
		final XmlElement iOutlines = ParseUtilities.getUniqueChild(iProperties, "Outlines");
		return Outline.create(sourceId, dataDisplayItemTypeSettingsKey + ".default", iOutlines);
	}

	protected static I18nColor getDefaultColor(final String sourceId, final String dataDisplayItemTypeSettingsKey, final XmlElement iDataDisplay) {
		final XmlElement iDefaults = ParseUtilities.getUniqueChild(iDataDisplay, "Defaults");
		// The cast makes the call resolve to the String overload of getAttr, the one whose result
		// feeds the I18nColor below.
		final String strColor = ParseUtilities.getAttr(iDefaults, "Color", (String)null);
		return new I18nColor(sourceId, dataDisplayItemTypeSettingsKey + ".default", strColor);
	}

	protected static I18nColor getBaseGradient(final String sourceId, final String dataDisplayItemTypeSettingsKey, final XmlElement iDataDisplay) {
		final XmlElement iDefaults = ParseUtilities.getUniqueChild(iDataDisplay, "Defaults");
		// Same pattern as the default color but for the GradientBaseColor attribute, stored under
		// "bar.default.gradient.color".
		final String strColor = ParseUtilities.getAttr(iDefaults, "GradientBaseColor", (String)null);
		return new I18nColor(sourceId, dataDisplayItemTypeSettingsKey + ".default.gradient.color", strColor);
	}

	/**
	 * Works like the area series reader on DataDisplay/BarSeries, but gives every series the
	 * shared default color and gradient base color. A missing BarSeries child gives an empty map,
	 * a null series is skipped, and for a repeated id the last series wins.
	 */
	protected static Map<String, BarSeries> getBarSeries(final String sourceId, final String dataDisplayItemTypeSettingsKey, final XmlElement iDataDisplay,
			final I18nColor defaultColor, final I18nColor baseGradient) {
		final Map<String, BarSeries> seriesById = new HashMap<String, BarSeries>();
		final XmlElement iSeriesIds = ParseUtilities.getUniqueChild(iDataDisplay, "BarSeries");
		if (iSeriesIds != null) {
			final List seriesSet = AppXmlUtils.getByNameV2(iSeriesIds, "Series", false);		
			final int size = seriesSet.size();
			for (int i = 0; i < size; i++) {
				final XmlElement iSeries = (XmlElement)seriesSet.get(i);
				final BarSeries s = BarSeries.create(sourceId, dataDisplayItemTypeSettingsKey, iSeries, defaultColor, baseGradient);
				if (s != null) {
					seriesById.put(s.getId(), s);
				}
			}
		}
		return seriesById;
	}

}
