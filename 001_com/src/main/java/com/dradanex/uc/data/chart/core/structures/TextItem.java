package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nFont;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.title.TextTitle;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.VerticalAlignment;

/**
 * Defines properties that correspond to any given item on the chart that involves text.
 */
public class TextItem 
{
    private I18nBoolean m_bVisible = null;
    private I18nString m_szText = null;
    private I18nFont m_cFont = null;
    private I18nColor m_cFontColor = null;
    private I18nColor m_cHighlightColor = null;
    private Layout m_cLayout = null;
    private I18nRectangleInsets m_cPadding = null;
    private Border m_cBorder = null;
    
    /**
     * Creates a new instance of text item.
     * @param bVisible Indicates if the item is visible or not.
     * @param szText The text that represents the item.
     * @param cFont The font in which to be use use if one is needed.
     * @param cFontColor The color in which to render the text.
     * @param cHighlightColor The highlight color (if any) that is to be used behind the text.
     * @param cLayout The layout requirements for the textual content.
     * @param cPadding The padding insets 
     * @param cBorder The border settings.
     */
    public TextItem( final I18nBoolean bVisible,
                     final I18nString szText,
                     final I18nFont cFont,
                     final I18nColor cFontColor,
                     final I18nColor cHighlightColor,
                     final Layout cLayout,
                     final I18nRectangleInsets cPadding,
                     final Border cBorder )
    {
        m_bVisible = bVisible;
        m_szText = szText;
        m_cFont = cFont;
        m_cFontColor = cFontColor;
        m_cHighlightColor = cHighlightColor;
        m_cLayout = cLayout;
        m_cPadding = cPadding;
        m_cBorder = cBorder;
    }
    
    /**
     * @return <b>true</b> if the item is visible, <b>false</b> otherwise.
     */
    public boolean isVisible()
    {
        return m_bVisible.getValue();
    }
    
    /**
     * @return The text associated with the item.
     */
    public String getText()
    {
        return m_szText.getValue();
    }
    
    /**
     * @return The border to use for the text.
     */
    public Border getBorder()
    {
        return m_cBorder;
    }
    
    /**
     * @return The font to use with the item.
     */
    public Font getFont()
    {
        return m_cFont.getValue();
    }
    
    /**
     * @return The font color to use.
     */
    public Color getFontColor()
    {
        return m_cFontColor.getValue();
    }
    
    /**
     * @return The highlight color to use.
     */
    public Color getHighlightColor()
    {
        return m_cHighlightColor.getValue();
    }
    
    /**
     * @return The layout description that provides the positioning instruction to the consumer.
     */
    public Layout getLayout()
    {
        return m_cLayout;
    }
    
    /**
     * @return The padding around the item.
     */
    public RectangleInsets getPadding()
    {
        return m_cPadding.getValue();
    }
    
    /**
     * Encodes the item in a JFreeChart textual title item.
     * @return A TextTitle based on the contents of this item, or null when the item is not visible.
     */
    public TextTitle getTitle()
    {
        // Null when the item is hidden, so callers must check before adding the title to a chart.
        TextTitle cTitle = null;
        if( m_bVisible.getValue() == true )
        {
            cTitle = new TextTitle( m_szText.getValue() );
            cTitle.setFont( m_cFont.getValue() );
            cTitle.setPaint( m_cFontColor.getValue() );
            // The background is set only when a highlight color resolves; otherwise the TextTitle
            // keeps its own background.
            final Color cHL = m_cHighlightColor.getValue();
            if( cHL != null )
            {
                cTitle.setBackgroundPaint( cHL );
            }
            // Layout returns a null alignment for the direction its position does not govern, so
            // the null checks below keep TextTitle's own setting there.
            final HorizontalAlignment cHorz = m_cLayout.getHorizontalAlignment();
            final VerticalAlignment cVert= m_cLayout.getVerticalAlignment();
            // An invalid position becomes TOP here; getPosition runs three times in this block, so
            // such a value is logged three times.
            cTitle.setPosition( m_cLayout.getPosition() );
            if( cHorz != null )
            {
                cTitle.setHorizontalAlignment( cHorz );
            }
            if( cVert != null )
            {
                cTitle.setVerticalAlignment( cVert );
            }
            cTitle.setExpandToFitSpace( m_cLayout.isExpanded() );
            cTitle.setPadding( m_cPadding.getValue() );
            // The border must be non-null; it is used without a check.
            cTitle.setFrame( m_cBorder.getBorder() );
        }
        
        return cTitle;
    }
    
    /**
     * Creates an instance off of the needed data.
     * @param szBundle The localization group.
     * @param szKeyBase The base localization key for the data.
     * @param xmlNode The XML node corresponding to the item.
     * @param bDefaultVisibility The default visibility of the item.
     * @param szDefaultLayoutPosition Unused; the layout always defaults to the top position.
     * @return The text item based on the xml.
     */
    public static TextItem create( final String szBundle, final String szKeyBase, final XmlElement xmlNode, final boolean bDefaultVisibility, final String szDefaultLayoutPosition )
    {
        final XmlElement xmlFont = ParseUtilities.getUniqueChild(xmlNode, "Font");
        final XmlElement xmlFontColor = ParseUtilities.getUniqueChild( xmlNode, "FontColor" );
        final XmlElement xmlHighLight = ParseUtilities.getUniqueChild( xmlNode, "Highlight" );
        final XmlElement xmlLayout =  ParseUtilities.getUniqueChild( xmlNode, "Layout" );
        final XmlElement xmlBorder =  ParseUtilities.getUniqueChild( xmlNode, "Border" );
        final XmlElement xmlPadding = ParseUtilities.getUniqueChild( xmlNode, "Padding" );
        // Only visibility takes its default from the caller; the text defaults to null and the
        // font color to black.
        final boolean bVisible = ParseUtilities.getAttr( xmlNode, "Visible" , bDefaultVisibility );
        final String szTxtTxt = ParseUtilities.getAttr( xmlNode, "Text", null  );
        final String szFontColor = ParseUtilities.getAttr( xmlFontColor, "Color", "black" );
        final String szHLColor = ParseUtilities.getAttr( xmlHighLight, "Color", null );
        
        // Keys are the base plus a suffix; a base of "chart.title" gives "chart.title.visible" and
        // "chart.title.font.color".
        final I18nBoolean cVisible = new I18nBoolean( szBundle, szKeyBase + ".visible", bVisible );
        final I18nString cText = new I18nString( szBundle, szKeyBase + ".text", szTxtTxt );
        final I18nColor cTxtColor = new I18nColor( szBundle, szKeyBase + ".font.color", szFontColor );
        final I18nColor cHLColor = new I18nColor( szBundle, szKeyBase + ".highlight.color", szHLColor );
        // The font and the border receive the bare base key and add their own suffixes.
        final I18nFont cFont = I18nFont.create( szBundle, szKeyBase, xmlFont );
        // The layout gets its own ".layout" base, so its keys read like
        // "chart.title.layout.position".
        final Layout cLayout =  Layout.createLayout( szBundle, szKeyBase + ".layout", xmlLayout, "Top" );
        final Border cBorder =  Border.create( szBundle, szKeyBase, xmlBorder );
        // Padding defaults to 0.0 when the xml gives none.
        final I18nRectangleInsets cPadding = I18nRectangleInsets.create( szBundle, szKeyBase + ".padding", xmlPadding, 0.0 );

        return new TextItem( cVisible, cText, cFont, cTxtColor, cHLColor, cLayout, cPadding, cBorder );
    }   
}
