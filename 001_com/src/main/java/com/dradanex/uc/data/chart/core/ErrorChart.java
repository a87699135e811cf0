package com.dradanex.uc.data.chart.core;

import com.dradanex.uc.data.chart.IChart;
import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.IFilterTemplate;
import com.dradanex.uc.data.chart.core.structures.FilterTemplate;
import com.dradanex.uc.data.chart.util.ChartUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * Error Chart. Always draws an error image instead of a chart.
 * <p/>
 */
public class ErrorChart implements IChart {

    /**
     * Each draw logs a warning, because an ErrorChart only exists after something went wrong.
     */
    private static final Logger m_cLog = LoggerFactory.getLogger(ErrorChart.class);

    /**
     * Name of the Chart.
     */
    private final String m_szName;

    /**
     * Height of the chart.
     */
    private final int    m_iHeight;

    /**
     * Width of the Chart.
     */
    private final int    m_iWidth;

    /**
     * Alternate Text for the Chart.
     */
    private final String m_szAlternateText;

    /**
     * Filter Template for the chart. This always matches everything.
     */
    private final FilterTemplate m_cFilterTemplate;

    /**
     * Text to display to the user in case of an error.
     */
    private final String m_szDisplayMessage;

    /**
     * Text to write to the log in case of an error.
     */
    private final String m_szLogMessage;


    /**
     * Create a new ErrorChart.
     *
     * @param szName             The name of the chart.
     * @param iHeight            The Height of the chart.
     * @param iWidth             The width of the chart.
     * @param szAlternateText    The alternate text for the chart.
     * @param szDisplayMessage   The message to display to the user.
     * @param szLogMessage       The message to display in the log.
     */
    public ErrorChart(final String szName,
                      final int iHeight,
                      final int iWidth,
                      final String szAlternateText,
                      final String szDisplayMessage,
                      final String szLogMessage) {

        m_szName          = szName;
        m_iHeight         = iHeight;
        m_iWidth          = iWidth;
        m_szAlternateText = szAlternateText;

        m_szDisplayMessage = szDisplayMessage;
        m_szLogMessage     = szLogMessage;

        // The template has no include or exclude lists, the same form Chart uses for display-all,
        // so an error chart is never filtered out.
        m_cFilterTemplate = new FilterTemplate();
    }

    /**
     * Create a new ErrorChart from a ChartException.
     * @param szName             The name of the chart.
     * @param iHeight            The Height of the chart.
     * @param iWidth             The width of the chart.
     * @param szAlternateText    The alternate text for the chart.
     * @param cException         The exception to convert to ErrorCharts
     */
    public ErrorChart(final String szName,
                final int iHeight,
                final int iWidth,
                final String szAlternateText,
                final ChartException cException ) {
        // The exception's display message goes on the image and its technical message goes to the
        // log on every draw.
        this(szName, iHeight, iWidth, szAlternateText,
                cException.getDisplayMessage(), cException.getMessage());
    }

    public String getName() {
        return m_szName;
    }

    /**
     * @see IChart#getHeight()
     */
    @Override
    public int getHeight() {
        return m_iHeight;
    }

    /**
     * @see IChart#getWidth()
     */
    @Override
    public int getWidth() {
        return m_iWidth;
    }

    /**
     * @see IChart#getAlternateText()
     */
    @Override
    public String getAlternateText() {
        return m_szAlternateText;
    }

    /**
     * @see IChart#getFilterTemplate()
     */
    @Override
    public IFilterTemplate getFilterTemplate() {
        return m_cFilterTemplate;
    }

    /**
     * @see IChart#draw(com.dradanex.uc.data.chart.IDataProvider, com.dradanex.uc.data.chart.IFilterSet, com.dradanex.uc.data.chart.IFileProvider)
     */
    @Override
    public byte[] draw(final IDataProvider cDataProvider,
                       final IFilterSet cFilterSet,
                       final IFileProvider cFileProvider) {

        // None of the arguments are used, so they may be null; every call logs the stored message
        // again.
        m_cLog.warn("draw(...): Chart (name = " + getName() + ") could not be created - " + m_szLogMessage);

        // Height comes before width, matching Chart.handleError.
        return ChartUtilities.createErrorImage(m_szDisplayMessage,
                                               m_iHeight,
                                               m_iWidth);
    }

}
