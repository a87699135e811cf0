/*
 * Builds a JFreeChart category step chart and styles its series. plot turns the data provider,
 * filters and data link into a category dataset and wraps it in a CategoryPlot with a
 * CategoryStepRenderer. It then hands the plot to setupPlot, which applies the inherited axis
 * setup, installs a legend label generator over the series property map and calls setupStepSeries.
 * setupStepSeries gives each renderer series a paint from setupSeriesColors and a stroke from the
 * series' own width or the default width. The two XY subclasses reuse setupStepSeries and the
 * color logic with their own renderers.
 */
package com.dradanex.uc.data.chart.core.plots.step;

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
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.chart.renderer.category.AbstractCategoryItemRenderer;
import org.jfree.chart.renderer.category.CategoryStepRenderer;
import org.jfree.data.category.CategoryDataset;

/**
 * Holds the default stroke width, the default color and the per-series properties, which are read
 * only when a plot is styled.
 */
public class StepPlot extends AxisPlot {

    private final I18nDouble m_cDefaultStrokeWidth;
    private final I18nColor m_cDefaultColor;
    /**
     * Keyed by series name; entries read in setupStepSeries must be StepSeries instances, because
     * they are cast to that type there.
     */
    private final Map<String, Series> m_cStepSeriesProperties;

    public StepPlot(final I18nDouble dOpacity,
                    final Background cBackground,
                    final NoDataMessage cNoDataMessage,
                    final I18nRectangleInsets cInsets,
                    final I18nBoolean bVerticalOrientation,
                    final RangeProperties cRangeProperties,
                    final DomainProperties cDomainProperties,
                    final I18nDouble cDefaultStrokeWidth,
                    final I18nColor cDefaultColor,
                    final Map<String, Series> cStepSeriesProperties) {

        super(dOpacity, cBackground, cNoDataMessage, cInsets, bVerticalOrientation, cRangeProperties, cDomainProperties);
        this.m_cDefaultStrokeWidth = cDefaultStrokeWidth;
        this.m_cDefaultColor = cDefaultColor;
        this.m_cStepSeriesProperties = cStepSeriesProperties;
    }

    public Color getDefaultColor() {
        return m_cDefaultColor.getValue();
    }

    public Double getDefaultStrokeWidth() {
        return m_cDefaultStrokeWidth.getValue();
    }

    public Map<String, Series> getStepSeriesProperties() {
        return m_cStepSeriesProperties;
    }

    @Override
    public Plot plot(final IDataProvider cDataProvider,
                     final IFilterSet cFilterSet,
                     final IFileProvider cFileProvider,
                     final DataLink dataLink) throws Exception {

        final CategoryDataset dataset = DataSource.createCategoryDataset(cDataProvider, cFilterSet, dataLink);

        final CategoryPlot cCategoryPlot = new CategoryPlot(dataset, new CategoryAxis(), new NumberAxis(), new CategoryStepRenderer());
        // The series list passed here is used by position, so each name's index becomes its
        // renderer series index.
        setupPlot(cCategoryPlot, getAvailableSeries(dataset), cFileProvider, dataLink);

        return cCategoryPlot;

    }

    protected void setupPlot(final CategoryPlot cPlot,
                             final List<String> cSeries,
                             final IFileProvider cFileProvider,
                             final DataLink dataLink) {

        // Base axis setup runs first; the legend and series styling below then apply to the
        // renderer the plot already holds.
        super.setupPlot(cPlot, cFileProvider, dataLink);

        ((AbstractCategoryItemRenderer) cPlot.getRenderer()).setLegendItemLabelGenerator(
                new CustomCategoryLegendLabelGenerator(getStepSeriesProperties()));

        setupStepSeries((AbstractRenderer) cPlot.getRenderer(), cSeries);
    }

    /**
     * Takes an AbstractRenderer so that category and XY step renderers can share it. The loop
     * index is the renderer's series index, so cSeries must follow the dataset's series order. A
     * name with no map entry gets the default stroke width, and a mapped name gets its own width:
     * with a default of 2.0 and "B" mapped to 0.5, B is drawn at 0.5f and every unmapped series at
     * 2.0f.
     */
    protected void setupStepSeries(final AbstractRenderer cStepRenderer, final List<String> cSeries) {
        final Map<String, Series> cSeriesMap = getStepSeriesProperties();
        final Map<String, Color> cSeriesColor = setupSeriesColors(cSeries, cSeriesMap);
        final Double nDefaultStrokeWidth = getDefaultStrokeWidth();

        for (int nSeriesIndex = 0, nSeriesCount = cSeries.size(); nSeriesIndex < nSeriesCount; nSeriesIndex++) {
            final String cSeriesName = cSeries.get(nSeriesIndex);
            // A map value that is not a StepSeries makes this cast throw ClassCastException.
            final StepSeries cSeriesProperty = (StepSeries) cSeriesMap.get(cSeriesName);

            final Double nStrokeWidth = (cSeriesProperty == null) ? nDefaultStrokeWidth : cSeriesProperty.getStrokeWidth();

            final Color cSeriesPaint = cSeriesColor.get(cSeriesName);
            cStepRenderer.setSeriesPaint(nSeriesIndex, cSeriesPaint);
            cStepRenderer.setSeriesStroke(nSeriesIndex, new BasicStroke(nStrokeWidth.floatValue()));
        }
    }

    /**
     * Without a default color, the base class picks every color; with one, each series takes its
     * own non-null color and otherwise the default. Example: with a blue default, "A" mapped with
     * red, "B" mapped with a null color and "C" unmapped, A is red while B and C are blue.
     */
    @Override
    protected Map<String, Color> setupSeriesColors(final List<String> cSeries, final Map<String, ? extends Series> cSeriesColorMap) {
        final Map<String, Color> cSeriesColor;
        if (getDefaultColor() == null) {
            cSeriesColor = super.setupSeriesColors(cSeries, cSeriesColorMap);
        } else {
            cSeriesColor = new HashMap<>();
            final Color cDefaultColor = getDefaultColor();

            for (int nSeriesIndex = 0, nSeriesCount = cSeries.size(); nSeriesIndex < nSeriesCount; nSeriesIndex++) {
                final String cSeriesName = cSeries.get(nSeriesIndex);

                final Series cSeriesProperty = cSeriesColorMap.get(cSeriesName);
                // series without own properties fall back to the default color
                final Color cSeriesColorProperty = (cSeriesProperty == null) ? null : cSeriesProperty.getColor();
                final Color cSeriesPaint = (cSeriesColorProperty == null) ? cDefaultColor : cSeriesColorProperty;
                cSeriesColor.put(cSeriesName, cSeriesPaint);
            }
        }
        return cSeriesColor;
    }

}
