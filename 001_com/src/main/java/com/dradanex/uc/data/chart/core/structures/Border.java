/*
 * Border settings for a chart element: visibility, width and colour go to the superclass, plus
 * per-side insets held here. create reads them from an XML element and its BorderDetails child,
 * wrapping each under a key derived from the element name. getBorder turns the settings into a
 * JFreeChart BlockBorder.
 */
package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;

import org.jfree.chart.block.BlockBorder;
import org.jfree.ui.RectangleInsets;

public class Border extends Outline
{
    /**
     * Per-side insets; when all four are zero, getBorder uses the single width on every side
     * instead.
     */
    private final I18nRectangleInsets m_cDimension;

    public Border(
        I18nBoolean pVisible
        , I18nDouble pWidth
        , I18nColor pColor
        , I18nRectangleInsets pDimension )
    {
        super( pVisible, pWidth, pColor );

        this.m_cDimension = pDimension;
    }

    public RectangleInsets getDimension() { return this.m_cDimension.getValue(); }

    public BlockBorder getBorder()
    {
        // Invisible borders return BlockBorder.NONE, and the other settings are not read.
        BlockBorder _oBorder = BlockBorder.NONE;
        if( this.isVisible() )
        {
            double _dWidth = this.getWidth();
            Color _oColor = this.getColor();
            RectangleInsets _oInsets = this.getDimension();

            // All-zero insets mean no per-side details, so width 2 gives a border of 2 on every
            // side. If any side is non-zero, the insets are used as they are and the width is
            // ignored.
            if( _oInsets.getLeft() == 0.0 && _oInsets.getRight() == 0.0 && _oInsets.getTop() == 0.0
                && _oInsets.getBottom() == 0.0 )
                _oBorder = new BlockBorder( _dWidth, _dWidth, _dWidth, _dWidth, _oColor );
            else
                _oBorder = new BlockBorder( _oInsets, _oColor );
        }

        return _oBorder;
    }

    static public Border create( String pDocName, String pElementName, XmlElement pBorder )
    {
        // Defaults handed to getAttr are hidden, black and a width of 1.0.
        boolean _bVisible = ParseUtilities.getAttr( pBorder, "Visible", false );
        String _szColor = ParseUtilities.getAttr( pBorder, "Color", "black" );
        double _dWidth = ParseUtilities.getAttr( pBorder, "Width", 1.0 );

        XmlElement _oDimension = ParseUtilities.getUniqueChild( pBorder, "BorderDetails" );

        I18nBoolean _cVisible = new I18nBoolean( pDocName, pElementName + ".border.visible", _bVisible );

        I18nColor _cColor = new I18nColor( pDocName, pElementName + ".border.color", _szColor );

        I18nDouble _cWidth = new I18nDouble( pDocName, pElementName + ".border.width", _dWidth );

        // The detail insets are created under ".border.details" with 0.0 passed as their default.
        I18nRectangleInsets _cDimension =
            I18nRectangleInsets.create( pDocName, pElementName + ".border.details", _oDimension, 0.0 );

        return new Border( _cVisible, _cWidth, _cColor, _cDimension );
    }
}
