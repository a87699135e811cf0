/*
 * Holds the point-marker settings of a line series: visibility, shape name, size, fill, fill color
 * and outline. Each is wrapped in an internationalised property whose key is the parent key plus
 * pPrefix + ".point" and a suffix. The first create reads them from an XML element with fixed
 * defaults. The second reads the same attributes but builds every property together with the
 * matching property of a default Shapes, so a series can inherit plot-wide settings. LineXYPlot
 * reads the values through the getters and uses getCode to pick the marker drawn by
 * ShapeRepository.
 */
package com.dradanex.uc.data.chart.core.plots.line;

import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;

public class Shapes
{
    /**
     * Names recognised by getCode, compared ignoring case.
     */
    private static final String CIRCLE   = "Circle";
    private static final String SQUARE   = "Square";
    private static final String DIAMOND  = "Diamond";
    private static final String TRIANGLE = "Triangle";
    private static final String X        = "X";
    
    private final I18nBoolean m_bVisible;
    /**
     * Holds the shape name as text, not the numeric code; getCode converts it on every call.
     */
    private final I18nString m_cCode;
    private final I18nDouble m_cSize;
    private final Outline    m_cOutline;
    private final I18nBoolean m_bFill;
    private final I18nColor m_cFillColor;
    

    /**
     * Private, so instances come only from the two create factories.
     */
    private Shapes(I18nBoolean pVisible, I18nString pShape, I18nDouble pSize,
            Outline pOutline, I18nBoolean pFill, I18nColor pFillColor)
    {
        m_bVisible = pVisible;
        m_cCode = pShape;
        m_cSize = pSize;
        m_bFill = pFill;
        m_cFillColor = pFillColor;
        m_cOutline = pOutline;
    }//end constructor
    
    public boolean isFill()
    {
        return m_bFill.getValue();
    }//end isFill()
    
    public boolean isVisible()
    {
        return m_bVisible.getValue();
    }//end isVisible()
    
    public Color getFillColor()
    {
        return m_cFillColor.getValue();
    }//end getFillColor()
    
    public double getSize()
    {
        return m_cSize.getValue();
    }//end getSize()
    
    public Outline getOutline()
    {
        return m_cOutline;
    }//end getOutline()
    
    // Maps the shape name to its code: 0 circle, 1 square, 2 diamond, 3 triangle, 4 X.
    public int getCode()
    {        
        int wCode;
        String wShape = m_cCode.getValue();
        
        // A null or empty name yields 4, the same code as an unrecognised name: "triangle" gives
        // 3, while "Star" or "" gives 4.
        if(wShape == null || wShape.isEmpty())
            wCode = 4;
        else
        {
            if(CIRCLE.equalsIgnoreCase(wShape))
                wCode = 0;
            else if(SQUARE.equalsIgnoreCase(wShape))
                wCode = 1;
            else if(DIAMOND.equalsIgnoreCase(wShape))
                wCode = 2;
            else if(TRIANGLE.equalsIgnoreCase(wShape))
                wCode = 3;
            else if(X.equalsIgnoreCase(wShape))
                wCode = 4;
            else
                wCode = 4;// default
        }//end else 
        
        return wCode;
    }//end getCode()
    
    /**
     * Visible, Shape and Size are attributes of pElement, while fill settings come from its
     * ShapeFill child and the outline from its Outlines child. Unset attributes default to hidden,
     * "X", 1.5, unfilled and "black"; with prefix "series" the size key is "series.point.size".
     */
    public static Shapes create(String pParentI18nKey, String pPrefix, XmlElement pElement)
    {
        XmlElement wShapeFill = ParseUtilities.getUniqueChild(pElement, "ShapeFill");
        XmlElement wOutline = ParseUtilities.getUniqueChild(pElement, "Outlines");
        
        boolean wVisible = ParseUtilities.getAttr(pElement, "Visible", false);
        String wShape = ParseUtilities.getAttr(pElement, "Shape", "X");
        double wSize = ParseUtilities.getAttr(pElement, "Size", 1.5);
        boolean wFill = ParseUtilities.getAttr(wShapeFill, "Visible", false);
        String wColor = ParseUtilities.getAttr(wShapeFill, "Color", "black");
        
        // Outline keys are built under the same pPrefix + ".point" base as the other point
        // properties.
        Outline wOutlineProperties = Outline.create(pParentI18nKey, pPrefix + ".point", wOutline);
        
        I18nBoolean wVisibleProperty = new I18nBoolean(pParentI18nKey, 
                pPrefix + ".point.visible", 
                wVisible);
        I18nString wShapeProperty = new I18nString(pParentI18nKey, 
                pPrefix + ".point.shape", 
                wShape);
        I18nDouble wSizeProperty = new I18nDouble(pParentI18nKey, 
                pPrefix + ".point.size", 
                wSize);
        I18nBoolean wFillProperty = new I18nBoolean(pParentI18nKey, 
                pPrefix + ".point.fill", 
                wFill);
        I18nColor wFillColorProperty = new I18nColor(pParentI18nKey, 
                pPrefix + ".point.fill.color", 
                wColor);
        
        
        return new Shapes(wVisibleProperty, wShapeProperty, wSizeProperty, 
                wOutlineProperties, wFillProperty, wFillColorProperty);
    }//end create()
    
    /**
     * pDefaultShapes must not be null, since its private fields are read directly; every I18n
     * property and the outline are built from the XML value plus the matching default property.
     */
    public static Shapes create(String pParentI18nKey, String pPrefix, XmlElement pElement,
            Shapes pDefaultShapes)
    {
        XmlElement wShapeFill = ParseUtilities.getUniqueChild(pElement, "ShapeFill");
        XmlElement wOutline = ParseUtilities.getUniqueChild(pElement, "Outlines");
        
        // Visible is read as a String with a null default, unlike the boolean in the first create,
        // so an absent attribute can be told apart from one set to false; NaN plays the same role
        // for Size.
        String wVisible = ParseUtilities.getAttr(pElement, "Visible", null);
        String wShape = ParseUtilities.getAttr(pElement, "Shape", null);
        double wSize = ParseUtilities.getAttr(pElement, "Size", Double.NaN);
        String wFill = ParseUtilities.getAttr(wShapeFill, "Visible", null);
        String wColor = ParseUtilities.getAttr(wShapeFill, "Color", null);
        
        Outline wOutlineProperties = Outline.create(pParentI18nKey, pPrefix + ".point", 
                wOutline, pDefaultShapes.m_cOutline);
        
        I18nBoolean wVisibleProperty = I18nBoolean.create(pParentI18nKey, 
                pPrefix + ".point.visible", 
                wVisible, pDefaultShapes.m_bVisible);
        I18nString wShapeProperty = I18nString.create(pParentI18nKey, 
                pPrefix + ".point.shape", 
                wShape, pDefaultShapes.m_cCode);
        I18nDouble wSizeProperty = I18nDouble.create(pParentI18nKey, 
                pPrefix + ".point.size", 
                wSize, pDefaultShapes.m_cSize);
        I18nBoolean wFillProperty = I18nBoolean.create(pParentI18nKey, 
                pPrefix + ".point.fill", 
                wFill, pDefaultShapes.m_bFill);
        I18nColor wFillColorProperty = I18nColor.create(pParentI18nKey, 
                pPrefix + ".point.fill.color", 
                wColor, pDefaultShapes.m_cFillColor);
        
        
        return new Shapes(wVisibleProperty, wShapeProperty, wSizeProperty, 
                wOutlineProperties, wFillProperty, wFillColorProperty);
    }//end create()
}//end Shapes class
