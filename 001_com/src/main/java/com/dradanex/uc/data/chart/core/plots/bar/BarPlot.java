/*
 * Builds a JFreeChart category bar plot and styles its bars from the stored outline, gradient and
 * per-series colour settings. plot turns the data provider's output into a category dataset,
 * attaches a CustomBarRenderer, reads back the series names and passes them to setupPlot.
 * setupPlot sets up the outline and legend, then chooses solid or gradient paints. Both paint
 * paths get their colours from setupSeriesColors, keyed by series ID and applied to renderer
 * indices in list order. Subclasses reuse these helpers and settings but build their own dataset,
 * axes and renderer.
 */
package com.dradanex.uc.data.chart.core.plots.bar;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.labelgen.CustomCategoryLegendLabelGenerator;
import com.dradanex.uc.data.chart.core.plots.AxisPlot;
import com.dradanex.uc.data.chart.core.renderer.bar.CustomBarRenderer;
import com.dradanex.uc.data.chart.core.renderer.bar.ICustomBarRenderer;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.StandardGradientPaintTransformer;

public class BarPlot extends AxisPlot {

    /**
     * Last-resort gradient base colour, used when neither the series nor the plot supplies one.
     */
    private static final Color DEFAULT_GRADIENT_BASE_COLOR = Color.LIGHT_GRAY;
    private final Outline m_cOutline;
    private final BarGradient m_cBarGradientProperties;
    /**
     * Colour for available series that have no entry in the series map; when it resolves to null,
     * setupSeriesColors defers entirely to the inherited colour assignment.
     */
    private final I18nColor m_cDefaultColor;
    private final I18nColor m_cDefaultGradientBaseColor;
    /**
     * Per-series settings keyed by series ID; a dataset series whose name is not a key here gets
     * plot-level defaults for colour and gradient base colour.
     */
    private final Map<String, BarSeries> m_cBarSeriesProperties;

    public BarPlot(final I18nDouble dOpacity, final Background cBackground, final NoDataMessage cNoDataMessage,
                   final I18nRectangleInsets cAxisOffset, final I18nBoolean bVerticalOrientation, final RangeProperties cRangeProperties,
                   final DomainProperties cDomainProperties, final Outline cOutline, final BarGradient cBarGradient,
                   final I18nColor cDefaultColor, final I18nColor cDefaultGradientBaseColor, final Map<String, BarSeries> cBarSeriesProperties) {
        super(dOpacity, cBackground, cNoDataMessage, cAxisOffset, bVerticalOrientation, cRangeProperties, cDomainProperties);
        m_cOutline = cOutline;
        m_cBarGradientProperties = cBarGradient;
        m_cDefaultColor = cDefaultColor;
        m_cDefaultGradientBaseColor = cDefaultGradientBaseColor;
        m_cBarSeriesProperties = cBarSeriesProperties;
    }

    public BarGradient getBarGradientProperties() {
        return m_cBarGradientProperties;
    }

    /**
     * Resolved from the I18n holder on every call; setupGradientBarSeries treats a null result by
     * falling back to DEFAULT_GRADIENT_BASE_COLOR.
     */
    public Color getDefaultGradientBaseColor() {
        return m_cDefaultGradientBaseColor.getValue();
    }

    public Map<String, BarSeries> getBarSeriesProperties() {
        return m_cBarSeriesProperties;
    }

    public Color getDefaultColor() {
        return m_cDefaultColor.getValue();
    }

    public Outline getOutline() {
        return m_cOutline;
    }

    @Override
    public Plot plot(final IDataProvider cDataProvider, final IFilterSet cFilters,
                     final IFileProvider cFileProvider, final DataLink cDataLink)
            throws Exception {
        // The dataset is built first because the series names are read back from it, letting
        // setupPlot match renderer indices to the configured series.
        final CategoryDataset dataset = DataSource.createCategoryDataset(cDataProvider, cFilters, cDataLink);
        final CategoryPlot plot = new CategoryPlot(dataset, new CategoryAxis(), new NumberAxis(),
                new CustomBarRenderer());
        final List<String> availableSeries = getAvailableSeries(dataset);
        setupPlot(plot, availableSeries, cFileProvider, cDataLink);
        return plot;
    }

    /**
     * Overload for category plots: the shared axis-plot setup runs first, then the renderer is
     * configured; the renderer is cast to BarRenderer without a check, so any renderer attached in
     * plot must extend it.
     */
    protected void setupPlot(final CategoryPlot cPlot, final List<String> cAvailableSeries,
                             final IFileProvider cFileProvider, final DataLink cLink) {
        super.setupPlot(cPlot, cFileProvider, cLink);
        final BarRenderer cRenderer = (BarRenderer) cPlot.getRenderer();
        final Outline cOutline = getOutline();
        if (cOutline.isVisible()) {
            cRenderer.setDrawBarOutline(true);
            // The outline width is narrowed to float because BasicStroke takes a float width.
            cRenderer.setBaseOutlineStroke(new BasicStroke((float) cOutline.getWidth()));
            cRenderer.setBaseOutlinePaint(cOutline.getColor());
        } else {
            // Outline drawing is switched off explicitly rather than left to the renderer's
            // default.
            cRenderer.setDrawBarOutline(false);
        }
        //set default legend color label generator
        cRenderer.setLegendItemLabelGenerator(new CustomCategoryLegendLabelGenerator(getBarSeriesProperties()));
        //check if need gradient
        final BarGradient cBarGradient = getBarGradientProperties();
        // A null gradient object is handled the same as a hidden one and leads to plain solid
        // paints.
        if (cBarGradient != null && cBarGradient.isVisible()) {
            // JFreeChart's bar renderer passes each GradientPaint through this transformer against
            // the bar's bounds when drawing, so the gradient type chosen here decides how the
            // colours run across each bar.
            cRenderer.setGradientPaintTransformer(
                    new StandardGradientPaintTransformer(cBarGradient.getGradientType())
            );
            setupGradientBarSeries(cRenderer, cAvailableSeries);
        } else {
            setupBarSeries(cRenderer, cAvailableSeries);
        }
    }

    /**
     * Solid paints by position: the k-th name in the list sets renderer series index k. If the
     * colour map has no entry for a name, null is passed as that index's paint.
     */
    protected void setupBarSeries(final AbstractRenderer cRenderer, final List<String> cAvailableSeries) {
        final Map<String, Color> cSeriesColors = setupSeriesColors(cAvailableSeries, getBarSeriesProperties());
        for (int k = 0; k < cAvailableSeries.size(); k++) {
            cRenderer.setSeriesPaint(k, cSeriesColors.get(cAvailableSeries.get(k)));
        }
    }

    protected void setupGradientBarSeries(final AbstractRenderer cRenderer, final List<String> cAvailableSeries) {
        final Map<String, BarSeries> cBarSeriesProperties = getBarSeriesProperties();
        final Map<String, Color> cSeriesColors = setupSeriesColors(cAvailableSeries, cBarSeriesProperties);
        // Forward direction runs from the series colour to the base colour; any other direction
        // value swaps the two ends.
        final boolean bUseColor = getBarGradientProperties().getDirection() == BarGradient.DIRECTION_FORWARD;
        final Color cDefaultGradientBaseColor = getDefaultGradientBaseColor();
        // Base colour precedence per series is the series' own gradient base colour, then the plot
        // default, then light gray. Example: series A sets none and the plot default resolves to
        // null, so A's gradient ends in LIGHT_GRAY.
        final Color cFallbackBaseColor = (cDefaultGradientBaseColor != null) ? cDefaultGradientBaseColor :
                DEFAULT_GRADIENT_BASE_COLOR;

        for (int k = 0; k < cAvailableSeries.size(); k++) {
            final BarSeries cSeries = cBarSeriesProperties.get(cAvailableSeries.get(k));
            final Color cSeriesGradientBaseColor = (cSeries != null) ? cSeries.getGradientBaseColor() : null;
            final Color cBaseColor = (cSeriesGradientBaseColor != null) ? cSeriesGradientBaseColor :
                    cFallbackBaseColor;
            final Paint cGPaint;
            if (bUseColor) {
                // Both gradient points are (0,0); the transformer installed in setupPlot supplies
                // bar-relative points at draw time, so these coordinates never reach the screen as
                // given.
                cGPaint = new GradientPaint(0f, 0f, cSeriesColors.get(cAvailableSeries.get(k)), 0f, 0f,
                        cBaseColor);
            } else {
                cGPaint = new GradientPaint(0f, 0f, cBaseColor, 0f, 0f,
                        cSeriesColors.get(cAvailableSeries.get(k)));
            }
            cRenderer.setSeriesPaint(k, cGPaint);
        }
        ((ICustomBarRenderer) cRenderer).setupCustomLegendProvider(cSeriesColors);
    }

    /**
     * With a default colour set, each available name takes its configured colour when the map has
     * an entry for it, otherwise the default. Example: names [A, B], map holds only A coloured
     * red, default blue, giving {A: red, B: blue}. A name repeated in the list just rewrites its
     * own key. With no default colour the inherited assignment is returned unchanged.
     */
    @Override
    protected Map<String, Color> setupSeriesColors(final List<String> cAvailableSeries,
                                                   final Map<String, ? extends Series> cSeriesMap) {
        final Map<String, Color> cSeriesColors;
        if (getDefaultColor() == null) {
            cSeriesColors = super.setupSeriesColors(cAvailableSeries, cSeriesMap);
        } else {
            cSeriesColors = new HashMap<String, Color>();
            final Color cDefaultColor = getDefaultColor();
            for (int k = 0; k < cAvailableSeries.size(); k++) {
                final Series cSeries = cSeriesMap.get(cAvailableSeries.get(k));
                // The default replaces only names missing from the map; an entry whose own colour
                // resolves to null keeps that null.
                final Color cSeriesColor = (cSeries != null) ? cSeries.getColor() : cDefaultColor;
                cSeriesColors.put(cAvailableSeries.get(k), cSeriesColor);
            }
        }
        return cSeriesColors;
    }
}
