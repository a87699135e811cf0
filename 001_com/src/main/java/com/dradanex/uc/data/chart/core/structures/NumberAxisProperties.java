package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.file.xml.XmlElement;

/**
 * Hold all of the different properties that a number axis might have.
 */
public class NumberAxisProperties 
{
    /**
     * The limits are boxed so that null can stand for no limit on that end.
     */
    private final Double m_cLowerLimit;
    private final Double m_cHigherLimit;
    private final boolean m_bUseIntegerUnits;
    
    /**
     * Constructor
     * @param cLowerLimit - An optional value indicating the minimum value to where the range can be set to (lower end).  If not specified no limit should be placed on the lower end.
     * @param cHigherLimit - An optional value indicating the maximum value to where the range can be set to (upper end).  If not specified no limit should be placed on the upper end.
     * @param bUseIntegerUnits - A mandatory flag indicating that integers should be used for the tick values rather than potential fractional ones.
     */
    private NumberAxisProperties( final Double cLowerLimit, final Double cHigherLimit, final boolean bUseIntegerUnits )
    {
        // The limits are stored as given; nothing here requires the lower limit to be below the
        // higher one.
        m_bUseIntegerUnits = bUseIntegerUnits;
        m_cLowerLimit = cLowerLimit;
        m_cHigherLimit = cHigherLimit;
    }
    
    /**
     * @return A flag indicating that integers should be used for the tick values rather than potential fractional ones.
     */
    public boolean useIntegerUnits()
    {
        return m_bUseIntegerUnits;
    }
    
    /**
     * @return An optional value indicating the maximum value to where the range can be set to (upper end).  If not specified no limit should be placed on the upper end.
     */
    public Double getHigherLimit()
    {
        // May be null; callers must check before unboxing.
        return m_cHigherLimit;
    }
    
    /**
     * @return An optional value indicating the minimum value to where the range can be set to (lower end).  If not specified no limit should be placed on the lower end.
     */
    public Double getLowerLimit()
    {
        // May be null; callers must check before unboxing.
        return m_cLowerLimit;
    }
    
    /**
     * Creates a number axis properties from the xml.
     * @param xmlNode The NumberAxis node.
     * @return NumberAxisProperties based on the xml.
     */
    public static NumberAxisProperties create( final XmlElement xmlNode )
    {
        // The limits are passed through exactly as getAttrDouble returns them, including null for
        // an optional limit.
        final Double cLowerLimit = ParseUtilities.getAttrDouble( xmlNode, "LowerLimit" );
        final Double cHigherLimit = ParseUtilities.getAttrDouble( xmlNode, "HigherLimit" );
        // Without IntegerUnits the flag is false, so fractional tick values stay allowed.
        final boolean bUseIntegerUnits = ParseUtilities.getAttr( xmlNode, "IntegerUnits", false );
        return new NumberAxisProperties( cLowerLimit, cHigherLimit, bUseIntegerUnits );
    }
}
