/*
 * Draws a 3D category line chart. plot builds a category dataset and wraps it in a CategoryPlot
 * with 3D axes and a LineRenderer3D, then calls the overridden setupPlot. setupPlot first runs the
 * inherited line and shape styling, then applies this class's axes wall color and offsets to the
 * renderer. It relies on plot having installed a LineRenderer3D.
 */
package com.dradanex.uc.data.chart.core.plots.line;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.structures.AxesWallProperties;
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

import org.jfree.chart.axis.CategoryAxis3D;
import org.jfree.chart.axis.NumberAxis3D;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.jfree.data.category.CategoryDataset;

/**
 * Plot for 3D line chart
 */
public class Line3DPlot extends LinePlot {

    /**
     * Wall settings fixed at construction and read by setupPlot for the renderer's wall paint and
     * depth offsets.
     */
    private final AxesWallProperties m_cAxesWallProperties;

    /**
     * @see LinePlot#LinePlot(I18nDouble, Background, NoDataMessage,
     *      I18nRectangleInsets, I18nBoolean, RangeProperties,
     *      DomainProperties, Line, Shapes, Map)
     * @param cWallProperties
     *            axes wall properties
     */
    public Line3DPlot(I18nDouble cAlpha, Background cBackground,
            NoDataMessage cNoDataMessage, I18nRectangleInsets cInsets,
            I18nBoolean bVerticalOrientation, RangeProperties cRange,
            DomainProperties cDomain,
            Line cLine, Shapes cShape, Map<String, LineSeries> cSeriesProps,
            AxesWallProperties cWallProperties) {
        super(cAlpha, cBackground, cNoDataMessage, cInsets, bVerticalOrientation, cRange,
                cDomain,
                cLine, cShape, cSeriesProps);
        m_cAxesWallProperties = cWallProperties;
    }

    /**
     * @return axes wall properties
     */
    public AxesWallProperties getAxesWallProperties() {
        return m_cAxesWallProperties;
    }

    @Override
    public Plot plot(final IDataProvider cDataProvider,
            final IFilterSet cFilterSet,
            final IFileProvider cFileProvider, DataLink cLink) throws Exception {

        final CategoryDataset dataset = DataSource.createCategoryDataset(
                cDataProvider, cFilterSet, cLink);
        // The 3D axes pair with LineRenderer3D, the renderer type that setupPlot casts to. In
        // JFreeChart it extends LineAndShapeRenderer, so the inherited setup's cast also holds.
        final CategoryPlot cPlot = new CategoryPlot(dataset,
                new CategoryAxis3D(), new NumberAxis3D(), new LineRenderer3D());
        // The position of each name in this list is the series index used for every per-series
        // renderer setting.
        final List<String> cSeriesNames = getAvailableSeries(dataset);
        setupPlot(cPlot, cSeriesNames, cFileProvider, cLink);

        return cPlot;
    }

    /**
     * set up the plot
     * 
     * @param cPlot
     *            plot to set up
     * @param cSeriesNames
     *            names of all series, used for line properties if a
     *            custom line series is not defined
     * @param cFileProvider
     *            file provider
     */
    @Override
    protected void setupPlot(CategoryPlot cPlot, List<String> cSeriesNames,
            IFileProvider cFileProvider, DataLink cLink) {
        // The base styling runs first; the wall settings below touch separate renderer properties
        // and are added on top.
        super.setupPlot(cPlot, cSeriesNames, cFileProvider, cLink);
        final AxesWallProperties cWall = getAxesWallProperties();
        // This cast holds because plot created a LineRenderer3D; any other renderer would throw
        // ClassCastException here.
        final LineRenderer3D cRenderer = (LineRenderer3D) cPlot.getRenderer();
        cRenderer.setWallPaint(cWall.getColor());
        // The X and Y offsets set how far the 3D depth effect shifts the drawing.
        cRenderer.setXOffset(cWall.getXOffset());
        cRenderer.setYOffset(cWall.getYOffset());
    }
}
