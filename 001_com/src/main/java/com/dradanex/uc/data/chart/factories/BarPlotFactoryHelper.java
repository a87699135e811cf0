/*
 * Chooses and builds the concrete bar plot class from three inputs: the base type, the plot type
 * and whether a 3D plot was requested. Only a Text base produces 3D plots (Bar3DPlot and
 * Bar3DStackedPlot), and only those two receive the axes-wall properties. Every other combination
 * yields a 2D class and logs a warning whenever the request cannot be met as given. Number and
 * Time bases support only regular and clustered layouts and turn layered and stacked requests into
 * their regular class.
 */
package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.core.plots.bar.Bar3DPlot;
import com.dradanex.uc.data.chart.core.plots.bar.Bar3DStackedPlot;
import com.dradanex.uc.data.chart.core.plots.bar.BarGradient;
import com.dradanex.uc.data.chart.core.plots.bar.BarLayeredPlot;
import com.dradanex.uc.data.chart.core.plots.bar.BarPlot;
import com.dradanex.uc.data.chart.core.plots.bar.BarSeries;
import com.dradanex.uc.data.chart.core.plots.bar.BarStackedPlot;
import com.dradanex.uc.data.chart.core.plots.bar.BarTSClusteredPlot;
import com.dradanex.uc.data.chart.core.plots.bar.BarTSPlot;
import com.dradanex.uc.data.chart.core.plots.bar.BarXYClusteredPlot;
import com.dradanex.uc.data.chart.core.plots.bar.BarXYPlot;
import com.dradanex.uc.data.chart.core.structures.AxesWallProperties;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BarPlotFactoryHelper {
	private static final Logger m_cLog = LoggerFactory.getLogger(BarPlotFactoryHelper.class);

	/**
	 * The case labels are the int constants of AxisPlotFactory and BarPlotFactory; a value outside
	 * them reaches a default branch and yields null. The return type is BarPlot, so each class
	 * built here must be assignable to it.
	 */
	protected static BarPlot createPlot(
			final boolean is3D, final int baseType, final int plotType,
			final I18nDouble foregroundOpacity, final Background backgroundFill, final NoDataMessage noDataMessage, final I18nRectangleInsets axisOffsets, I18nBoolean orientationVertical,
			final RangeProperties range, final DomainProperties domain, final AxesWallProperties wallProperties,
			final I18nColor defaultColor, final I18nColor baseGradient, final BarGradient defaultGradient, final Outline defaultOutlines, final Map<String, BarSeries> barSeries) {
		BarPlot plot;
		switch (baseType) {
			// Text base: the only branch where is3D can select a 3D class.
			case AxisPlotFactory.BASE_TYPE_TEXT:
				switch (plotType) {
					case BarPlotFactory.PLOT_TYPE_REGULAR:
						// For example, a Regular plot with is3D true gives Bar3DPlot with the wall
						// properties, while is3D false gives a plain BarPlot that never receives
						// them.
						if (is3D) {
							plot = new Bar3DPlot(foregroundOpacity, backgroundFill, noDataMessage,
									axisOffsets, orientationVertical, range, domain,
									defaultOutlines, defaultGradient, defaultColor, baseGradient,
									barSeries, wallProperties);
						}
						else {
							plot = new BarPlot(foregroundOpacity, backgroundFill, noDataMessage,
									axisOffsets, orientationVertical, range, domain,
									defaultOutlines, defaultGradient, defaultColor, baseGradient,
									barSeries);
						}
						break;
					case BarPlotFactory.PLOT_TYPE_LAYERED:
						if (is3D) {
							// The warning is for information only; the layered plot below is built
							// whether or not 3D was requested.
							m_cLog.warn("createPlot(...): Layered Bar plot cannot be \"3 dimensional\". Creating a 2 dimensional Layered bar plot.");
						}
						plot = new BarLayeredPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					case BarPlotFactory.PLOT_TYPE_STACKED:
						if (is3D) {
							plot = new Bar3DStackedPlot(foregroundOpacity, backgroundFill, noDataMessage,
									axisOffsets, orientationVertical, range, domain,
									defaultOutlines, defaultGradient, defaultColor, baseGradient,
									barSeries, wallProperties);
						}
						else {
							plot = new BarStackedPlot(foregroundOpacity, backgroundFill, noDataMessage,
									axisOffsets, orientationVertical, range, domain,
									defaultOutlines, defaultGradient, defaultColor, baseGradient,
									barSeries);
						}
						break;
					case BarPlotFactory.PLOT_TYPE_CLUSTERED:
						// Clustered needs a Number or Time base. With Text it falls back to a 2D
						// BarPlot, and a 3D request is dropped without a separate warning.
						m_cLog.warn("createPlot(...): Clustered Bar plot cannot be created with base type as \"Text\". Creating a Regular bar plot.");
						plot = new BarPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					default :
						plot = null;
						break;
				}
				break;
			// Number base: every layout yields BarXYPlot except Clustered, which yields
			// BarXYClusteredPlot, and 3D is never honoured.
			case AxisPlotFactory.BASE_TYPE_NUMBER:
				switch (plotType) {
					case BarPlotFactory.PLOT_TYPE_REGULAR:
						if (is3D) {
							m_cLog.warn("createPlot(...): Regular Bar plot with base type as Number cannot be \"3 dimensional\". Creating a 2 dimensional Regular bar plot.");
						}
						plot = new BarXYPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					case BarPlotFactory.PLOT_TYPE_LAYERED:
						// Layered and Stacked requests log only this base-type warning, even when
						// 3D was also requested.
						m_cLog.warn("createPlot(...): Layered Bar plot cannot be created with base type as \"Number\". Creating a Regular bar plot.");
						plot = new BarXYPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					case BarPlotFactory.PLOT_TYPE_STACKED:
						m_cLog.warn("createPlot(...): Stacked Bar plot cannot be created with base type as \"Number\". Creating a Regular bar plot.");
						plot = new BarXYPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					case BarPlotFactory.PLOT_TYPE_CLUSTERED:
						if (is3D) {
							m_cLog.warn("createPlot(...): Clustered Bar plot with base type as Number cannot be \"3 dimensional\". Creating a 2 dimensional Clustered bar plot.");
						}
						plot = new BarXYClusteredPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					default :
						plot = null;
						break;
				}
				break;
			// The Time base follows the Number branch, using BarTSPlot and BarTSClusteredPlot. For
			// example, Stacked with is3D true logs one warning about Stacked on a Time base and
			// returns a 2D BarTSPlot.
			case AxisPlotFactory.BASE_TYPE_TIME:
				switch (plotType) {
					case BarPlotFactory.PLOT_TYPE_REGULAR:
						if (is3D) {
							m_cLog.warn("createPlot(...): Regular Bar plot with base type as Time cannot be \"3 dimensional\". Creating a 2 dimensional Regular bar plot.");
						}
						plot = new BarTSPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					case BarPlotFactory.PLOT_TYPE_LAYERED:
						m_cLog.warn("createPlot(...): Layered Bar plot cannot be created with base type as \"Time\". Creating a Regular bar plot.");
						plot = new BarTSPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					case BarPlotFactory.PLOT_TYPE_STACKED:
						m_cLog.warn("createPlot(...): Stacked Bar plot cannot be created with base type as \"Time\". Creating a Regular bar plot.");
						plot = new BarTSPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					case BarPlotFactory.PLOT_TYPE_CLUSTERED:
						// As with the Number base, a 3D clustered request only produces a warning,
						// and the 2D clustered class is still built.
						if (is3D) {
							m_cLog.warn("createPlot(...): Clustered Bar plot with base type as Time cannot be \"3 dimensional\". Creating a 2 dimensional Clustered bar plot.");
						}
						plot = new BarTSClusteredPlot(foregroundOpacity, backgroundFill, noDataMessage,
								axisOffsets, orientationVertical, range, domain,
								defaultOutlines, defaultGradient, defaultColor, baseGradient,
								barSeries);
						break;
					default :
						plot = null;
						break;
				}
				break;
			default :
				plot = null;
				break;
		}
		return plot;
	}
}
