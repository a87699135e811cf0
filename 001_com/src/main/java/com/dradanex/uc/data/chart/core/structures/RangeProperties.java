package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.file.xml.XmlElement;

/**
 * Aggregates all of the information that is used to display any range axis (whether horizontal or vertical.)
 */
public class RangeProperties
{
    private final GridlineProperties m_cGridlineProperties;
    private final NumberAxisProperties m_cNumberAxisProperties;
    private final Label m_cAxisLabel;
    private final Label m_cTickLabel;
    private final TickMark m_cTickMarks;
    
    /**
     * Constructor
     * @param cGridlineProperties - The class that holds all of the gridline properties.
     * @param cNumberAxisProperties - The class that holds all of the number axis properties.
     * @param cAxisLabel - The class that holds all of the axis label properties.
     * @param cTickLabel - The class that holds all of the tick label properties.
     * @param cTickMarks - a reference to the tick marks.
     */
    protected RangeProperties(  final GridlineProperties cGridlineProperties,
                                final NumberAxisProperties cNumberAxisProperties, 
                                final Label cAxisLabel,
                                final Label cTickLabel,
                                final TickMark cTickMarks )
    {
        // The references are stored as given, and each getter returns that same object.
        m_cGridlineProperties = cGridlineProperties;
        m_cNumberAxisProperties = cNumberAxisProperties;
        m_cAxisLabel = cAxisLabel;
        m_cTickLabel = cTickLabel;
        m_cTickMarks = cTickMarks;
    }
    
    /**
     * @return The properties of the axis's label.
     */
    public Label getAxisLabel()
    {
        return m_cAxisLabel;
    }
    
    /**
     * @return The properties of the numeric axis.
     */
    public NumberAxisProperties getNumberAxisProperties()
    {
        return m_cNumberAxisProperties;
    }
    
    /**
     * @return The properties of the axis's tick labels.
     */
    public Label getTickLabel()
    {
        return m_cTickLabel;
    }
    
    /**
     * @return The properties of the axis's tick marks.
     */
    public TickMark getTickMarks()
    {
        return m_cTickMarks;
    }
    
    /**
     * @return The properties of the axis's gridlines.
     */
    public GridlineProperties getGridlineProperties()
    {
        return m_cGridlineProperties;
    }
    
    /**
     * Creates a RangeProperties using the xml.
     * @param szBundle Reference to the language bundle to use for localization.
     * @param szKeyBase The key that we can use as the base key when retrieving values from the language bundle.
     * @param xmlNode The range axis node.
     * @return the RangeProperties based on the xml.
     */
    public static RangeProperties create( final String szBundle, final String szKeyBase, final XmlElement xmlNode )
    {
        // Each part of the range axis comes from its own child element of the range axis node.
        final XmlElement xmlGridlines = ParseUtilities.getUniqueChild(xmlNode, "Gridlines");
        final XmlElement xmlAxisLabel = ParseUtilities.getUniqueChild(xmlNode, "AxisLabel");
        final XmlElement xmlTickLabels = ParseUtilities.getUniqueChild(xmlNode, "TickLabels");
        final XmlElement xmlTickMarks = ParseUtilities.getUniqueChild(xmlNode, "TickMarks");
        final XmlElement xmlNumberAxisProperties = ParseUtilities.getUniqueChild(xmlNode, "NumberAxis");
        // Gridlines and tick marks share the ".range" base, while the two labels add ".axis" and
        // ".ticks" so that their keys stay apart.
        final String szKeyBase2 = szKeyBase + ".range";
        final GridlineProperties cGridlines = GridlineProperties.create( szBundle, szKeyBase2, xmlGridlines );
        // With a base of "chart", the keys become "chart.range.axis.label.text" here and
        // "chart.range.ticks.label.text" for the tick labels.
        final Label cAxisLabel = Label.create( szBundle, szKeyBase + ".range.axis", xmlAxisLabel );
        final Label cTickLabels = Label.create( szBundle, szKeyBase + ".range.ticks", xmlTickLabels );
        final TickMark cTickMarks = TickMark.create( szBundle, szKeyBase2, xmlTickMarks );
        // The number axis properties take no bundle or key, so they are read from the xml only and
        // are not localized.
        final NumberAxisProperties cNaProps = NumberAxisProperties.create( xmlNumberAxisProperties );
        return new RangeProperties( cGridlines, cNaProps, cAxisLabel, cTickLabels, cTickMarks );
    }
}
