package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nFont;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;
import java.awt.Font;

/**
 * Encompasses the properties of text that can be placed on a chart.
 */
public class Label
{
    /**
     * All keys are the base key plus a ".label.*" suffix; for example, a base of
     * "chart.range.axis" gives "chart.range.axis.label.visible" and "chart.range.axis.label.text".
     */
    private final I18nBoolean m_bVisible;
    private final I18nString m_szText;
    private final I18nFont m_cFont;
    private final I18nColor m_cColor;
    private final I18nDouble m_cRotation;
    
    /**
     * Constructor
     */
    private Label 
    ( 
        final String szBundle,
        final String szKeyBase,
        final boolean bVisible, 
        final String szText, 
        final I18nFont cFont, 
        final String szColor, 
        final Double dRotation
    )
    {
        //All keys are built from the base key plus a suffix.
        m_bVisible = new I18nBoolean( szBundle, szKeyBase + ".label.visible", bVisible );
        m_cFont = cFont;
        m_cColor = new I18nColor( szBundle, szKeyBase + ".label.color", szColor );
        // The rotation arrives boxed and is unboxed here, so a null Double would throw a
        // NullPointerException before the label exists.
        m_cRotation = new I18nDouble( szBundle, szKeyBase + ".label.rotation", dRotation.doubleValue() );
        m_szText = new I18nString( szBundle, szKeyBase + ".label.text", szText );
    }
    
    /**
     * @return the text that is in the label.
     */
    public String getText()
    {
        return m_szText.getValue();
    }
    
    /**
     * @return <b>true</b> when the label is visible, <b>false</b> otherwise.
     */
    public boolean isVisible()
    {
        return m_bVisible.getValue();
    }
    
    /**
     * @return the color that the text needs to be painted with (in the case of html, the font color.)
     */
    public Color getColor()
    {
        return m_cColor.getValue();
    }
    
    /**
     * @return The font that that needs to be used to display the text.
     */
    public Font getFont()
    {
        return m_cFont.getValue();
    }
    
    /**
     * The number of degrees that the label may need to be rotated in the current
     * rendering environment (such as a PNG image).
     * @return The angle, in degrees, of the rotation.
     */
    public double getRotation()
    {
        return m_cRotation.getValue();
    }
    
    /**
     * Creates a label from the xml.
     * The selected attributes that are controlled from the schema include: Font, FontColor, Rotation, TickLabelOrientation, Label and Visible.
     * A vertical orientation overrides the rotation angle with 90 degrees.
     * @param szBundle Reference to the language bundle to use for localization.
     * @param szKeyBase The key that we can use as the base key when retrieving values from the language bundle.
     * @param xmlNode The xml properties that correspond to the label to be set.
     * @return The label based on the xml.
     */
    public static Label create( final String szBundle, final String szKeyBase, final XmlElement xmlNode ) 
    {
        // Each property child is looked up once; the getAttr defaults below give a hidden label
        // with empty text, black font and a zero angle when nothing is set.
        final XmlElement xmlFont = ParseUtilities.getUniqueChild(xmlNode, "Font");
        final XmlElement xmlFontColor = ParseUtilities.getUniqueChild( xmlNode, "FontColor" );
        final XmlElement xmlRotation = ParseUtilities.getUniqueChild( xmlNode, "Rotation" );
        final XmlElement xmlOrientation = ParseUtilities.getUniqueChild( xmlNode, "TickLabelOrientation" );
        final boolean bVisible = ParseUtilities.getAttr( xmlNode, "Visible" , false );
        final String szText = ParseUtilities.getAttr( xmlNode, "Label", ""  );
        // The font keys use the base plus ".label" only, leaving I18nFont to add its own suffixes.
        final I18nFont cFont = I18nFont.create( szBundle, szKeyBase + ".label", xmlFont );
        final String szFontColor = ParseUtilities.getAttr( xmlFontColor, "Color", "black"  );
        double dRotation = ParseUtilities.getAttr( xmlRotation, "Angle", 0.0 );
        final String szOrientation = ParseUtilities.getAttr( xmlOrientation, "Orientation", null  );
        // The match is exact and case-sensitive, so "vertical" keeps the Angle; the null check
        // keeps equals off a missing value.
        if ( ( szOrientation != null ) && szOrientation.equals( "Vertical" ) )
        {
            // This replaces any Angle: Angle="45" with Orientation="Vertical" yields 90.
            dRotation = 90.0;
        }
        // The primitive rotation is autoboxed to match the Double parameter.
        return new Label( szBundle, szKeyBase, bVisible, szText, cFont, szFontColor, dRotation );
    }
}
