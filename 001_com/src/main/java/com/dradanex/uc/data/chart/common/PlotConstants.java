/*
 * Holds the default plot data line width and background colour name.
 */
package com.dradanex.uc.data.chart.common;

public class PlotConstants {

    public static final double  DEFAULT_DATA_LINE_STROKE_WIDTH  = 1.0;
    public static final String  DEFAULT_PLOT_BACKGROUND_COLOR   = "lightgrey";

}
