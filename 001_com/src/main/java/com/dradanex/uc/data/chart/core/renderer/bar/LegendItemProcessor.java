/*
 * Recolours legend items: the series key of an entry is read from the plot's dataset and looked up
 * in a colour map. On a hit, the item is rebuilt with that colour as its fill paint. Category and
 * XY plots have separate overloads because their datasets expose keys as row keys or series keys.
 * Both overloads end in the same rebuild step, and on any miss the original item is returned.
 */
package com.dradanex.uc.data.chart.core.renderer.bar;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.LegendItem;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;

public class LegendItemProcessor
{
    @SuppressWarnings("rawtypes")
    private final Map m_cSeriesColors;

    @SuppressWarnings("rawtypes")
    public LegendItemProcessor( Map pSeriesColors )
    {
        // A null map is replaced by an empty one, so every lookup misses and items pass through. A
        // non-null map is kept by reference, so later edits to it are seen.
        this.m_cSeriesColors = pSeriesColors != null ? pSeriesColors : new HashMap();
    }

    public LegendItem createCustomLegendItem( CategoryPlot pPlot, LegendItem pLegendItem, int pDatasetIndex, int pSeries )
    {
        CategoryDataset _oDataset = pPlot == null ? null : pPlot.getDataset( pDatasetIndex );
        // Row keys must be Strings for this cast. A null plot or dataset leaves the key null, and
        // the lookup is then made with null.
        String _oSeriesKey = _oDataset == null ? null : (String)_oDataset.getRowKey( pSeries );
        Color _oColor = (Color)this.m_cSeriesColors.get( _oSeriesKey );

        // Both checks are needed: no colour means no change, and a null item has nothing to copy
        // from.
        if( _oColor != null && pLegendItem != null )
            return this.createCustomLegendItem( pLegendItem, _oColor );

        return pLegendItem;
    }

    public LegendItem createCustomLegendItem( XYPlot pPlot, LegendItem pLegendItem, int pDatasetIndex, int pSeries )
    {
        XYDataset _oDataset = pPlot == null ? null : pPlot.getDataset( pDatasetIndex );
        // Series keys must be Strings for this cast, just as row keys must be in the category
        // overload.
        String _oSeriesKey = _oDataset == null ? null : (String)_oDataset.getSeriesKey( pSeries );
        Color _oColor = (Color)this.m_cSeriesColors.get( _oSeriesKey );

        if( _oColor != null && pLegendItem != null )
            return this.createCustomLegendItem( pLegendItem, _oColor );

        return pLegendItem;
    }

    protected LegendItem createCustomLegendItem( LegendItem pLegendItem, Color pColor )
    {
        // The copy is built from these fifteen values alone, with the looked-up colour in the
        // fill-paint position. The original item is left as it was.
        return new LegendItem(
                pLegendItem.getLabel()
                ,pLegendItem.getDescription()
                ,pLegendItem.getToolTipText()
                , pLegendItem.getURLText()
                , pLegendItem.isShapeVisible()
                , pLegendItem.getShape()
                , pLegendItem.isShapeFilled()
                , pColor
                , pLegendItem.isShapeOutlineVisible()
                , pLegendItem.getOutlinePaint()
                , pLegendItem.getOutlineStroke()
                , pLegendItem.isLineVisible()
                , pLegendItem.getLine()
                , pLegendItem.getLineStroke()
                , pLegendItem.getLinePaint() );
    }
}
