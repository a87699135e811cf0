/*
 * Builds a 3D category bar plot. plot() creates a CategoryDataset and a CustomBarRenderer3D whose
 * depth offsets and wall paint come from the axes wall properties, then places them in a
 * CategoryPlot on a CategoryAxis and a NumberAxis. setupPlot runs the three-argument base setup,
 * sets or clears bar outlines, installs a legend label generator over the bar series map, and
 * applies per-series settings through setupBarSeries. Bar3DStackedPlot inherits this setup and
 * swaps only the renderer.
 */
package com.dradanex.uc.data.chart.core.plots.bar;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.labelgen.CustomCategoryLegendLabelGenerator;
import com.dradanex.uc.data.chart.core.renderer.bar.CustomBarRenderer3D;
import com.dradanex.uc.data.chart.core.structures.AxesWallProperties;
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

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;

/**
 * 3D Bar plot.
 */
public class Bar3DPlot extends BarPlot {

    /**
     * Supplies the 3D x and y offsets and the wall colour. plot() dereferences it without a check,
     * so it must not be null when plot() runs.
     */
    private final AxesWallProperties m_cAxesWallProperties;


    public Bar3DPlot(final I18nDouble dOpacity, final Background background, final NoDataMessage noDataMessage,
                final I18nRectangleInsets insets, final I18nBoolean bVerticalOrientation, final RangeProperties rangeProperties,
                final DomainProperties domainProperties, final Outline outline, final BarGradient gradient,
                final I18nColor cDefaultColor, final I18nColor cDefaultGradientBaseColor, final Map<String, BarSeries> barSeriesProperties,
                final AxesWallProperties axesWallProperties) {
        super(dOpacity, background, noDataMessage, insets, bVerticalOrientation, rangeProperties, domainProperties, outline, gradient,
                    cDefaultColor, cDefaultGradientBaseColor, barSeriesProperties);
        m_cAxesWallProperties = axesWallProperties;

    }

    public AxesWallProperties getAxesWallProperties() {
        return m_cAxesWallProperties;
    }

    public Plot plot(final IDataProvider data, final IFilterSet filters, final IFileProvider imageInfo, final DataLink dataLink)
                throws Exception {


        final CategoryDataset dataset = DataSource.createCategoryDataset(data, filters, dataLink);

        final AxesWallProperties axesWallPros = getAxesWallProperties();


        // The renderer gets its offsets and wall paint before the CategoryPlot is assembled around
        // it.
        final CustomBarRenderer3D cRen3D = new CustomBarRenderer3D(axesWallPros.getXOffset(), axesWallPros.getYOffset());
        cRen3D.setWallPaint(axesWallPros.getColor());

        final CategoryPlot plPlot = new CategoryPlot(dataset, new CategoryAxis(), new NumberAxis(), cRen3D);

        // The series list is taken from the same dataset, so its order matches the renderer series
        // indices that setupBarSeries uses.
        setupPlot(plPlot, getAvailableSeries(dataset), imageInfo, dataLink);

        return plPlot;

    }



    protected void setupPlot(final CategoryPlot plot, final List<String> availableSer, final IFileProvider imageInfo,
                final DataLink dataLink) {

        super.setupPlot(plot, imageInfo, dataLink);

        // The cast needs a BarRenderer. Both the CustomBarRenderer3D built here and the stacked
        // renderer from Bar3DStackedPlot reach this line.
        final BarRenderer renderer = (BarRenderer) plot.getRenderer();
        final Outline outline = getOutline();
        // The outline is used without a null check, so a plot set up here needs a non-null
        // Outline. Both branches set the draw flag explicitly, so a hidden outline turns bar
        // outlines off rather than leaving the renderer's setting.
        if (outline.isVisible()) {
            renderer.setDrawBarOutline(true);
            renderer.setBaseOutlineStroke(new BasicStroke((float) outline.getWidth()));
            renderer.setBaseOutlinePaint(outline.getColor());
        } else {
            renderer.setDrawBarOutline(false);
        }

        // series props
        renderer.setLegendItemLabelGenerator(new CustomCategoryLegendLabelGenerator(getBarSeriesProperties()));

        setupBarSeries(renderer, availableSer);

    }

}
