/*
 * Draws pie data as a JFreeChart PiePlot3D. plot() builds the same pie dataset as PiePlot but
 * wraps it in the 3D plot. setupPlot then runs the whole inherited PiePlot setup, which accepts
 * the 3D plot because PiePlot3D extends JFreeChart's PiePlot, and finally applies the layout's 3D
 * depth.
 */
package com.dradanex.uc.data.chart.core.plots.pie;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.util.data.I18nDouble;

import java.util.List;
import java.util.Map;

import org.jfree.data.general.PieDataset;

public class Pie3DPlot extends PiePlot
{    
    public Pie3DPlot(I18nDouble dOpacity, Background pBackground, NoDataMessage pNoDataMessage,
            PieIgnore pIgnore, PieLayout pLayout,
            Explode pExplode, Outline pOutline, LabelFormat pLabelFormat,
            Map<String, PieSection> pPieSectionProperties)
    {
        super(dOpacity, pBackground, pNoDataMessage, pIgnore, pLayout, pExplode, pOutline, 
                pLabelFormat, pPieSectionProperties);            
    }//end constructor()
    
    @Override
    public org.jfree.chart.plot.Plot plot(IDataProvider pDataProvider, IFilterSet pFilterSet,
            IFileProvider pFileProvider, DataLink pDataLink) throws Exception
    {
        PieDataset wDataset = DataSource.createPieDataset(pDataProvider, pFilterSet, pDataLink);
        org.jfree.chart.plot.PiePlot3D wPlot = new org.jfree.chart.plot.PiePlot3D(wDataset);
        List<String> wAvailableSections = getAvailableSections(wDataset);
        setupPlot(wPlot, wAvailableSections, pFileProvider);
        return wPlot;
    }//end plot()
    
    protected void setupPlot(org.jfree.chart.plot.PiePlot3D pPlot, List<String> pAvailableSections, IFileProvider pFileProvider)
    {
        // The base setup must run first; it sets direction, start angle, outlines, ignore flags,
        // labels, legend, section colors and explode offsets.
        super.setupPlot(pPlot, pAvailableSections, pFileProvider);
        
        // 3D PiePlot options.
        PieLayout wPieLayout = getPieLayout();
        // A missing layout or a null depth leaves the plot's own depth factor in place; a value
        // such as 0.2 is passed through unchanged.
        if(wPieLayout != null)
        {
            if(wPieLayout.get3DDepth() != null)            
                pPlot.setDepthFactor(wPieLayout.get3DDepth());
        }//end if
        
        
    }//end setupPlot()
}//end Pie3DPlot class
