/*
 * Builds a layered category bar plot. plot() creates a CategoryDataset and a CategoryPlot with a
 * CustomLayeredBarRenderer, reverses the row rendering order, and then passes the plot to the
 * inherited four-argument setupPlot together with the dataset's series list.
 */
package com.dradanex.uc.data.chart.core.plots.bar;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.renderer.bar.CustomLayeredBarRenderer;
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

import java.util.Map;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.util.SortOrder;

/**
 * Layered Bar Plot class.
 */
public class BarLayeredPlot extends BarPlot {

    public BarLayeredPlot(final I18nDouble dOpacity, final Background background, final NoDataMessage noDataMessage,
                final I18nRectangleInsets insets, final I18nBoolean bVerticalOrientation, final RangeProperties rangeProperties,
                final DomainProperties domainProperties, final Outline outline, final BarGradient gradient, final I18nColor cDefaultColor,
                final I18nColor cDefaultGradientBaseColor, final Map<String, BarSeries> barSeriesProperties) {
        super(dOpacity, background, noDataMessage, insets, bVerticalOrientation, rangeProperties, domainProperties, outline, gradient,
                    cDefaultColor, cDefaultGradientBaseColor, barSeriesProperties);
    }

    public Plot plot(final IDataProvider data, final IFilterSet filters, final IFileProvider imageInfo, final DataLink dataLink)
                throws Exception {


        final CategoryDataset dataset = DataSource.createCategoryDataset(data, filters, dataLink);

        final CategoryPlot plPlot = new CategoryPlot(dataset, new CategoryAxis(), new NumberAxis(),
                    new CustomLayeredBarRenderer());

        // DESCENDING makes the plot draw rows from the last series to the first, so lower-index
        // series are painted over higher-index ones. With series A, B and C, C is drawn first and
        // A ends up on top.
        plPlot.setRowRenderingOrder(SortOrder.DESCENDING);

        // The series list comes from the same dataset, so its order matches the renderer series
        // indices.
        setupPlot(plPlot, getAvailableSeries(dataset), imageInfo, dataLink);

        return plPlot;

    }

}
