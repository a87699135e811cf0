/*
 * Renders a configured chart to PNG bytes and describes which data rows it needs. The constructor
 * stores the layout settings, data link and plot. draw asks the plot for a JFreeChart plot built
 * from the data provider, filter set and data link. It then applies the title, padding, subtitles,
 * background, border and legend, renders at getWidth by getHeight and encodes the image as PNG.
 * Any exception raised along the way is logged and turned into an error image by handleError, so
 * draw returns bytes instead of throwing. getFilterTemplate builds its result from the same data
 * link.
 */
package com.dradanex.uc.data.chart.core;

import com.dradanex.uc.data.chart.IChart;
import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.IFilterTemplate;
import com.dradanex.uc.data.chart.core.plots.Plot;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.Border;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.FilterTemplate;
import com.dradanex.uc.data.chart.core.structures.Layout;
import com.dradanex.uc.data.chart.core.structures.TextItem;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.ChartUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nInteger;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;
import com.dradanex.uc.data.chart.util.data.I18nString;

import java.awt.BasicStroke;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.RectangleInsets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * The main Chart implementation.
 * <p/>
 */
public class Chart implements IChart {

    /**
     * Shared by draw's catch blocks and handleError, so each failure is logged twice: once with
     * the stack trace and once with the chart name.
     */
    private static final Logger m_cLog = LoggerFactory.getLogger(Chart.class);

    /**
     * Returned by getName and included in the warning that handleError writes.
     */
    private final String m_szName;

    // Layout
    private final I18nInteger      m_cHeight;
    /**
     * Height and width are read through getValue on each use, in draw and again in handleError, so
     * an error image gets the same size as the chart.
     */
    private final I18nInteger      m_cWidth;
    private final I18nBoolean      m_cAntiAliasing;
    private final I18nString       m_cAlternateText;
    private final Border           m_cBorder;
    private final TextItem         m_cTitle;
    private final List<TextItem>   m_cSubTitles;
    private final TextItem         m_cLegend;
    private final Background       m_cBackground;
    /**
     * Passed to the plot in draw and read by getFilterTemplate, so both use the same include and
     * exclude settings.
     */
    private final DataLink         m_cDataLink;
    private final I18nRectangleInsets m_cPadding;

    // Plots and Datasets
    private final Plot             m_cPlot;


    /**
     * Create a new Chart.
     */
    public Chart(final String szName,
                 final I18nInteger cHeightValue,
                 final I18nInteger cWidthValue,
                 final I18nBoolean cAntiAliasingValue,
                 final I18nString  cAlternateTextValue,
                 final Border cBorderValue,
                 final TextItem cTitleValue,
                 final List<TextItem> cSubTitles,
                 final TextItem cLegendValue,
                 final Background cBackgroundValue,
                 final DataLink cDataLinkValue,
                 final I18nRectangleInsets cPadding,
                 final Plot cPlotValue) {

        // References are stored as given, with no null checks and no copy of the subtitle list;
        // draw dereferences every one of these except the name, so a null here only shows up later
        // as an error image.
        m_szName = szName;

        // Layout
        m_cHeight = cHeightValue;
        m_cWidth = cWidthValue;
        m_cAntiAliasing = cAntiAliasingValue;
        m_cAlternateText = cAlternateTextValue;
        m_cBorder = cBorderValue;
        m_cTitle = cTitleValue;
        m_cSubTitles = cSubTitles;
        m_cLegend = cLegendValue;
        m_cBackground = cBackgroundValue;
        m_cDataLink = cDataLinkValue;
        m_cPadding = cPadding;

        // Plots and Datasets
        m_cPlot = cPlotValue;
    }


    /**
     * @see IChart#draw(com.dradanex.uc.data.chart.IDataProvider, com.dradanex.uc.data.chart.IFilterSet, com.dradanex.uc.data.chart.IFileProvider)
     */
    @Override
    public byte[] draw(final IDataProvider cDataProvider,
                       final IFilterSet cFilterSet,
                       final IFileProvider cFileProvider) {

        try {
            byte[] abChartBuffer = null;


            // Thrown as a ChartException so the first catch handles it: "Internal error occurred."
            // is drawn into the image and the longer message goes to the log.
            if (cDataProvider == null) {
                throw new ChartException("The supplied Data Provider is null.",
                                         "Internal error occurred.");
            }


            /*
             * Create a Plot, add a Dataset to it if required.
             */
            final JFreeChart cJFreeChart = new JFreeChart(getPlot().plot(cDataProvider,
                                                                         cFilterSet,
                                                                         cFileProvider,
                                                                         getDataLink()));

            // The plot is built first because JFreeChart takes it in its constructor; every
            // setting below is applied to that chart object.
            cJFreeChart.setAntiAlias(isAntiAliasing());

            // Set Title
            cJFreeChart.setTitle(getTitle());

            // Set Padding
            cJFreeChart.setPadding(getPadding());

            // Set SubTitles
            final List<TextItem> cSubTitleList = getSubTitles();
            // The subtitle list must not be null, but null entries in it are allowed and skipped.
            final int iSize = cSubTitleList.size();

            for (int i = 0; i < iSize; i++) {
                final TextItem cAnnotation = cSubTitleList.get(i);
                if (cAnnotation != null) {
                    cJFreeChart.addSubtitle(cAnnotation.getTitle());
                }
            }

            // Set Background
            final Background    cBackground = getBackground();
            // If the image file cannot be read, readImage's null result falls back to a white
            // background instead of failing the whole chart.
            if (cBackground.isImage()) {

                // Create an image from a file
                final Image cBackgroundImage = ChartUtilities.readImage(cBackground.getImageFileName(),
                                                                        cFileProvider);

                if (cBackgroundImage == null) {
                    cJFreeChart.setBackgroundPaint(ParseUtilities.getColor("white"));
                } else {
                    cJFreeChart.setBackgroundImage(cBackgroundImage);
                    cJFreeChart.setBackgroundImageAlignment(cBackground.getImageAlignment());
                    // Opacity is applied only to the image; the colour branch uses a plain paint.
                    cJFreeChart.setBackgroundImageAlpha(cBackground.getOpacity());
                }
            } else {
                cJFreeChart.setBackgroundPaint(cBackground.getColor());
            }

            // An invisible border is switched off explicitly, so the chart never keeps
            // JFreeChart's default border setting.
            final Border cBorder = getBorder();
            // set border type
            if (cBorder.isVisible()) {
                cJFreeChart.setBorderPaint(cBorder.getColor());
                // The border width is cast to float because BasicStroke takes a float width.
                cJFreeChart.setBorderStroke(new BasicStroke((float) cBorder.getWidth()));
                cJFreeChart.setBorderVisible(true);
            } else {
                cJFreeChart.setBorderVisible(false);
            }

            // Set Legend
            final TextItem cLegendItem = getLegend();

            // setupLegend styles the legend that JFreeChart's single-argument constructor adds by
            // default; a hidden legend is removed from the chart altogether.
            if (cLegendItem.isVisible()) {
                setupLegend(cJFreeChart.getLegend(),
                            cLegendItem);
            } else {
                cJFreeChart.removeLegend();
            }


            // Create a new image based on the chart and get a byte array.
            final BufferedImage cBufferedImage = cJFreeChart.createBufferedImage(getWidth(),
                                                                                 getHeight());
            // Fully qualified because the imported project ChartUtilities shares this simple name.
            abChartBuffer = org.jfree.chart.ChartUtilities.encodeAsPNG(cBufferedImage);

            return abChartBuffer;
        } catch (final ChartException e) {
            m_cLog.warn("Chart Exception occurred: ",
                        e);

            // The exception's display text goes into the image, and its detail message goes to the
            // log.
            return handleError(e.getDisplayMessage(),
                               e.getMessage());
        } catch (final Exception e) {
            m_cLog.warn("Exception occurred: ",
                        e);

            // Other exceptions have no separate display text, so their message is used both in the
            // image and in the log.
            return handleError(e.getMessage(),
                               e.getMessage());
        }
    }


    /**
     * @see IChart#getHeight()
     */
    @Override
    public int getHeight() {

        return m_cHeight.getValue();
    }


    /**
     * @see IChart#getWidth()
     */
    @Override
    public int getWidth() {

        return m_cWidth.getValue();
    }


    /**
     * @see IChart#getAlternateText()
     */
    @Override
    public String getAlternateText() {

        return m_cAlternateText.getValue();
    }


    /**
     * @see IChart#getFilterTemplate()
     */
    @Override
    public IFilterTemplate getFilterTemplate() {

        final FilterTemplate cTemplate;

        // Display-all yields the no-argument template; otherwise the template is limited to the
        // data link's include and exclude list ids.
        if (m_cDataLink.isDisplayAll()) {
            cTemplate = new FilterTemplate();
        } else {
            cTemplate = new FilterTemplate(m_cDataLink.getIncludeListId(),
                                           m_cDataLink.getExcludeListId());
        }

        return cTemplate;
    }


    public String getName() {

        return m_szName;
    }


    /**
     * The title is built by the TextItem on each call rather than held on this object.
     */
    public TextTitle getTitle() {
        return m_cTitle.getTitle();
    }

    public List<TextItem> getSubTitles() {
        return m_cSubTitles;
    }

    public boolean isAntiAliasing() {
        return m_cAntiAliasing.getValue();
    }


    public Background getBackground() {
        return m_cBackground;
    }

    public Border getBorder() {
        return m_cBorder;
    }

    public DataLink getDataLink() {
        return m_cDataLink;
    }

    public TextItem getLegend() {
        return m_cLegend;
    }

    /**
     * Padding is converted to JFreeChart insets on each call.
     */
    public RectangleInsets getPadding() {
        return m_cPadding.getValue();
    }

    public Plot getPlot() {
        return m_cPlot;
    }

    protected void setupLegend(final LegendTitle cLegendTitle,
                               final TextItem cLegendInfo) {
        // Font and font colour are always applied; the highlight colour and both alignments below
        // are set only when present, so JFreeChart's defaults remain for missing values.
        cLegendTitle.setItemFont(cLegendInfo.getFont());
        cLegendTitle.setItemPaint(cLegendInfo.getFontColor());

        if (cLegendInfo.getHighlightColor() != null) {
            cLegendTitle.setBackgroundPaint(cLegendInfo.getHighlightColor());
        }

        final Layout cLegendLayout = cLegendInfo.getLayout();

        // The position is set without a null check, unlike the alignments.
        cLegendTitle.setPosition(cLegendLayout.getPosition());

        if (cLegendLayout.getHorizontalAlignment() != null) {
            cLegendTitle.setHorizontalAlignment(cLegendLayout.getHorizontalAlignment());
        }

        if (cLegendLayout.getVerticalAlignment() != null) {
            cLegendTitle.setVerticalAlignment(cLegendLayout.getVerticalAlignment());
        }

        cLegendTitle.setPadding(cLegendInfo.getPadding());

        // The frame comes from the border held by the legend's own TextItem, not from the chart
        // border.
        cLegendTitle.setFrame(cLegendInfo.getBorder().getBorder());
    }


    /**
     * Create an Error Image and return the byte array.
     *
     * @param szDisplayText Text to display to the user.
     * @param szLogText     Text to display to the logs.
     *
     * @return The error image byte array.
     */
    protected byte[] handleError(final String szDisplayText,
                                 final String szLogText) {
        // Logs the chart name with the log text, then draws the display text into an image; the
        // arguments go in height-then-width order.
        m_cLog.warn("handleError(...): Chart (name = " + getName() + ") could not be created - " + szLogText);

        return ChartUtilities.createErrorImage(szDisplayText,
                                               m_cHeight.getValue(),
                                               m_cWidth.getValue());
    }

}
