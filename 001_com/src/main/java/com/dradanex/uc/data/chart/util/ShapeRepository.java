package com.dradanex.uc.data.chart.util;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the shapes used to mark chart points.
 *
 */
public class ShapeRepository
{
    private static final Logger m_cLog = LoggerFactory.getLogger(ShapeRepository.class);

    //
    // Static Finals
    //
    public static final int CIRCLE = 0;
    /**
     * These codes also index BatchShapeProcessor's counters and must stay contiguous from 0.
     */
    public static final int SQUARE = 1;
    public static final int DIAMOND = 2;
    public static final int TRIANGLE = 3;
    public static final int X = 4;


    /**
     * Returns the shape associated with the nShape param and scaled fScale
     * @param nShape The programmatically defined shape associated with the Shape Repository static finals
     * @param fScale The size of the shape
     */
    public static Shape getShape(final int nShape,
                                 float fScale)
    {
        // A negative scale is clamped to 0, which yields a zero-size shape.
        if (fScale < 0) fScale = 0;  // if bad value passed in, then go to 0 which is zero size

        Shape cShape = null;

        //
        // Instantiate the shape
        //
        switch(nShape)
        {
        // Centered on 0,0 with a diameter of 3 * scale, e.g. scale 2 gives 6 by 6.
        case CIRCLE:
            // Center shape at 0,0 for scalability, thus 1/2 diameter, and backwards for rotatability
            cShape = new Ellipse2D.Float(-1.5f * fScale, -1.5f * fScale, 3 * fScale, 3 * fScale);
            break;

        // Integer rounding can shift the square off center: scale 1 gives x = -2 and width 3.
        case SQUARE:
            // Center shape at 0,0 for scalability, thus 1/2 * length of each edge (3 * fScale) form center. Backwards for for rotatibility
            cShape = new Rectangle(-Math.round(1.5f * fScale), -Math.round(1.5f * fScale), Math.round(3 * fScale), Math.round(3 * fScale));
            break;

        case DIAMOND:
            {
                // Center shape at 0,0 for scalability
                final int nCorner = 2 * Math.round(fScale);
                // Scale is rounded before doubling, so scale 1.4 puts the corners 2 from the
                // center.
                final int[] narrXPoints =  new int[]{0, nCorner, 0, -nCorner};
                final int[] narrYPoints =  new int[]{nCorner, 0, -nCorner, 0};
                cShape = new Polygon(narrXPoints, narrYPoints, 4);
            }

            break;

        // Y grows downward, so the apex points up. The shape spans -2 * scale to scale vertically,
        // e.g. scale 2 gives (0,-4), (-4,2), (4,2).
        case TRIANGLE:
            // Center shape at 0,0 for scalability, thus the point of the triangle is 2 * fScale up. Backwards for rotatability
            cShape = new Polygon(new int[]{0, -Math.round(2 * fScale), Math.round(2 * fScale)},
                                 new int[]{-Math.round(2 * fScale), Math.round(fScale), Math.round(fScale)}, 3);
            break;

        case X:
            {
            // Center shape at 0,0 for scalability
            final float fThird = fScale / 3;
            // An eight-point outline with arm tips at 5/3 scale and inner corners at 1/3 scale.
            // Scale 3 gives ±5 and ±1.
            cShape = new Polygon(new int[]{-Math.round(5 * fThird), 0, Math.round(5 * fThird), Math.round(fThird), Math.round(5 * fThird), 0,
                                           -Math.round(5 * fThird), -Math.round(fThird)},
                                 new int[]{Math.round(5 * fThird), Math.round(fThird), Math.round(5 * fThird), 0,  -Math.round(5 * fThird), -Math.round(fThird),
                                           -Math.round(5 * fThird), 0}, 8);
            }
            break;

        default:
            // Unknown codes return null, which callers must handle.
            m_cLog.warn("getShape(int,float): Shape code passed in (value = " + nShape + ") is not a valid code. Returning null shape.");
            break;
        }

        return cShape;
    }
} // End class ShapeRepository
