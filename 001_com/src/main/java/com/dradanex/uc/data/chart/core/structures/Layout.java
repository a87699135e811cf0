package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

import log.UcValidation;

import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.VerticalAlignment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class to retrieve the layout properties (position, alignment and expansion).
 */
public class Layout 
{
    /** 
     * The logger for this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger( UcValidation.class );
    
    private I18nString m_cPosition;
    private final I18nString m_cHorizontalAlignment;
    private final I18nString m_cVerticalAlignment;
    private final I18nBoolean m_cExpanded;
   
    /**
     * Constructor
     * @param cPosition The internationalized position.
     * @param cHorzAlign The internationalized horizontal alignment.
     * @param cVertAlign The internationalized vertical alignment.
     * @param bExpanded The internationalized flag to determine if it should be expanded or not.
     */
    private Layout( final I18nString cPosition, final I18nString cHorzAlign, final I18nString cVertAlign, final I18nBoolean bExpanded )
    {
        m_cPosition = cPosition;
        m_cHorizontalAlignment = cHorzAlign;
        m_cVerticalAlignment = cVertAlign;
        m_cExpanded = bExpanded;
    }
    
    /**
     * @return Retrieve a flag indicating if the layout is supposed to be expanded or not.
     */
    public boolean isExpanded()
    {
        return m_cExpanded.getValue();
    }
    
    /**
     * @return Return the horizontal alignment that is required for the current layout.
     */
    public HorizontalAlignment getHorizontalAlignment()
    {
        // Stays null unless the position is TOP or BOTTOM, since horizontal alignment only applies
        // along those edges; callers must accept null.
        HorizontalAlignment cHorzAlign = null;
        final RectangleEdge cPos = getPosition();
        final String szAlign = m_cHorizontalAlignment.getValue();
        // The alignment string is checked even when the position leaves it unused.
        ObjectValidator.notNull( "cPos", cPos );
        ObjectValidator.notNull( "szAlign", szAlign );
        // Alignment names match case-insensitively, so "left" and "LEFT" both give LEFT.
        if(( RectangleEdge.TOP.equals( cPos ) ) || ( RectangleEdge.BOTTOM.equals( cPos ) ))
        {
            if( "Left".equalsIgnoreCase( szAlign ) == true )
            {
                cHorzAlign = HorizontalAlignment.LEFT;
            }
            else if ( "Right".equalsIgnoreCase( szAlign ) == true )
            {
                cHorzAlign = HorizontalAlignment.RIGHT;
            }
            else if ( "Center".equalsIgnoreCase( szAlign ) == true )
            {
                cHorzAlign = HorizontalAlignment.CENTER;
            }
            else
            {
                cHorzAlign = HorizontalAlignment.CENTER;
                //An invalid value falls back to center and is logged.
                LOG.error( "Chart value [" + m_cHorizontalAlignment.getKey() + "] provided an invalid horizontal alignment value of [" + szAlign + "]" );
            }
        }
        return cHorzAlign;
    }
    
    /**
     * @return Return the vertical alignment that is required for the current layout.
     */
    public VerticalAlignment getVerticalAlignment()
    {
        // Stays null unless the position is LEFT or RIGHT, mirroring getHorizontalAlignment.
        VerticalAlignment cVertAlign = null;
        final RectangleEdge cPos = getPosition();
        final String szAlign = m_cVerticalAlignment.getValue();
        ObjectValidator.notNull( "cPos", cPos );
        ObjectValidator.notNull( "szAlign", szAlign );
        if(( RectangleEdge.LEFT.equals( cPos ) ) || ( RectangleEdge.RIGHT.equals( cPos ) ))
        {
            if ( "Top".equalsIgnoreCase( szAlign ) == true) 
            {
                cVertAlign = VerticalAlignment.TOP;
            } 
            else if ( "Bottom".equalsIgnoreCase( szAlign ) == true )
            {
                cVertAlign = VerticalAlignment.BOTTOM;
            } 
            else if ( "Center".equalsIgnoreCase( szAlign ) == true )
            {
                cVertAlign = VerticalAlignment.CENTER;
            }
            else
            {
                cVertAlign = VerticalAlignment.CENTER;
                //An invalid value falls back to center and is logged.
                LOG.error( "Chart value [" + m_cVerticalAlignment.getKey() + "] provided an invalid vertical alignment value of [" + szAlign + "]" );
            }
        }
        return cVertAlign;
    }
    
    /**
     * @return Return the position of the current layout.
     */
    public RectangleEdge getPosition()
    {
        // The string is mapped again on every call, and both alignment getters call this method,
        // so an invalid position is logged once per call.
        final String szPos = m_cPosition.getValue();
        ObjectValidator.notNull( "szPos", szPos );
        // An unrecognised position such as "Middle" falls back to TOP and is logged.
        RectangleEdge cPosition = RectangleEdge.TOP;
        if ( "Top".equalsIgnoreCase( szPos ) == true )
        {   
            cPosition = RectangleEdge.TOP;
        } 
        else if( "Bottom".equalsIgnoreCase( szPos ) == true )
        {
            cPosition = RectangleEdge.BOTTOM;
        }
        else if( "Left".equalsIgnoreCase( szPos ) == true )
        {
            cPosition = RectangleEdge.LEFT;
        }
        else if( "Right".equalsIgnoreCase( szPos ) == true )
        {
            cPosition = RectangleEdge.RIGHT;
        }
        else
        {
            LOG.error( "Chart value [" + m_cPosition.getKey() + "] provided an invalid position value of [" + szPos + "]" );
        }
        return cPosition;
    }
    
    /**
     * Creates a layout from the xml.
     * @param szBundle Reference to the language bundle to use for localization.
     * @param szKeyBase The key that we can use as the base key when retrieving values from the language bundle.
     * @param xmlNode The XML node containing the layout data.
     * @param szDefaultPosition The position to use when the xml does not provide one.
     * @return the Layout based on the xml data
     */
    public static Layout createLayout( final String szBundle, final String szKeyBase, final XmlElement xmlNode, final String szDefaultPosition )
    {
        // Only the position default comes from the caller; both alignments default to "Center" and
        // expansion to false.
        final String szPos = ParseUtilities.getAttr(xmlNode, "Position", szDefaultPosition );
        final String szHorzAlign = ParseUtilities.getAttr(xmlNode, "HorizontalAlignment", "Center");
        final String szVertAlign = ParseUtilities.getAttr(xmlNode, "VerticalAlignment", "Center");
        final boolean bExpanded = ParseUtilities.getAttr(xmlNode, "Expanded", false);
        
        // Keys are the base plus a suffix; a base of "chart.title.layout" gives
        // "chart.title.layout.position" and "chart.title.layout.horz.align".
        final I18nString cPos = new I18nString( szBundle, szKeyBase + ".position", szPos );
        final I18nString cHorzAlign = new I18nString( szBundle, szKeyBase + ".horz.align", szHorzAlign );
        final I18nString cVertAlign = new I18nString( szBundle, szKeyBase + ".vert.align", szVertAlign );
        final I18nBoolean cExpanded = new I18nBoolean( szBundle, szKeyBase + ".expanded", bExpanded );
        
        return new Layout( cPos, cHorzAlign, cVertAlign, cExpanded );
    }
}
