package com.dradanex.uc.data.chart.core.plots;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.util.BatchColorProcessor;
import com.dradanex.uc.data.chart.util.ChartUtilities;
import com.dradanex.uc.data.chart.util.ColoredElement;
import com.dradanex.uc.data.chart.util.data.I18nDouble;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;

/**
 * <p>
 * Plot for a chart system where multi-data is the norm. A plot
 * will be able to receive and process data, then return to the format given a
 * plot object. Also has bookkeeping for the type of plot created, such as the
 * number of axis defined and such.
 * </p>
 * 
 */
public abstract class Plot {

    /** The opacity of the display elements in the plot. */
    private final I18nDouble m_dOpacity;

    /**
     * The background is dereferenced without checks in setupPlot and getBackgroundColor, so it
     * must not be null.
     */
    private final Background m_cBackground;

    /**
     * Optional. When it is null, the plot keeps its own no-data text.
     */
    private final NoDataMessage m_cNoDataMessage;

    /**
     * <p>
     * Constructor. Sets up the desired components of the plot based upon the
     * current plot.
     * </p>
     * 
     * @param dOpacity
     *            - The opacity to be used for the plot.
     * @param cBackground
     *            - The background of the plot.
     * @param cNoDataMessage
     *            - The message for when no data is present.
     */
    public Plot(I18nDouble dOpacity, Background cBackground, NoDataMessage cNoDataMessage) {
        // Opacity is not checked here, and getOpacity dereferences it on every setup.
        m_dOpacity = dOpacity;
        m_cBackground = cBackground;
        m_cNoDataMessage = cNoDataMessage;
    }

    /**
     * <p>
     * Returns the background structure for the plot.
     * </p>
     * 
     * @return Background - The background for the plot.
     */
    public Background getBackground() {
        return m_cBackground;
    }

    /**
     * <p>
     * Returns the no data message for the plot. Returns null if no no-data
     * message has been defined for the plot.
     * </p>
     * 
     * @return NoDataMessage - The no data message for the plot.
     */
    public NoDataMessage getNoDataMessage() {
        return m_cNoDataMessage;
    }

    /**
     * <p>
     * Returns the opacity of the render elements. The opacity is restricted
     * between 0.0 and 1.0 for the element.
     * </p>
     * 
     * @return double - The opacity of the elements of the plot.
     */
    public double getOpacity() {
        return m_dOpacity.getValue();
    }

    /**
     * <p>
     * Creates and returns the plot after receiving the description as well as
     * the provider for the plot. If the plot is data dependent, then the data
     * must be provided in order to get the final plot.
     * </p>
     * 
     * @param cDataSet
     *            - The provider for all of the data in the system.
     * @param cFilterSet
     *            - The filter set for which the data must be filtered.
     * @param cFileProvider
     *            - The provider for files such as background images.
     * @param link
     *            - The link describing how the data is mapped.
     * @return Plot - The plot for the system.
     */
    public abstract org.jfree.chart.plot.Plot plot(IDataProvider cDataSet, IFilterSet cFilterSet,
            IFileProvider cFileProvider, DataLink link) throws Exception;

    /**
     * Applies the opacity, the no-data message and the background shared by every plot type.
     * Subclasses call this before their own axis setup.
     */
    protected void setupPlot(org.jfree.chart.plot.Plot cPlot, IFileProvider cFileProvider) {

        // The opacity is narrowed to float for the foreground alpha.
        cPlot.setForegroundAlpha((float)getOpacity());

        NoDataMessage cNoDataMessage = getNoDataMessage();
        if (cNoDataMessage != null) {
            cPlot.setNoDataMessage(cNoDataMessage.getText());
            cPlot.setNoDataMessageFont(cNoDataMessage.getFont());
            cPlot.setNoDataMessagePaint(cNoDataMessage.getColor());
        }

        // Process the plot's background information.
        Background cBackground = getBackground();

        // If the background for the overall plot is an image, then read the image
        // through the file provider.
        if (cBackground.isImage()) {
            Image cImage = ChartUtilities.readImage(cBackground.getImageFileName(), cFileProvider);

            // If the image cannot be read, then use the color as a substitute value because
            // it is not acceptable to have the entire background image not drawn in the
            // default color.
            if (cImage == null) {
                cPlot.setBackgroundPaint(cBackground.getColor());
            } else {
                cPlot.setBackgroundImage(cImage);
                // Alignment applies only when an image was actually read. The color fallback
                // leaves the alignment untouched.
                cPlot.setBackgroundImageAlignment(cBackground.getImageAlignment());
            }
        } else {
            // If a background image is not defined then use the color as a background
            cPlot.setBackgroundPaint(cBackground.getColor());
        }

        // Apply the background alpha which is the opacity.
        cPlot.setBackgroundAlpha(cBackground.getOpacity());
    }

    /**
     * <p>
     * Processes the colors for the different pie wedges in the plot. This
     * performs the task of replacing the standard color system which would made
     * use of the Paint class structure. This system creates a new display
     * system which paints the colors based upon a certain series of background
     * colors in order to ensure that those colors have proper contrast with the
     * key colors and also that they are different enough from each other that
     * the graphical wedges can still be differentiated. The algorithm can be
     * fooled in the case of similar sections and similar colored backgrounds.
     * This may occur for example when the user has selected a blue as the
     * background color for the plot and has two or more wedges with a similar
     * color of blue. The colors should be assigned in a different system such
     * that the algorithm is not able to assign the same or inappropriate colors
     * to the sections.
     * </p>
     * @param cAvailableSegments
     *            - The available segments which can be colored.
     * @param cSegmentProperties
     *            - The properties of the different segments in the plot.
     * @return Map<String, Color> - The segment ids mapped to the segment colors.
     */
    @SuppressWarnings("unchecked")
    protected Map<String, Color> setupSeriesColors(List<String> cAvailableSegments,
            Map<String, ? extends Series> cSegmentProperties) {

        // Color the individual segments. The segment elements have an ID value which can be used to help with
        // the coloring of the sections of the plot. The general implementation of the group coloring does not
        // make use of ID values, so it would come down to whatever the iteration order is over the dataset.
        List<ColoredElement> cProcessedSet = new ArrayList<ColoredElement>(cAvailableSegments.size());
        // Segment order is kept, so fillColors sees the elements in the same order as the dataset
        // keys.
        for (int nIndex = 0; nIndex < cAvailableSegments.size(); nIndex++) {
            Series cProperties = cSegmentProperties.get(cAvailableSegments.get(nIndex));

            // If there are no segment properties associated with the specific section, then a generic section
            // element is generated which takes only the key as the element.
            ColoredElement cElement = null;
            if (cProperties == null) {
                cElement = new ColoredElement(cAvailableSegments.get(nIndex));
            } else {
                // Elements with properties are identified by the series id, not the segment key.
                // The returned map is keyed by that id, so a lookup by segment key succeeds only
                // where the id equals the key.
                cElement = new ColoredElement(cProperties.getId(), cProperties.getColor());
            }

            cProcessedSet.add(cElement);
        }

        // Fill in the colors for each of the elements and return the element id mapped to the coded color.
        BatchColorProcessor.fillColors(cProcessedSet, getBackgroundColor());

        // Elements sharing an id collapse into one entry, and the later element's color wins.
        Map<String, Color> cRetVal = new HashMap<String, Color>();
        for (int nIndex = 0; nIndex < cProcessedSet.size(); nIndex++) {
            ColoredElement cElement = cProcessedSet.get(nIndex);
            cRetVal.put(cElement.getId(), cElement.getColor());
        }

        return cRetVal;
    }

    /**
     * <p>
     * Returns the color used for the background. The background color is useful
     * for helping determine the appropriate colors to be assigned to the
     * different sections of pie and doughnut plots. The background color is
     * null if the background is an image. If a null is passed into the system,
     * it has a special meaning.
     * </p>
     * 
     * @return Color - The color of the background.
     */
    protected Color getBackgroundColor() {
        Background cBackground = getBackground();
        // An image background yields null even when the image failed to load and setupPlot drew
        // the color instead.
        if (cBackground.isImage()) {
            return null;
        } else {
            return cBackground.getColor();
        }
    }

    /**
     * <p>
     * Returns a list which has been populated with the available segments. The
     * list will contain the keys for the available sections as Strings. Those
     * strings are taken from the key objects which are supposed to be of the
     * class String, but not guaranteed. The conversion will either work or
     * produce an exception which cannot be easily trapped.
     * </p>
     * 
     * @param cDataSet
     *            - The dataset from which to extract the segments.
     * @return List<String> - The keys of the available segments.
     */
    protected List<String> getAvailableSections(PieDataset cDataSet) {
        List<String> cAvailableSegments = new ArrayList<String>();

        // A null dataset gives an empty list rather than an exception.
        if (cDataSet != null) {
            for (int nIndex = 0; nIndex < cDataSet.getItemCount(); nIndex++) {
                // Keys are cast to String, so a non-String key throws ClassCastException.
                String szKey = (String)cDataSet.getKey(nIndex);
                cAvailableSegments.add(szKey);
            }
        }

        return cAvailableSegments;
    }

    /**
     * <p>
     * Returns the series available in the provided dataset.
     * </p>
     * @param cDataSet
     * @return List<String> - The keys of the available series.
     */
    protected List<String> getAvailableSeries(CategoryDataset cDataSet) {
        List<String> cAvailableSeries = new ArrayList<String>();

        if (cDataSet != null) {
            // Row keys are cast to String, so a non-String key throws ClassCastException. A null
            // dataset gives an empty list.
            for (int nIndex = 0; nIndex < cDataSet.getRowCount(); nIndex++) {
                String szKey = (String)cDataSet.getRowKey(nIndex);
                cAvailableSeries.add(szKey);
            }
        }

        return cAvailableSeries;
    }

    /**
     * <p>
     * Returns the series available in the provided dataset.
     * </p>
     * @param cDataSet
     * @return List<String> - The keys of the available series.
     */
    protected List<String> getAvailableSeries(XYDataset cDataSet) {
        List<String> cAvailableSeries = new ArrayList<String>();

        if (cDataSet != null) {
            // Series keys are cast to String, so a non-String key throws ClassCastException. A
            // null dataset gives an empty list.
            for (int nIndex = 0; nIndex < cDataSet.getSeriesCount(); nIndex++) {
                String szKey = (String)cDataSet.getSeriesKey(nIndex);
                cAvailableSeries.add(szKey);
            }
        }

        return cAvailableSeries;
    }
}
