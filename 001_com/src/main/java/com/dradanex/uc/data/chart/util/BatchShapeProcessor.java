package com.dradanex.uc.data.chart.util;

import java.util.Arrays;
import java.util.List;

/**
 * Assigns shapes to series shapes that have none.
 *
 */
public class BatchShapeProcessor
{

    /**
     * Fills in the shape for the list of values passed in.
     */
    public static void fillShapes(final List cShapes)
    {
        // Counters are fresh on each call; only the shapes in this list are counted.
        final ShapeFrequency[] cChartShapeElements = getShapeElements();
        boolean bMissingShapeFound = false;

        //
        // Obtain the counts for each shape. Some elements may have a shape.
        //
        if (cShapes != null)
        {
            for (int idx = 0; idx < cShapes.size(); idx++)
            {
                final Integer cShape = ((SeriesShape)cShapes.get(idx)).getShape();
                // Shape codes index the counter array directly, so they must be 0..4, matching the
                // array order of getShapeElements.
                if (cShape != null) cChartShapeElements[cShape.intValue()].addCount();
                else bMissingShapeFound = true;
            }

            //
            // If there is a missing shape somewhere, then the object represented by the list needs to have shapes
            // filled in which is the purpose of the remaining code in this function.
            //
            if (bMissingShapeFound)
            {
                for (int idx = 0; idx < cShapes.size(); idx++)
                {
                    final SeriesShape cSeriesShape = (SeriesShape)cShapes.get(idx);
                    final Integer cShape = cSeriesShape.getShape();

                    //
                    // If the shape has not been set, then choose a shape that is not used often and increment the count.
                    // This way, a goodly variance of shapes can be seen.
                    //
                    if (cShape == null)
                    {
                        //
                        // Obtain counts of shapes. The shape with the lowest number will be used.
                        //
                        Arrays.sort(cChartShapeElements);
                        // Sorting ascending by count puts the least used shape at index 0. After
                        // sorting, the index no longer equals the shape code. Among equal counts,
                        // the choice depends on the array's current order.
                        cSeriesShape.setShape(new Integer(cChartShapeElements[0].getShape()));
                        // Counting the pick steers the next missing shape elsewhere. Five missing
                        // shapes with none preset get five different shapes.
                        cChartShapeElements[0].addCount();
                    }
                }
            }
        }
    }


    /**
     * Returns a usage counter for each available shape.
     */
    protected static ShapeFrequency[] getShapeElements()
    {
        return new ShapeFrequency[] {new ShapeFrequency(ShapeRepository.CIRCLE), new ShapeFrequency(ShapeRepository.SQUARE),
                                     new ShapeFrequency(ShapeRepository.DIAMOND), new ShapeFrequency(ShapeRepository.TRIANGLE),
                                     new ShapeFrequency(ShapeRepository.X)};
    }

    //
    // Protected Static Classes
    //
    protected static class ShapeFrequency implements Comparable
    {
        private final int m_iShape;

        private int m_iCount;


        public ShapeFrequency(final int nShape)
        {
            m_iShape = nShape;
            m_iCount = 0;
        }


        public void addCount()
        {
            m_iCount++;
        }


        public int getCount()
        {
            return m_iCount;
        }


        /**
         * Orders by count. Equal counts never compare as equal; this one is then reported as greater.
         */
        @Override
        public int compareTo(Object cObj)
        {
            int nRet = -1;
            if (cObj instanceof ShapeFrequency)
            {
                final int nCount = ((ShapeFrequency)cObj).getCount();
                nRet = this.getCount() - nCount;
                // Never returns 0, so equal counts compare as greater both ways. A
                // non-ShapeFrequency argument compares as less.
                if (nRet == 0) nRet = 1; // Ensure this is > than
            }

            return nRet;
        }


        public int getShape()
        {
            return m_iShape;
        }

    } // End class ShapeFrequency

} // End class BatchShapeProcessor
