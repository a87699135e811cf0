/*
 * Builds a numeric XY area plot. plot() creates an IntervalXYDataset, places it on two NumberAxis
 * instances with an XYAreaRenderer in AREA mode, and calls the XYPlot overload of setupPlot. That
 * overload sits beside AreaPlot's CategoryPlot version rather than replacing it. It runs the
 * three-argument base setup, applies the outline when one is present and visible, installs the XY
 * legend label generator, and reuses setupAreaSeries for colours. AreaTSPlot extends this class
 * and goes through the same setup.
 */
package com.dradanex.uc.data.chart.core.plots.area;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.labelgen.CustomXYLegendLabelGenerator;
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

import java.awt.BasicStroke;
import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.data.xy.IntervalXYDataset;

/**
 * XY area plot.
 */
public class AreaXYPlot extends AreaPlot {

    public AreaXYPlot(final I18nDouble dOpacity, final Background background, final NoDataMessage noDataMessage,
                final I18nRectangleInsets insets, final I18nBoolean bVerticalOrientation, final RangeProperties rangeProperties,
                final DomainProperties domainProperties, final Outline outline, final Map<String, Series> areaSeriesProperties) {
        super(dOpacity, background, noDataMessage, insets, bVerticalOrientation, rangeProperties, domainProperties, outline,
                    areaSeriesProperties);
    }

    public Plot plot(final IDataProvider data, final IFilterSet filters, final IFileProvider imageInfo, final DataLink dataLink)
                throws Exception {

        final IntervalXYDataset dataIntervalXYSet = DataSource.createXYDataset(data, filters, dataLink);
         // this is the domain axis.
        final XYPlot plPlot = new XYPlot(dataIntervalXYSet, new NumberAxis(), new NumberAxis(),
                    new XYAreaRenderer(XYAreaRenderer.AREA));

        // Series names come from the same dataset, which keeps the list order aligned with the
        // renderer series indices.
        setupPlot(plPlot, getAvailableSeries(dataIntervalXYSet), imageInfo, dataLink);

        return plPlot;

    }

    protected void setupPlot(final XYPlot plot, final List<String> availableSer, final IFileProvider imageInfo,
                final DataLink dataLink) {
        super.setupPlot(plot, imageInfo, dataLink);

        // The cast needs an XYAreaRenderer, which is what plot() here and in AreaTSPlot builds.
        final XYAreaRenderer renderer = (XYAreaRenderer) plot.getRenderer();
        final Outline outline = getOutline();
        // The outline is optional. With a null or hidden outline nothing is set, and the renderer
        // keeps its own outline settings. The double width is narrowed to float for BasicStroke.
        if (outline != null && outline.isVisible()) {
            renderer.setOutline(true);
            renderer.setBaseOutlineStroke(new BasicStroke((float) outline.getWidth()));
            renderer.setBaseOutlinePaint(outline.getColor());

        }

        renderer.setLegendItemLabelGenerator(new CustomXYLegendLabelGenerator(getAreaSeriesProperties()));

        // setupAreaSeries takes any AbstractRenderer, so AreaPlot's colour logic also serves this
        // XY renderer.
        setupAreaSeries(renderer, availableSer);
    }

}
