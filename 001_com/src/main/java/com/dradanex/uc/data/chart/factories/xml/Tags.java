/*
 * Collects element and attribute names as string constants, grouped by the chart part they
 * describe: general settings, borders, titles and legends, backgrounds, data sources and filters,
 * plots and axes, pie, area, bar, step and line series, gradients and time series. The class holds
 * no state, so a caller can pass a constant where a name is needed; for example,
 * ParseUtilities.getAttr(element, Tags.OPACITY, 1.0) reads the "Opacity" attribute. Each constant
 * is a compile-time constant, so Java copies its value into every referring class, and changing a
 * value means recompiling those classes too.
 */
package com.dradanex.uc.data.chart.factories.xml;

/**
 * The class can be instantiated through its implicit public constructor, but it has no instance
 * members; only the static values matter.
 */
public class Tags {

    // general attributes and tags
    public static final String NAME = "Name";

    public static final String HEIGHT = "Height";

    public static final String WIDTH = "Width";

    public static final String ANTI_ALIASING = "AntiAliasing";

    public static final String ALTERNATE_TEXT = "AlternateText";

    /**
     * The value is spelled "Borderline" with a lower-case "l", unlike the constant name, so a text
     * search for it must use that spelling.
     */
    public static final String BORDER_LINE = "Borderline";

    public static final String TITLE = "Title";

    public static final String SUBTITLES = "SubTitles";

    public static final String LEGEND = "Legend";

    public static final String BACKGROUND = "Background";

    public static final String DATALINK = "DataLink";

    public static final String PADDING = "Padding";

    // border line related
    public static final String VISIBLE = "Visible";

    /**
     * Only this constant holds "Color"; FONT_COLOR, MARK_COLOR and HIGHLIGHT_COLOR each have their
     * own distinct values.
     */
    public static final String COLOR = "Color";

    // legend, title and sub-title related
    public static final String ENABLED = "Enabled";

    /**
     * BORDER and BORDER_DETAILS are separate values from BORDER_LINE, despite the similar names.
     */
    public static final String BORDER = "Border";

    public static final String BORDER_DETAILS = "BorderDetails";

    public static final String TOP = "Top";

    public static final String LEFT = "Left";

    public static final String BOTTOM = "Bottom";

    public static final String RIGHT = "Right";

    public static final String TEXT = "Text";

    public static final String FONT = "Font";

    /**
     * FONT_NAME has the same value as NAME, and FONT_SIZE has the same value as SIZE, so code that
     * compares strings cannot tell which constant produced a match.
     */
    public static final String FONT_NAME = "Name";

    public static final String FONT_BOLD = "Bold";

    public static final String FONT_ITALIC = "Italic";

    public static final String FONT_SIZE = "Size";

    public static final String FONT_COLOR = "FontColor";

    /**
     * The value is "Highlight", without the "Color" suffix that the constant name carries.
     */
    public static final String HIGHLIGHT_COLOR = "Highlight";

    public static final String LAYOUT = "Layout";

    public static final String POSITION = "Position";

    public static final String HORIZONTAL_ALIGNMENT = "HorizontalAlignment";

    public static final String VERTICAL_ALIGNMENT = "VerticalAlignment";

    public static final String EXPANDED = "Expanded";

    // background related
    public static final String IMAGE = "Image";

    public static final String ALIGNMENT = "Alignment";

    /**
     * An opacity read through ParseUtilities.getOpacity must lie between 0 and 1 inclusive, or the
     * caller's default is used.
     */
    public static final String OPACITY = "Opacity";

    // data source related
    public static final String BASE = "Base";

    /**
     * BASE and BASE_PROVIDER are separate names, as are SERIES_TYPE, SERIES_PROVIDER and
     * VALUE_PROVIDER below.
     */
    public static final String BASE_PROVIDER = "BaseProvider";

    public static final String SERIES_DEFINITION = "SeriesDefinition";

    public static final String SERIES_TYPE = "SeriesType";

    public static final String SERIES_PROVIDER = "SeriesProvider";

    public static final String VALUE_PROVIDER = "ValueProvider";

    // filters
    public static final String DATA_SETS = "DataSets";

    public static final String INCLUDE_LIST = "IncludeList";

    public static final String EXCLUDE_LIST = "ExcludeList";

    // plots
    public static final String PLOT = "Plot";

    /**
     * Each plot kind has its own name; PLOT is a separate, more general value, and PLOT_TYPE in
     * the time-series group differs again.
     */
    public static final String LINE_PLOT = "LinePlot";

    public static final String BAR_PLOT = "BarPlot";

    public static final String PIE_PLOT = "PiePlot";

    public static final String AREA_PLOT = "AreaPlot";

    public static final String STEP_PLOT = "StepPlot";

    public static final String PLOT_ORIENTATION = "PlotOrientation";

    public static final String ORIENTATION = "Orientation";

    public static final String AXES_WALL_PROPERTIES = "AxesWallProperties";

    /**
     * The values are "Xoffset" and "Yoffset" with a lower-case "o", unlike the camel case of most
     * other values.
     */
    public static final String X_OFFSET = "Xoffset";

    public static final String Y_OFFSET = "Yoffset";

    public static final String GRIDLINES = "Gridlines";

    // axis related
    public static final String LABEL = "Label";

    /**
     * AXIS_LABEL and TICK_LABELS differ from the general LABEL value and from SECTION_LABELS in
     * the pie-related group.
     */
    public static final String AXIS_LABEL = "AxisLabel";

    public static final String TICK_LABELS = "TickLabels";

    public static final String TICK_MARKS = "TickMarks";

    // number axis related
    public static final String NUMBER_AXIS = "NumberAxis";

    public static final String TIME_SERIES_BASE = "TimeSeriesBase";

    public static final String LOWER_LIMIT = "LowerLimit";

    /**
     * The upper bound is spelled "HigherLimit", not "UpperLimit".
     */
    public static final String HIGHER_LIMIT = "HigherLimit";

    public static final String INTEGER_UNITS = "IntegerUnits";

    // label related
    public static final String ROTATION = "Rotation";

    /**
     * ANGLE and START_ANGLE are separate values, and ROTATION and TICK_LABEL_ORIENTATION both
     * differ from the ORIENTATION value in the plot group.
     */
    public static final String ANGLE = "Angle";

    public static final String TICK_LABEL_ORIENTATION = "TickLabelOrientation";

    // tick mark related
    public static final String LENGTH = "Length";

    /**
     * LENGTH, INSIDE_LENGTH and OUTSIDE_LENGTH are three distinct values.
     */
    public static final String INSIDE_LENGTH = "InsideLength";

    public static final String OUTSIDE_LENGTH = "OutsideLength";

    public static final String MARK_COLOR = "MarkColor";

    // Pie Plot related
    public static final String PIE_LAYOUT = "PieLayout";

    public static final String START_ANGLE = "StartAngle";

    public static final String DIRECTION = "Direction";

    // 3D
    public static final String DEPTH_FACTOR = "DepthFactor";

    // label
    public static final String IGNORE = "Ignore";

    public static final String ZERO_VALUES = "ZeroValues";

    public static final String NULL_VALUES = "NullValues";

    public static final String SECTION_LABELS = "SectionLabels";

    public static final String FORMAT = "Format";

    // line and outline
    public static final String OUTLINES = "Outlines";

    /**
     * A stroke width read through ParseUtilities.getWidth may be zero or larger; negative text
     * gives the caller's default.
     */
    public static final String STROKE_WIDTH = "StrokeWidth";

    public static final String DATA_DISPLAY = "DataDisplay";

    // explode
    public static final String PROPERTIES = "Properties";

    public static final String DEFAULTS = "Defaults";

    public static final String EXPLODE = "Explode";

    public static final String EXPLODED = "Exploded";

    /**
     * The value is just "Percent", without the "Explode" prefix of the constant name.
     */
    public static final String EXPLODE_PERCENT = "Percent";

    public static final String PIE_SECTIONS = "PieSections";

    public static final String SECTION = "Section";

    /**
     * SECTION_ID ends in an upper-case "ID", as SERIES_ID does below.
     */
    public static final String SECTION_ID = "SectionID";

    // Area Plot
    public static final String BASE_TYPE = "BaseType";

    public static final String FOREGROUND = "Foreground";

    // Bar Plot, Step Plot and Line Plot
    public static final String NO_DATA_MESSAGE = "NoDataMessage";

    public static final String AREA_SERIES = "AreaSeries";

    /**
     * SERIES and the per-kind names AREA_SERIES, STEP_SERIES, LINE_SERIES and BAR_SERIES are all
     * different strings.
     */
    public static final String SERIES = "Series";

    public static final String SERIES_ID = "SeriesID";

    public static final String AXIS_OFFSET = "AxisOffset";

    public static final String RANGE_PROPERTIES = "RangeProperties";

    public static final String DOMAIN_PROPERTIES = "DomainProperties";

    public static final String STEP_SERIES = "StepSeries";

    public static final String LINE_SERIES = "LineSeries";

    public static final String BAR_SERIES = "BarSeries";

    public static final String LINE = "Line";

    public static final String SHAPES = "Shapes";

    public static final String SHAPE = "Shape";

    public static final String SHAPE_FILL = "ShapeFill";

    /**
     * SIZE shares its value with FONT_SIZE in the font group.
     */
    public static final String SIZE = "Size";

    // gradients
    public static final String GRADIENTS = "Gradients";

    public static final String GRADIENT_TYPE = "GradientType";

    /**
     * The value is "BaseLocation" without the "Gradient" prefix, while GRADIENT_BASE_COLOR keeps
     * it as "GradientBaseColor".
     */
    public static final String GRADIENT_BASE_LOCATION = "BaseLocation";

    public static final String GRADIENT_BASE_COLOR = "GradientBaseColor";

    // Time series related
    public static final String PLOT_TYPE = "PlotType";

    /**
     * THREE_DIMENSIONAL, PERIOD_UNIT and DATE_FORMAT close the time-series group together with
     * PLOT_TYPE.
     */
    public static final String THREE_DIMENSIONAL = "ThreeDimensional";

    public static final String PERIOD_UNIT = "PeriodUnit";

    public static final String DATE_FORMAT = "DateFormat";

}
