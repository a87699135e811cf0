/*
 * Builds a JFreeChart pie plot and styles it from parsed chart settings. plot() creates a pie
 * dataset from the data provider, filters and data link, collects the section names from it and
 * passes both to setupPlot. setupPlot applies the base Plot settings, then layout, section
 * outlines, ignore flags, section labels and legend. It ends with setupPieSections, which gives
 * each section its color and explode offset. Subclasses such as Pie3DPlot replace plot() with
 * another JFreeChart plot type and reuse setupPlot.
 */
package com.dradanex.uc.data.chart.core.plots.pie;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.labelgen.CustomPieLegendLabelGenerator;
import com.dradanex.uc.data.chart.core.labelgen.CustomPieSectionLabelGenerator;
import com.dradanex.uc.data.chart.core.plots.Plot;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.util.data.I18nDouble;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.List;
import java.util.Map;

import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

public class PiePlot extends Plot
{
    private final PieIgnore m_cIgnore;
    private final PieLayout m_cLayout;
    private final Explode m_cExplode;
    private final Outline m_cOutline;
    final LabelFormat m_cLabelFormat;
    /**
     * Per-section overrides keyed by section name; a section without an entry uses the plot-wide
     * settings.
     */
    private final Map<String, PieSection> m_cPieSectionProperties;

    public PiePlot(I18nDouble dOpacity, Background pBackground, NoDataMessage pNoDataMessage,
            PieIgnore pIgnore, PieLayout pLayout,
            Explode pExplode, Outline pOutline, LabelFormat pLabelFormat,
            Map<String, PieSection> pPieSectionProperties)
    {
        super(dOpacity, pBackground, pNoDataMessage);
        m_cIgnore = pIgnore;
        m_cLayout = pLayout;
        m_cExplode = pExplode;
        m_cOutline = pOutline;
        m_cLabelFormat = pLabelFormat;
        m_cPieSectionProperties = pPieSectionProperties;
    }//end constructor()    
    
    public Explode getExplode()
    {
        return m_cExplode;
    }//end getExplode()
    
    public Outline getOutline()
    {
        return m_cOutline;
    }//end getOutline()
    
    public LabelFormat getLabelFormat()
    {
        return m_cLabelFormat;
    }//end getLabelFormat()
    
    public PieLayout getPieLayout()
    {
        return m_cLayout;
    }//end getPieLayout();
    
    public PieIgnore getIgnore()
    {
        return m_cIgnore;
    }//end getIgnore()
    
    public Map<String, PieSection> getPieSectionProperties()
    {
        return m_cPieSectionProperties;
    }//end getPieSectionProperties()

    @Override
    public org.jfree.chart.plot.Plot plot(IDataProvider pDataProvider, IFilterSet pFilterSet,
            IFileProvider pFileProvider, DataLink pDataLink) throws Exception
    {
        PieDataset wDataset = DataSource.createPieDataset(pDataProvider, pFilterSet, pDataLink);
        org.jfree.chart.plot.PiePlot wPlot = new org.jfree.chart.plot.PiePlot(wDataset);
        List<String> wAvailableSections = getAvailableSections(wDataset);
        setupPlot(wPlot, wAvailableSections, pFileProvider);
        return wPlot;
    }//end plot()   
    
    /**
     * Precondition: the outline and label format must be non-null, since they are used without
     * checks, while a null layout or ignore object is skipped.
     */
    protected void setupPlot(org.jfree.chart.plot.PiePlot pPlot, List<String> pAvailableSections, IFileProvider pFileProvider)
    {
        super.setupPlot(pPlot, pFileProvider);
        
        // PiePlot options.
        PieLayout wPieLayout = getPieLayout();
        if(wPieLayout != null)
        {
            // Direction is set explicitly either way whenever a layout exists.
            if(wPieLayout.isAntiClockwise())
                pPlot.setDirection(Rotation.ANTICLOCKWISE);            
            else
                pPlot.setDirection(Rotation.CLOCKWISE);
                
            if(wPieLayout.getStartAngle() != null)            
                pPlot.setStartAngle(wPieLayout.getStartAngle());          
        }//end if
        
        Outline wOutlineProperties = getOutline();
        if(wOutlineProperties.isVisible())
        {
            pPlot.setSectionOutlinesVisible(true);
            // BasicStroke takes a float width, so the double width is narrowed.
            pPlot.setBaseSectionOutlineStroke(new BasicStroke((float) wOutlineProperties.getWidth()));
            pPlot.setBaseSectionOutlinePaint(wOutlineProperties.getColor());
        }//end if
        else
            pPlot.setSectionOutlinesVisible(false);
                
        PieIgnore wIgnoreProperties = getIgnore();
        // Without an ignore object the JFreeChart null and zero handling stays as it was.
        if(wIgnoreProperties != null)
        {
            pPlot.setIgnoreNullValues(wIgnoreProperties.ignoreNullValues());
            pPlot.setIgnoreZeroValues(wIgnoreProperties.ignoreZeroValues());
        }//end if         
        
        // LabelFormat
        if(getLabelFormat().isVisible())
            pPlot.setLabelGenerator(new CustomPieSectionLabelGenerator
                    (getLabelFormat().getFormat(), getPieSectionProperties()));
        else
            pPlot.setLabelGenerator(null); // Remove labels
        // Legend
        pPlot.setLegendLabelGenerator(new CustomPieLegendLabelGenerator(getPieSectionProperties()));
       
        // Section colors and explode offsets are applied last, per name in pAvailableSections.
        setupPieSections(pPlot, pAvailableSections);
    }//end setupPlot()
    
    protected void setupPieSections(org.jfree.chart.plot.PiePlot pPlot, List<String> pAvailableSections)
    {
        // The plot-wide explode settings are read once here and reused for every section without
        // its own entry.
        Explode wDefaultExplode = getExplode();
        boolean wExplodePlot = wDefaultExplode.explode();
        double wExplodePercent = wDefaultExplode.getPercent();
        Map<String, PieSection> wPieSectionProperties = getPieSectionProperties(); 
        // Colors are resolved for all sections before the loop and then looked up by name.
        Map<String, Color> wSeriesColors = setupSeriesColors(pAvailableSections, wPieSectionProperties);
        
        for(int wSeriesIndex = 0; wSeriesIndex < pAvailableSections.size(); ++wSeriesIndex)
        {
            String wCurrentSeriesName = pAvailableSections.get(wSeriesIndex);
            
            // Set series colors, colors may come from <SeriesColors> or the default palette.
            pPlot.setSectionPaint(pAvailableSections.get(wSeriesIndex), wSeriesColors.get(wCurrentSeriesName));
            
            // Check if this section has different properties
            PieSection wSectionProperty = wPieSectionProperties.get(wCurrentSeriesName);
            
            // A section entry replaces the plot-wide explode entirely. For example, with a
            // plot-wide explode of true and 0.3, a section "B" whose own explode is false is not
            // pulled out, while sections without entries are offset by 0.3.
            if(wSectionProperty == null)
            {
               // When exploding is off, setExplodePercent is not called and the section keeps the
               // plot's existing explode value.
               if(wExplodePlot)
                    pPlot.setExplodePercent(pAvailableSections.get(wSeriesIndex), wExplodePercent);
            }//end if
            else
            {
                // The section's Explode must be non-null, as it is read without a check.
                Explode wExplode = wSectionProperty.getExplode();                
                if(wExplode.explode())
                    pPlot.setExplodePercent(pAvailableSections.get(wSeriesIndex), wExplode.getPercent());
            }//end else            
        }//end for
    }//end setupPieSections()     
}//end class PiePlot
