/*
 * Numeric XY bar plot and the base for the time-series and clustered XY bar plots. plot builds an
 * interval XY dataset with two NumberAxes and a CustomXYBarRenderer, then calls an XYPlot overload
 * of setupPlot. That overload mirrors BarPlot's category version but works with XYBarRenderer and
 * an XY legend label generator. The solid and gradient paint helpers and series colour logic are
 * inherited from BarPlot, since they accept any AbstractRenderer. Subclasses replace plot to
 * change dataset, axes or renderer and rely on this setupPlot for styling.
 */
package com.dradanex.uc.data.chart.core.plots.bar;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.labelgen.CustomXYLegendLabelGenerator;
import com.dradanex.uc.data.chart.core.renderer.bar.CustomXYBarRenderer;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.awt.BasicStroke;
import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.ui.StandardGradientPaintTransformer;

public class BarXYPlot extends BarPlot {

    /**
     * Adds no fields; every setting is forwarded to BarPlot.
     */
    public BarXYPlot(final I18nDouble dOpacity, final Background cBackground, final NoDataMessage cNoDataMessage,
                     final I18nRectangleInsets cAxisOffset, final I18nBoolean bVerticalOrientation, final RangeProperties cRangeProperties,
                     final DomainProperties cDomainProperties, final Outline cOutline, final BarGradient cBarGradient,
                     final I18nColor cDefaultColor, final I18nColor cDefaultGradientBaseColor, final Map<String, BarSeries> cBarSeriesProperties) {
        super(dOpacity, cBackground, cNoDataMessage, cAxisOffset, bVerticalOrientation, cRangeProperties,
                cDomainProperties, cOutline, cBarGradient, cDefaultColor, cDefaultGradientBaseColor, cBarSeriesProperties);
    }

    @Override
    public Plot plot(final IDataProvider cDataProvider, final IFilterSet cFilters,
                     final IFileProvider cFileProvider, final DataLink cDataLink)
            throws Exception {
        // The dataset comes before the plot because the series names used for paint indexing are
        // read from it.
        final IntervalXYDataset dataset = DataSource.createXYDataset(cDataProvider, cFilters, cDataLink);
        final XYPlot plot = new XYPlot(dataset, new NumberAxis(), new NumberAxis(),
                new CustomXYBarRenderer());
        final List<String> availableSeries = getAvailableSeries(dataset);
        // Passing an XYPlot selects the overload below rather than BarPlot's category version.
        setupPlot(plot, availableSeries, cFileProvider, cDataLink);
        return plot;
    }

    /**
     * Overload used whenever the caller holds an XYPlot: shared axis-plot setup runs first, then
     * the renderer is cast to XYBarRenderer without a check, so every XY bar plot must attach a
     * renderer extending it.
     */
    protected void setupPlot(final XYPlot cPlot, final List<String> cAvailableSeries, final IFileProvider cFileProvider,
                             final DataLink cLink) {
        super.setupPlot(cPlot, cFileProvider, cLink);
        final XYBarRenderer cRenderer = (XYBarRenderer) cPlot.getRenderer();
        final Outline cOutline = getOutline();
        if (cOutline.isVisible()) {
            cRenderer.setDrawBarOutline(true);
            // The outline width is narrowed to float because BasicStroke takes a float width.
            cRenderer.setBaseOutlineStroke(new BasicStroke((float) cOutline.getWidth()));
            cRenderer.setBaseOutlinePaint(cOutline.getColor());
        } else {
            // Outline drawing is switched off explicitly so a hidden outline never depends on the
            // renderer's default.
            cRenderer.setDrawBarOutline(false);
        }
        //set default legend color label generator
        cRenderer.setLegendItemLabelGenerator(new CustomXYLegendLabelGenerator(getBarSeriesProperties()));
        //check if need gradient
        final BarGradient cBarGradient = getBarGradientProperties();
        // A null gradient object is handled like a hidden one, giving solid paints.
        if (cBarGradient != null && cBarGradient.isVisible()) {
            // XYBarRenderer applies this transformer to each GradientPaint against the bar's
            // bounds when drawing, which makes the zero-length paints built in
            // setupGradientBarSeries span each bar.
            cRenderer.setGradientPaintTransformer(
                    new StandardGradientPaintTransformer(cBarGradient.getGradientType())
            );
            // On this path the renderer must also implement ICustomBarRenderer, because
            // setupGradientBarSeries casts to it after setting the paints.
            setupGradientBarSeries(cRenderer, cAvailableSeries);
        } else {
            setupBarSeries(cRenderer, cAvailableSeries);
        }
    }
}
