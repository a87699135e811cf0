/*
 * Clustered time-series bar plot: it builds the same time-series interval dataset, DateAxis with
 * narrowed margins and value NumberAxis as BarTSPlot. The difference is the renderer, a
 * CustomClusteredXYBarRenderer constructed with 0.2 and false. Outline, legend and solid or
 * gradient paints are then applied by BarXYPlot's XYPlot overload of setupPlot, which requires the
 * renderer to extend XYBarRenderer and, for gradients, to implement ICustomBarRenderer.
 */
package com.dradanex.uc.data.chart.core.plots.bar;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.renderer.bar.CustomClusteredXYBarRenderer;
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

import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.IntervalXYDataset;

public class BarTSClusteredPlot extends BarTSPlot {

    /**
     * Adds no fields; every setting is forwarded up to BarXYPlot and BarPlot.
     */
    public BarTSClusteredPlot(final I18nDouble dOpacity, final Background cBackground, final NoDataMessage cNoDataMessage,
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
        // getDomainProperties must not be null here, since its time-series base properties shape
        // how the dataset is built.
        final IntervalXYDataset dataset = DataSource.createTSDataset(cDataProvider, cFilters, cDataLink,
                getDomainProperties().getTSBaseProperties());
        final ValueAxis cXAxis = new DateAxis();
        // Margins are fractions of the axis range, so 0.02 leaves 2% of empty space before the
        // first date and after the last.
        cXAxis.setLowerMargin(0.02); // reduce the default margins
        cXAxis.setUpperMargin(0.02);
        // Declared as XYPlot so that setupPlot resolves to BarXYPlot's overload, which casts this
        // renderer to XYBarRenderer.
        final XYPlot plot = new XYPlot(dataset, cXAxis, new NumberAxis(),
                new CustomClusteredXYBarRenderer(0.2, false));
        // Series names come from the finished dataset so that paint index k lines up with the k-th
        // dataset series.
        final List<String> availableSeries = getAvailableSeries(dataset);
        setupPlot(plot, availableSeries, cFileProvider, cDataLink);
        return plot;
    }
}
