/*
 * Builds a step chart on numeric X and Y axes. plot creates an XY interval dataset from
 * DataSource, places it on an XYPlot with two NumberAxis instances and an XYStepRenderer, and
 * styles it through this class's setupPlot. That setupPlot takes an XYPlot, so it overloads rather
 * than overrides the CategoryPlot version in StepPlot, and a call with an XYPlot never reaches the
 * category code. It runs the base axis setup, installs the XY legend label generator over the
 * series property map, and then reuses StepPlot's setupStepSeries for paint and stroke.
 */
package com.dradanex.uc.data.chart.core.plots.step;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.labelgen.CustomXYLegendLabelGenerator;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.xy.IntervalXYDataset;

public class StepXYPlot extends StepPlot {

    public StepXYPlot(final I18nDouble dOpacity,
                      final Background cBackground,
                      final NoDataMessage cNoDataMessage,
                      final I18nRectangleInsets cInsets,
                      final I18nBoolean bVerticalOrientation,
                      final RangeProperties cRangeProperties,
                      final DomainProperties cDomainProperties,
                      final I18nDouble cDefaultStrokeWidth,
                      final I18nColor cDefaultColor,
                      final Map<String, Series> cStepSeriesProperties) {

        super(dOpacity, cBackground, cNoDataMessage, cInsets, bVerticalOrientation, cRangeProperties, cDomainProperties, cDefaultStrokeWidth, cDefaultColor, cStepSeriesProperties);
    }

    @Override
    public Plot plot(final IDataProvider cDataProvider,
                     final IFilterSet cFilterSet,
                     final IFileProvider cFileProvider,
                     final DataLink dataLink) throws Exception {

        final IntervalXYDataset dataset = DataSource.createXYDataset(cDataProvider, cFilterSet, dataLink);
        XYPlot cStepPlot = new XYPlot(dataset, new NumberAxis(), new NumberAxis(), new XYStepRenderer());
        setupPlot(cStepPlot, getAvailableSeries(dataset), cFileProvider, dataLink);

        return cStepPlot;
    }

    /**
     * Casting the renderer to XYStepRenderer requires the plot to hold that renderer; the plot
     * methods here and in StepTSPlot, which also calls this method, both build the plot with one.
     */
    protected void setupPlot(final XYPlot cPlot, final List<String> cSeries, final IFileProvider cFileProvider, final DataLink dataLink) {
        super.setupPlot(cPlot, cFileProvider, dataLink);

        ((XYStepRenderer) cPlot.getRenderer()).setLegendItemLabelGenerator(new CustomXYLegendLabelGenerator(getStepSeriesProperties()));
        // The legend generator is set before the series styling, and setupStepSeries accepts the
        // XY renderer because it only needs an AbstractRenderer.
        setupStepSeries((AbstractRenderer) cPlot.getRenderer(), cSeries);
    }

}
