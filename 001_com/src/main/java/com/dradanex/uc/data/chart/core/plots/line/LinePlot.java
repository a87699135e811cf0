/*
 * Draws a 2D category line chart and holds the styling shared by the line plots. It keeps a
 * default line, default shapes and a map of per-series settings keyed by series name. plot builds
 * the dataset and a CategoryPlot, then calls setupPlot. setupPlot runs the AxisPlot setup,
 * installs a legend label generator built from the series map, and calls setupLineSeries.
 * setupLineSeries styles each series by index, using the map entry when one exists and the
 * defaults otherwise. Line3DPlot reuses this path with a 3D renderer.
 */
package com.dradanex.uc.data.chart.core.plots.line;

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
import com.dradanex.uc.data.chart.util.ShapeRepository;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.awt.BasicStroke;
import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;

/**
 * Plot for a line chart
 */
public class LinePlot extends AxisPlot {

    /**
     * The series map is kept as given and queried with get for every series, so it must not be
     * null. The default line and shapes are used for any series missing from it.
     */
    public LinePlot(I18nDouble cAlpha, Background cBackground,
            NoDataMessage cNoDataMessage, I18nRectangleInsets cInsets,
            I18nBoolean bVerticalOrientation, RangeProperties cRange,
            DomainProperties cDomain, Line cLine,
            Shapes cShape, Map<String, LineSeries> cSeriesProps) {
        super(cAlpha, cBackground, cNoDataMessage, cInsets, bVerticalOrientation, cRange,
                cDomain);
        m_cDefaultLine = cLine;
        m_cDefaultShapes = cShape;
        m_cLineSeriesProperties = cSeriesProps;
    }

    public Map<String, LineSeries> getLineSeriesProperties() {
        return m_cLineSeriesProperties;
    }

    public Line getDefaultLine() {
        return m_cDefaultLine;
    }

    public Shapes getDefaultShapes() {
        return m_cDefaultShapes;
    }

    @Override
    public Plot plot(final IDataProvider cDataProvider,
            final IFilterSet cFilterSet,
            final IFileProvider cFileProvider, DataLink cLink) throws Exception {

        final CategoryDataset dataset = DataSource.createCategoryDataset(
                cDataProvider, cFilterSet, cLink);
        // The renderer starts with lines and shapes both shown; setupLineSeries then sets
        // visibility per series.
        final CategoryPlot cPlot = new CategoryPlot(dataset,
                new CategoryAxis(), new NumberAxis(),
                new LineAndShapeRenderer(true, true));
        // The order of these names fixes the series index used by setupLineSeries.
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
    protected void setupPlot(CategoryPlot cPlot, List<String> cSeriesNames,
            IFileProvider cFileProvider, DataLink cLink) {
        // The AxisPlot setup handles the general plot settings before the renderer is styled.
        super.setupPlot(cPlot, cFileProvider, cLink);
        // Both the 2D and the 3D category plot install a LineAndShapeRenderer subclass, so this
        // cast holds for them.
        final LineAndShapeRenderer cRenderer = (LineAndShapeRenderer) cPlot
                .getRenderer();

        // The legend labels draw on the same series map that styles the lines.
        final CustomCategoryLegendLabelGenerator cCustomLegendLabelGenerator =
                new CustomCategoryLegendLabelGenerator(
                        getLineSeriesProperties());
        cRenderer.setLegendItemLabelGenerator(cCustomLegendLabelGenerator);

        setupLineSeries(cRenderer, cSeriesNames);
    }

    /**
     * set up line series in the renderer
     * 
     * @param cRenderer
     *            renderer
     * @param cSeriesNames
     *            names of all series, used for line properties if a
     *            custom line series is not defined
     */
    protected void setupLineSeries(LineAndShapeRenderer cRenderer,
            List<String> cSeriesNames) {
        // With these flags the renderer draws shape outlines and fills with the per-series outline
        // and fill paints set below, not the series paint.
        cRenderer.setUseOutlinePaint(true);
        cRenderer.setUseFillPaint(true);

        // Example: if the dataset series are "A", "B" and the map holds only "B", index 0 uses the
        // defaults and index 1 uses entry "B".
        for (int i = 0; i < cSeriesNames.size(); i++) {
            final LineSeries cSeriesLookup = m_cLineSeriesProperties
                    .get(cSeriesNames.get(i));
            // A map entry supplies both line and shapes, so a matched series takes nothing from
            // the default line or shapes.
            final Line cLine = cSeriesLookup != null ? cSeriesLookup.getLine()
                    : m_cDefaultLine;

            if (cLine.isVisible()) {
                cRenderer.setSeriesLinesVisible(i, true);
                cRenderer.setSeriesPaint(i, cLine.getColor());
                // The boxed width is narrowed to float; a width of 2.5 gives new
                // BasicStroke(2.5f).
                final BasicStroke cBasicStroke = new BasicStroke(
                        cLine.getStrokeWidth().floatValue());
                cRenderer.setSeriesStroke(i, cBasicStroke);
            } else
                cRenderer.setSeriesLinesVisible(i, false);

            final Shapes cShapes = cSeriesLookup != null
                    ? cSeriesLookup.getShapes()
                    : m_cDefaultShapes;
            if (cShapes.isVisible()) {
                cRenderer.setSeriesShapesVisible(i, true);
                // The shape comes from the repository by code, with the size narrowed to float.
                cRenderer.setSeriesShape(i, ShapeRepository
                        .getShape(cShapes.getCode(), (float) cShapes.getSize()));
                if (cShapes.isFill()) {
                    cRenderer.setSeriesShapesFilled(i, true);
                    cRenderer.setSeriesFillPaint(i, cShapes.getFillColor());
                } else {
                    cRenderer.setSeriesShapesFilled(i, false);
                    // The fill paint is cleared so that no fill paint set earlier for this index
                    // carries over.
                    cRenderer.setSeriesFillPaint(i, null);
                }
                // The outline paint and stroke are set only when the outline is visible; otherwise
                // the paint is cleared.
                if (cShapes.getOutline().isVisible()) {
                    final Outline cOutline = cShapes.getOutline();
                    cRenderer.setSeriesOutlinePaint(i, cOutline.getColor());
                    cRenderer
                            .setSeriesOutlineStroke(i,
                                    new BasicStroke((float) cOutline.getWidth()));
                } else
                    cRenderer.setSeriesOutlinePaint(i, null);
            } else {
                cRenderer.setSeriesShapesVisible(i, false);
            }
        }
    }

    /**
     * The fallbacks used when a series name has no entry in the map below.
     */
    private final Line                      m_cDefaultLine;
    private final Shapes                    m_cDefaultShapes;
    /**
     * Keyed by series name as reported by the dataset.
     */
    private final Map<String, LineSeries>   m_cLineSeriesProperties;

}
