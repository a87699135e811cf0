/*
 * Holds fixed colour names and border widths for charts and their text borders.
 */
package com.dradanex.uc.data.chart.common;

/**
 * Default values for all the Chart type classes
 */
public class ChartConstants {
    public static final String  DEFAULT_CHART_BACKGROUND_COLOR  = "white";
    public static final short   DEFAULT_CHART_BORDER_WIDTH      = 3;
    public static final String  DEFAULT_CHART_BORDER_COLOR      = "black";

    /**
     * The text border width is a double, unlike the short chart border width above.
     */
    public static final double  DEFAULT_TEXT_BORDER_WIDTH       = 1.0d;
    public static final String  DEFAULT_TEXT_BORDER_COLOR       = "black";
}
