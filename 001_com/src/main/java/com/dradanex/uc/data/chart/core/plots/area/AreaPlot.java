/*
 * Builds a JFreeChart category area plot. plot() turns the data provider, filters and data link
 * into a CategoryDataset, wraps it in a CategoryPlot with an AreaRenderer, and passes it to
 * setupPlot. setupPlot runs the inherited base setup first, then installs a legend label generator
 * over the per-series property map and colours each renderer series through setupAreaSeries. The
 * series map and the outline are fixed at construction. This category path does not apply the
 * outline; AreaXYPlot.setupPlot does. setupAreaSeries accepts any AbstractRenderer, so the XY
 * subclasses reuse it unchanged.
 */
package com.dradanex.uc.data.chart.core.plots.area;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.labelgen.CustomCategoryLegendLabelGenerator;
import com.dradanex.uc.data.chart.core.plots.AxisPlot;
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

import java.awt.Color;
import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.data.category.CategoryDataset;

public class AreaPlot extends AxisPlot {

    /**
     * Outline settings that only the XY subclass's setup reads; it may be null, and that setup
     * checks for null before using it.
     */
    private final Outline m_cOutline;
    /**
     * Series properties keyed by series ID, used for both legend labels and series colours, so the
     * keys should be the IDs the dataset reports.
     */
    private final Map<String, Series> m_cAreaSeriesProperties;

    public AreaPlot(final I18nDouble dOpacity, final Background background, final NoDataMessage noDataMessage,
                final I18nRectangleInsets insets, final I18nBoolean bVerticalOrientation, final RangeProperties rangeProperties,
                final DomainProperties domainProperties, final Outline outline, final Map<String, Series> areaSeriesProperties) {
        super(dOpacity, background, noDataMessage, insets, bVerticalOrientation, rangeProperties, domainProperties);
        m_cOutline = outline;
        m_cAreaSeriesProperties = areaSeriesProperties;
    }

    public Map<String, Series> getAreaSeriesProperties() {
        return m_cAreaSeriesProperties;
    }

    public Outline getOutline() {
        return m_cOutline;
    }

    public Plot plot(final IDataProvider data, final IFilterSet filters, final IFileProvider imageInfo, final DataLink dataLink)
                throws Exception {


        final CategoryDataset dataset = DataSource.createCategoryDataset(data, filters, dataLink);

        final CategoryAxis plCategoryAxis = new CategoryAxis();
        // A zero category margin leaves no gap between neighbouring categories, so each area
        // segment meets the next one.
        plCategoryAxis.setCategoryMargin(0);
        final CategoryPlot plPlot = new CategoryPlot(dataset, plCategoryAxis, new NumberAxis(), new AreaRenderer());

        // The available series list comes from this same dataset, so its order lines up with the
        // renderer series indices that setupAreaSeries uses.
        setupPlot(plPlot, getAvailableSeries(dataset), imageInfo, dataLink);

        return plPlot;

    }

    /**
    * Customizes the plot according to the settings provided in the chart view.
    * @param plot <code>CategoryPlot</code> Plot to customize.
    * @param availableSer <code>List</code> a list of available series provided with the data.
    * @param imageInfo <code>IFileProvider<code> The object to retrieve image descriptors from.
    * @param dataLink <code>DataLink</code> the data relation (across filters).
    */

    protected void setupPlot(final CategoryPlot plot, final List<String> availableSer, final IFileProvider imageInfo,
                final DataLink dataLink) {
        super.setupPlot(plot, imageInfo, dataLink);

        // plot() builds this plot with an AreaRenderer, which is an AbstractCategoryItemRenderer,
        // so the cast holds on that path; a plot with any other kind of renderer would fail here.
        final AbstractCategoryItemRenderer renderer = (AbstractCategoryItemRenderer) plot.getRenderer();
        renderer.setLegendItemLabelGenerator(new CustomCategoryLegendLabelGenerator(getAreaSeriesProperties()));

        setupAreaSeries(renderer, availableSer);
    }

    /**
     * Customizes the <code>CategoryItemRenderer</code> of the <code>CategoryPlot</code>.
     * @param categoryPlotRenderer <code>CategoryItemRenderer</code> the plot renderer to customize.
     * @param availableSeries <code>List</code> the list of available series for this plot.
     */
    protected void setupAreaSeries(final AbstractRenderer categoryPlotRenderer, final List<String> availableSeries) {
        final Map colors = setupSeriesColors(availableSeries, getAreaSeriesProperties());
        // Index i is the renderer's series index, so availableSeries must follow dataset order;
        // with ["A","B"], series 1 gets the colour mapped to "B". Each map value is cast to Color,
        // and an ID that is missing from the map yields null.
        for (int i = 0; i < availableSeries.size(); i++) {
            final String serID = availableSeries.get(i);
            categoryPlotRenderer.setSeriesPaint(i, (Color) colors.get(serID));
        }
    }

}
