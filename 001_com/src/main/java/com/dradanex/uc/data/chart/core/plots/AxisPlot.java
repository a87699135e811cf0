package com.dradanex.uc.data.chart.core.plots;

import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.GridlineProperties;
import com.dradanex.uc.data.chart.core.structures.Label;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.NumberAxisProperties;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.core.structures.TSBaseProperties;
import com.dradanex.uc.data.chart.core.structures.TickMark;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.awt.Color;
import java.text.DateFormat;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleInsets;

/**
 * <p>Base class for all plots which can draw data in an axis based manner, such as a category, bar, or time series plot.
 * The axis class chanage that an axis plot will provide included setting values such as the orientation for the graph,
 * the offset for the axis from inside the graph area, and the domain's and range's values.</p>
 * 
 */
public abstract class AxisPlot extends Plot {

    /**
     * Used for the range axis only when no label text is given and the data link is not implicit.
     */
    private static final String DEFAULT_RANGE_AXIS_LABEL = "Value";
    
    /** The axis offset elements for the plot. */
    private final I18nRectangleInsets m_cAxisOffset;
    
    /** The orientation of the category plot. */
    private final I18nBoolean m_bVerticalOrientation;
    
    /** The range system. */
    private final RangeProperties m_cRangeProperties;
    
    /** The domain system. */
    private final DomainProperties m_cDomainProperties;
    
    /**
     * <p>Constructor. Generates internal structures for subclass elements.</p>
     * @param dOpacity
     * @param cBackground
     * @param cNoDataMessage
     * @param cAxisOffset
     * @param bVerticalOrientation
     * @param cRangeProperties
     * @param cDomainProperties
     */
    public AxisPlot(I18nDouble dOpacity, Background cBackground, NoDataMessage cNoDataMessage, I18nRectangleInsets cAxisOffset, I18nBoolean bVerticalOrientation, RangeProperties cRangeProperties, DomainProperties cDomainProperties) {
        super(dOpacity, cBackground, cNoDataMessage);
        
        // None of these are checked for null. The getters and both setupPlot overloads dereference
        // them, so all must be set before setupPlot runs.
        m_cAxisOffset = cAxisOffset;
        m_bVerticalOrientation = bVerticalOrientation;
        m_cRangeProperties = cRangeProperties;
        m_cDomainProperties = cDomainProperties;
    }
    
    /**
     * <p>Returns true if the plot is oriented vertically. False otherwise.</p>
     * @return boolean - Does the plot have a vertical orientation.
     */
    public boolean isVerticalOrientation() {
        return m_bVerticalOrientation.getValue();
    }
    
    /**
     * <p>Returns the axis' offset. The axis offset is the space the axis uses outside of the plot area as
     * the plot area's insets. This will reserve space inside of the plot area for the drawing the 
     * component so that other data will not be drawn over top of it.</p>
     * @return RectangleInsets - The insets for the axis.
     */
    public RectangleInsets getAxisOffset() {
        return m_cAxisOffset.getValue();
    }
    
    /**
     * <p>Returns the domain parameters for the plot. For category plots, the domain values are
     * constant in order. For XY plots, the domain is defined be the numerical values which are extracted
     * using a provider who is defined in those parameters.</p>
     * @return DomainProperties - The parameters for the domain axis.
     */
    public DomainProperties getDomainProperties() {
        return m_cDomainProperties;
    }
    
    /**
     * <p>Returns the range parameters for the plot. For XY plots and category plots, the range is defined
     * by the different observations which are grouped together.
     * @return RangeProperties - The range defining elements of the plot.
     */
    public RangeProperties getRangeProperties() {
        return m_cRangeProperties;
    }
    
    /**
     * <p>Applies the common plot settings, the axis offset, the orientation and the range and domain
     * settings to a category plot.</p>
     * @param cPlot
     * @param cFileProvider
     * @param cLink
     */
    protected void setupPlot(CategoryPlot cPlot, IFileProvider cFileProvider, DataLink cLink) {
        // Opacity, the no-data message and the background come first, then the axis offset, the
        // orientation and both axes.
        super.setupPlot(cPlot, cFileProvider);
        
        cPlot.setAxisOffset(getAxisOffset());
        
        // Setup the orientation of the plot.
        if (isVerticalOrientation()) {
            cPlot.setOrientation(PlotOrientation.VERTICAL);
        } else {
            cPlot.setOrientation(PlotOrientation.HORIZONTAL);
        }
        
        // Both axes must already exist on the plot, because the axis returned by the plot is used
        // without a null check.
        setRangeProperties(cPlot, cLink);
        setDomainProperties(cPlot, cLink);
    }
    
    /**
     * <p>Applies the common plot settings, the axis offset, the orientation and the range and domain
     * settings to an XY plot.</p>
     * @param cPlot
     * @param cFileProvider
     * @param cLink
     */
    protected void setupPlot(XYPlot cPlot, IFileProvider cFileProvider, DataLink cLink) {
        super.setupPlot(cPlot, cFileProvider);
        
        cPlot.setAxisOffset(getAxisOffset());
        
        // Setup the orientation of the plot.
        if (isVerticalOrientation()) {
            cPlot.setOrientation(PlotOrientation.VERTICAL);
        } else {
            cPlot.setOrientation(PlotOrientation.HORIZONTAL);
        }
        
        setRangeProperties(cPlot, cLink);
        setDomainProperties(cPlot, cLink);
    }
    
    /**
     * <p>Applies the range gridlines and range axis settings to a category plot.</p>
     * @param cPlot
     * @param cLink
     */
    private void setRangeProperties(CategoryPlot cPlot, DataLink cLink) {

        // The range properties and their gridline properties are dereferenced without checks, so
        // both must be present.
        RangeProperties cRangeProperties = getRangeProperties();
        GridlineProperties cGridProperties = cRangeProperties.getGridlineProperties();

        // Set the range gridline values if the gridlines should be drawn.
        if (cGridProperties.isVisible()) {
            cPlot.setRangeGridlinesVisible(true);
            cPlot.setRangeGridlinePaint(cGridProperties.getColor());
        } else {
            cPlot.setRangeGridlinesVisible(false);
        }

        ValueAxis cAxis = cPlot.getRangeAxis();

        setAxisProperties(cAxis, cRangeProperties, cLink, false);
    }

    /**
     * <p>Applies the domain gridlines and domain axis settings to a category plot.</p>
     * @param cPlot
     * @param cLink
     */
    private void setDomainProperties(CategoryPlot cPlot, DataLink cLink) {
        
        DomainProperties cDomainProperties = getDomainProperties();
        GridlineProperties cGridProperties = cDomainProperties.getGridlineProperties();

        // Set the domain gridline values if the gridlines should be drawn.
        if (cGridProperties.isVisible()) {
            cPlot.setDomainGridlinesVisible(true);
            cPlot.setDomainGridlinePaint(cGridProperties.getColor());
        } else {
            cPlot.setDomainGridlinesVisible(false);
        }

        // The category domain axis takes the CategoryAxis overload. That overload has no bounds,
        // integer units or tick label rotation.
        CategoryAxis cAxis = cPlot.getDomainAxis();

        setAxisProperties(cAxis, cDomainProperties, cLink, true);
    }

    /**
     * <p>Applies the range gridlines and range axis settings to an XY plot.</p>
     * @param cPlot
     * @param cLink
     */
    private void setRangeProperties(XYPlot cPlot, DataLink cLink) {

        RangeProperties cRangeProperties = getRangeProperties();
        GridlineProperties cGridProperties = cRangeProperties.getGridlineProperties();

        // Set the range gridline values if the gridlines should be drawn.
        if (cGridProperties.isVisible()) {
            cPlot.setRangeGridlinesVisible(true);
            cPlot.setRangeGridlinePaint(cGridProperties.getColor());
        } else {
            cPlot.setRangeGridlinesVisible(false);
        }

        ValueAxis cAxis = cPlot.getRangeAxis();

        setAxisProperties(cAxis, cRangeProperties, cLink, false);
    }

    /**
     * <p>Applies the domain gridlines and domain axis settings to an XY plot, including the time
     * settings when the domain axis is a date axis.</p>
     * @param cPlot
     * @param cLink
     */
    private void setDomainProperties(XYPlot cPlot, DataLink cLink) {
        
        DomainProperties cDomainProperties = getDomainProperties();
        GridlineProperties cGridProperties = cDomainProperties.getGridlineProperties();

        // Set the domain gridline values if the gridlines should be drawn.
        if (cGridProperties.isVisible()) {
            cPlot.setDomainGridlinesVisible(true);
            cPlot.setDomainGridlinePaint(cGridProperties.getColor());
        } else {
            cPlot.setDomainGridlinesVisible(false);
        }

        ValueAxis cAxis = cPlot.getDomainAxis();

        // The generic axis settings are applied first. A DateAxis then gets its date tick units
        // and format on top of them.
        setAxisProperties(cAxis, cDomainProperties, cLink, true);
        
        if (cAxis instanceof DateAxis) {
            // This replaces the standard tick units, so integer units requested through the number
            // axis properties do not survive on a date axis.
            setTimeAxisProperties((DateAxis)cAxis, cDomainProperties.getTSBaseProperties());
        }
    }

    /**
     * <p>Applies the standard date tick units and the optional date format to a date axis.</p>
     * @param cAxis
     * @param cProperties
     */
    private void setTimeAxisProperties(DateAxis cAxis, TSBaseProperties cProperties) {

        // Always set the standard tick units.
        cAxis.setStandardTickUnits(DateAxis.createStandardDateTickUnits());
        
        // Set the date format to be used for all of the ticks.
        if (cProperties != null) {
            DateFormat cFormat = cProperties.getDateFormat();
            
            // A null format leaves the axis with its own date formatting.
            if (cFormat != null) {
                cAxis.setDateFormatOverride(cFormat);
            }
        }
    }
    
    /**
     * <p>Applies the limits, label, tick labels and tick marks to a value axis.</p>
     * @param cAxis
     * @param cProperties
     * @param cLink
     * @param bDomainAxis
     */
    private void setAxisProperties(ValueAxis cAxis, RangeProperties cProperties, DataLink cLink, boolean bDomainAxis) {
        Double  dInt;
        
        // Set the upper and lower limits to the axis.
        NumberAxisProperties cNumberAxisProperties = cProperties.getNumberAxisProperties();
        // Limits apply only when number axis properties exist. Each bound is set only when given,
        // so one can be fixed while the other is left as it was.
        if (cNumberAxisProperties != null) {
            Double dLower = cNumberAxisProperties.getLowerLimit();
            Double dHigher = cNumberAxisProperties.getHigherLimit();
                
            if (dLower != null) {
                cAxis.setLowerBound(dLower.doubleValue());
            }
            
            if (dHigher != null) { 
                cAxis.setUpperBound(dHigher.doubleValue());
            }
            
            // Define the setting such that only integer units will be used when ticks are drawn on the
            // axis. There must not be units such a 2.5 for example. If they are, then integer units will
            // be selected.
            if (cNumberAxisProperties.useIntegerUnits()) {
                // Integer tick units stop fractional steps such as 2.5 from being chosen for the
                // tick spacing.
                cAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
            }
        }
        
        // Attempt to set the label as well.
        Label cLabel = cProperties.getAxisLabel();
        // The axis label properties are dereferenced without a check. Hiding the label sets the
        // axis label to null rather than leaving an earlier one.
        if (cLabel.isVisible()) {
            // When the label text is null, a default taken from the data link is used.
            String szText = getAxisLabel(cLabel.getText(), cLink, bDomainAxis);
            cAxis.setLabel(szText);
            cAxis.setLabelFont(cLabel.getFont());
            cAxis.setLabelPaint(cLabel.getColor());
            
            dInt = cLabel.getRotation();
            // The rotation is passed straight to the axis as its label angle.
            cAxis.setLabelAngle(dInt);
        } else {
            cAxis.setLabel(null);
        }
        
        // Set the label showing the tick values for the points.
        Label cTickLabel = cProperties.getTickLabel();
        // Tick labels and tick marks are optional here. When they are absent, the axis keeps
        // whatever settings it already has.
        if (cTickLabel != null) {
            if (cTickLabel.isVisible()) {
                cAxis.setTickLabelsVisible(true);
                cAxis.setTickLabelFont(cTickLabel.getFont());
                cAxis.setTickLabelPaint(cTickLabel.getColor());
                
                dInt = cTickLabel.getRotation();
                // Any nonzero rotation turns on vertical tick labels, and the amount of rotation
                // is not used. A zero rotation leaves the vertical setting unchanged.
                if (dInt != 0.0) {
                    cAxis.setVerticalTickLabels(true);
                }
            } else {
                cAxis.setTickLabelsVisible(false);
            }
        }
        
        // Set the tick marks.
        TickMark cTickMarks = cProperties.getTickMarks();
        if (cTickMarks != null) {
            if (cTickMarks.isVisible()) {
                cAxis.setTickMarksVisible(true);
                
                // The lengths are narrowed to float for the axis setters.
                cAxis.setTickMarkInsideLength((float)cTickMarks.getInsideLength());
                cAxis.setTickMarkOutsideLength((float)cTickMarks.getOutsideLength());
                
                // Attempt to set the color
                Color cColor = cTickMarks.getColor();
                // A null color keeps the axis's existing tick mark paint.
                if (cColor != null) {
                    cAxis.setTickMarkPaint(cColor);
                }
            } else {
                cAxis.setTickMarksVisible(false);
            }
        }
    }
    
    /**
     * <p>Applies the label, tick labels and tick marks to a category axis.</p>
     * @param cAxis
     * @param cProperties
     * @param cLink
     * @param bDomainAxis
     */
    private void setAxisProperties(CategoryAxis cAxis, RangeProperties cProperties, DataLink cLink, boolean bDomainAxis) {
        Double  dDouble;
        
        // Attempt to set the label as well.
        Label cLabel = cProperties.getAxisLabel();
        if (cLabel.isVisible()) {
            String szText = getAxisLabel(cLabel.getText(), cLink, bDomainAxis);
            cAxis.setLabel(szText);
            cAxis.setLabelFont(cLabel.getFont());
            cAxis.setLabelPaint(cLabel.getColor());
            
            dDouble = cLabel.getRotation();
            cAxis.setLabelAngle(dDouble);
        } else {
            cAxis.setLabel(null);
        }

        // Set the label showing the tick values for the points.
        Label cTickLabel = cProperties.getTickLabel();
        // Tick label rotation is not applied to a category axis.
        if (cTickLabel.isVisible()) {
            cAxis.setTickLabelsVisible(true);
            cAxis.setTickLabelFont(cTickLabel.getFont());
            cAxis.setTickLabelPaint(cTickLabel.getColor());
        } else {
            cAxis.setTickLabelsVisible(false);
        }

        // Set the tick marks.
        TickMark cTickMarks = cProperties.getTickMarks();
        if (cTickMarks != null) {
            if (cTickMarks.isVisible()) {
                cAxis.setTickMarksVisible(true);
                cAxis.setTickMarkInsideLength((float)cTickMarks.getInsideLength());
                cAxis.setTickMarkOutsideLength((float)cTickMarks.getOutsideLength());

                // Attempt to set the color
                Color cColor = cTickMarks.getColor();
                // A null color keeps the axis's existing tick mark paint.
                if (cColor != null) {
                    cAxis.setTickMarkPaint(cColor);
                }
            } else {
                cAxis.setTickMarksVisible(false);
            }
        }
    }

    /**
     * <p>Returns the given axis label, or a default taken from the data link when none is defined.</p>
     * @param szAxisLabel
     * @param cLink
     * @param bDomainAxis
     * @return String - The label for the axis.
     */
    private String getAxisLabel(String szAxisLabel, DataLink cLink, boolean bDomainAxis) {
        String szLabel;

        // Only a null label falls back to a default. An empty string is kept as given. The link is
        // dereferenced only on this path.
        if (szAxisLabel == null) {
            if (bDomainAxis) {
                // The domain axis is named after the link's base provider.
                szLabel = cLink.getBaseProvider();
            } else if (cLink.isImplicit()) {
                // For an implicit link, the range axis is named after the value provider.
                // Otherwise it gets the fixed default.
                szLabel = cLink.getValueProvider();
            } else {
                szLabel = DEFAULT_RANGE_AXIS_LABEL;
            }
        } else {
            szLabel = szAxisLabel;
        }

        return szLabel;
    }
}
