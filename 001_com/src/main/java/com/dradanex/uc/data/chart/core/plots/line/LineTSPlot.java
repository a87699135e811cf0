/*
 * Draws a 2D line chart over time. It inherits its constructor and setupPlot from LineXYPlot and
 * overrides only plot. plot builds a time series dataset using the domain's time-series base
 * properties and sets a date domain axis with small margins. It pairs these with a numeric range
 * axis and an XYLineAndShapeRenderer, then hands the XYPlot and its series names to the inherited
 * setupPlot for styling.
 */
package com.dradanex.uc.data.chart.core.plots.line;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.IntervalXYDataset;

/**
 * Plot for time series line chart
 */
public class LineTSPlot extends LineXYPlot {

    /**
     * @see LineXYPlot#LineXYPlot(I18nDouble, Background, NoDataMessage,
     *      I18nRectangleInsets, I18nBoolean, RangeProperties,
     *      DomainProperties, Line, Shapes, Map)
     */
    public LineTSPlot(I18nDouble cAlpha, Background cBackground,
            NoDataMessage cNoDataMessage, I18nRectangleInsets cInsets,
            I18nBoolean bVerticalOrientation, RangeProperties cRange,
            DomainProperties cDomain,
            Line cLine, Shapes cShape, Map<String, LineSeries> cSeriesProps) {
        super(cAlpha, cBackground, cNoDataMessage, cInsets, bVerticalOrientation, cRange,
                cDomain,
                cLine, cShape, cSeriesProps);
    }

    @Override
    public Plot plot(final IDataProvider cDataProvider,
            final IFilterSet cFilterSet,
            final IFileProvider cFileProvider, DataLink cLink) throws Exception {

        // The domain's time-series base properties are passed to the dataset factory along with
        // the provider, filters and link.
        final IntervalXYDataset dataset = DataSource.createTSDataset(
                cDataProvider, cFilterSet, cLink,
                getDomainProperties().getTSBaseProperties());

        final ValueAxis dateAxis = new DateAxis();
        // Each margin pads 2% of the date range; a 50-day span gains one day of space before the
        // first point and one day after the last.
        dateAxis.setLowerMargin(0.02);
        dateAxis.setUpperMargin(0.02);

        // The renderer starts with lines and shapes both shown; the inherited setup then styles
        // each series.
        final XYPlot cPlot = new XYPlot(dataset, dateAxis, new NumberAxis(),
                new XYLineAndShapeRenderer(true, true));

        // The position of each name in dataset order is the series index used for per-series
        // styling.
        final List<String> cSeriesNames = getAvailableSeries(dataset);
        setupPlot(cPlot, cSeriesNames, cFileProvider, cLink);

        return cPlot;
    }

}
