/*
 * Builds a time-series area plot. The data become an IntervalXYDataset shaped by the domain's
 * time-series base properties, drawn against a DateAxis and a NumberAxis with an XYAreaRenderer in
 * AREA mode. Because plPlot is an XYPlot, the setupPlot call resolves to the XYPlot overload
 * inherited from AreaXYPlot. Outline, legend labels and series colours are therefore applied
 * exactly as for plain XY area plots. Only the dataset and the domain axis differ from the parent
 * class.
 */
package com.dradanex.uc.data.chart.core.plots.area;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.util.Map;

import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.data.xy.IntervalXYDataset;

public class AreaTSPlot extends AreaXYPlot {

    public AreaTSPlot(final I18nDouble dOpacity, final Background background, final NoDataMessage noDataMessage,
                final I18nRectangleInsets insets, final I18nBoolean bVerticalOrientation, final RangeProperties rangeProperties,
                final DomainProperties domainProperties, final Outline outline, final Map<String, Series> areaSeriesProperties) {
        super(dOpacity, background, noDataMessage, insets, bVerticalOrientation, rangeProperties, domainProperties, outline,
                    areaSeriesProperties);
    }

    public Plot plot(final IDataProvider data, final IFilterSet filters, final IFileProvider imageInfo, final DataLink dataLink)
                throws Exception {

        final IntervalXYDataset dataset = DataSource.createTSDataset(data, filters, dataLink,
                    getDomainProperties().getTSBaseProperties());

        final ValueAxis plDateAxis = new DateAxis();
        // Margins are fractions of the axis range. 0.02 on each side pads a 100-day span by about
        // 2 days at each end, so the first and last areas stay clear of the plot edges.
        plDateAxis.setLowerMargin(0.02);
        plDateAxis.setUpperMargin(0.02);

        final XYPlot plPlot = new XYPlot(dataset, plDateAxis, new NumberAxis(), new XYAreaRenderer(XYAreaRenderer.AREA));

        // The series list is read from the same dataset, so its order matches the renderer's
        // series indices.
        setupPlot(plPlot, getAvailableSeries(dataset), imageInfo, dataLink);

        return plPlot;

    }



}
