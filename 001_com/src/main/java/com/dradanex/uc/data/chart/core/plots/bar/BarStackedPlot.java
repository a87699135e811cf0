/*
 * Stacked variant of the category bar plot: it builds the same category dataset and axes as
 * BarPlot but draws with a CustomStackedBarRenderer. All later styling (outline, legend generator,
 * solid or gradient paints and series colours) goes through BarPlot's inherited setupPlot. That
 * method casts the renderer to BarRenderer and, on the gradient path, to ICustomBarRenderer, so
 * the stacked renderer has to satisfy both.
 */
package com.dradanex.uc.data.chart.core.plots.bar;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.renderer.bar.CustomStackedBarRenderer;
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

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.data.category.CategoryDataset;

public class BarStackedPlot extends BarPlot {

    /**
     * Passes every setting through unchanged; this class keeps no state of its own.
     */
    public BarStackedPlot(final I18nDouble dOpacity, final Background cBackground, final NoDataMessage cNoDataMessage,
                          final I18nRectangleInsets cAxisOffset, final I18nBoolean bVerticalOrientation, final RangeProperties cRangeProperties,
                          final DomainProperties cDomainProperties, final Outline cOutline, final BarGradient cBarGradient,
                          final I18nColor cDefaultColor, final I18nColor cDefaultGradientBaseColor, final Map<String, BarSeries> cBarSeriesProperties) {
        super(dOpacity, cBackground, cNoDataMessage, cAxisOffset, bVerticalOrientation, cRangeProperties,
                cDomainProperties, cOutline, cBarGradient, cDefaultColor, cDefaultGradientBaseColor, cBarSeriesProperties);
    }

    /**
     * Differs from BarPlot.plot only in the renderer; the dataset is still built first because
     * setupPlot needs its series names to index the paints.
     */
    @Override
    public Plot plot(final IDataProvider cDataProvider, final IFilterSet cFilters,
                     final IFileProvider cFileProvider, final DataLink cDataLink)
            throws Exception {
        final CategoryDataset dataset = DataSource.createCategoryDataset(cDataProvider, cFilters, cDataLink);
        // Because the declared type is CategoryPlot, setupPlot resolves to BarPlot's category
        // overload.
        final CategoryPlot plot = new CategoryPlot(dataset, new CategoryAxis(), new NumberAxis(),
                new CustomStackedBarRenderer());
        final List<String> availableSeries = getAvailableSeries(dataset);
        setupPlot(plot, availableSeries, cFileProvider, cDataLink);
        return plot;
    }
}
