/*
 * Stacked bar renderer that, once setupCustomLegendProvider has run, gives legend entries the
 * colour mapped to their series key. Until then it returns the superclass items.
 */
package com.dradanex.uc.data.chart.core.renderer.bar;

import java.util.Map;

import org.jfree.chart.LegendItem;
import org.jfree.chart.renderer.category.StackedBarRenderer;

public class CustomStackedBarRenderer extends StackedBarRenderer implements ICustomBarRenderer
{
    /**
     * Only switched on by setupCustomLegendProvider and never switched back off.
     */
    private boolean m_bConsultLegendItemProcessor = false;
    private LegendItemProcessor m_cLegendItemProcessor = null;

    @SuppressWarnings("rawtypes")
    public void setupCustomLegendProvider( Map pSeriesColors )
    {
        this.m_cLegendItemProcessor = new LegendItemProcessor( pSeriesColors );
        this.m_bConsultLegendItemProcessor = true;
    }

    @Override
    public LegendItem getLegendItem( int pDatasetIndex, int pSeries )
    {
        // The category overload is chosen because getPlot returns a CategoryPlot.
        if( this.m_bConsultLegendItemProcessor )
            return this.m_cLegendItemProcessor.createCustomLegendItem( this.getPlot(), super.getLegendItem( pDatasetIndex, pSeries ), pDatasetIndex, pSeries );

        return super.getLegendItem( pDatasetIndex, pSeries );
    }
}
