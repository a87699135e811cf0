/*
 * Renders line charts over numeric X/Y data with JFreeChart. plot() builds an interval XY dataset
 * from the data provider, filters and data link. It wraps the dataset in an XYPlot with numeric
 * domain and range axes and a renderer that draws both lines and point shapes, then hands it to
 * setupPlot. setupPlot applies the shared LinePlot settings and installs the legend label
 * generator. It then styles each series by position, using the series' LineSeries entry when its
 * name is in the properties map and the plot-wide default line and shapes otherwise.
 */
package com.dradanex.uc.data.chart.core.plots.line;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFileProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.DataSource;
import com.dradanex.uc.data.chart.core.labelgen.CustomXYLegendLabelGenerator;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.Outline;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.util.ShapeRepository;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;

import java.awt.BasicStroke;
import java.util.List;
import java.util.Map;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.IntervalXYDataset;

public class LineXYPlot extends LinePlot
{

    public LineXYPlot(I18nDouble dOpacity, Background pBackground, NoDataMessage pNoDataMessage,
                      I18nRectangleInsets pLabelInsets, I18nBoolean bVerticalOrientation,
                      RangeProperties dRangeProperties, DomainProperties pDomainProperties,
                      Line pLine, Shapes pShapes, Map<String, LineSeries> pLineSeriesProperties)
    {
        super(dOpacity, pBackground, pNoDataMessage, pLabelInsets, bVerticalOrientation, 
                dRangeProperties, pDomainProperties, pLine, pShapes,
                pLineSeriesProperties);
    }//end constructor 
    
    @Override
    public org.jfree.chart.plot.Plot plot(IDataProvider pDataProvider, IFilterSet pFilterSet,
            IFileProvider pFileProvider, DataLink pDataLink) throws Exception
    {
        // The dataset is built first because both the plot and the list of series names used for
        // styling are derived from it.
        IntervalXYDataset wDataset = DataSource.createXYDataset(pDataProvider, pFilterSet, pDataLink);
        // The renderer is created with lines and shapes on; setupLineSeries later switches either
        // off per series, and setupPlot relies on this renderer type when it casts it back.
        org.jfree.chart.plot.XYPlot wPlot = new org.jfree.chart.plot.XYPlot(wDataset, new NumberAxis(),
                new NumberAxis(), new XYLineAndShapeRenderer(true, true));
        List<String> wAvailableSeries = getAvailableSeries(wDataset);
        setupPlot(wPlot, wAvailableSeries, pFileProvider, pDataLink);
        return wPlot;
    }//end plot()
    
    protected void setupPlot(org.jfree.chart.plot.XYPlot pPlot, List<String> pAvailableSeries,
            IFileProvider pFileProvider, DataLink pDataLink)
    {
        super.setupPlot(pPlot, pFileProvider, pDataLink);
        // Precondition: the plot's renderer must be an XYLineAndShapeRenderer, as installed by
        // plot(); any other renderer makes this cast throw ClassCastException.
        XYLineAndShapeRenderer wRenderer = (XYLineAndShapeRenderer) pPlot.getRenderer();
        wRenderer.setLegendItemLabelGenerator(
                new CustomXYLegendLabelGenerator(getLineSeriesProperties()));
        setupLineSeries(wRenderer, pAvailableSeries);
    }//end setupPlot()
    
    protected void setupLineSeries(XYLineAndShapeRenderer pRenderer, List<String> pAvailableSeries)
    {
        Map<String, LineSeries> wLineSeriesProperties = getLineSeriesProperties();
        // Both flags make the renderer draw shape outlines and fills with the per-series outline
        // and fill paints set below instead of the series line paint; without them those settings
        // would have no visible effect.
        pRenderer.setUseOutlinePaint(true);
        pRenderer.setUseFillPaint(true);
        
        // The loop index is used as the renderer series index, so pAvailableSeries must list the
        // names in the dataset's series order. For example, with series ["A", "B"] and a map
        // holding only "B", series 0 gets the default line and shapes and series 1 gets B's.
        for(int wIndex = 0; wIndex < pAvailableSeries.size(); ++wIndex)
        {
            LineSeries wProperties = wLineSeriesProperties.get(pAvailableSeries.get(wIndex));
            
            
            // Lines
            Line wLine = (wProperties != null ? wProperties.getLine() : getDefaultLine());

            if(wLine.isVisible())
            {
                pRenderer.setSeriesLinesVisible(wIndex, true);
                pRenderer.setSeriesPaint(wIndex, wLine.getColor());
                // The stroke width is narrowed to float because BasicStroke takes a float width.
                pRenderer.setSeriesStroke(wIndex, new BasicStroke(wLine.getStrokeWidth().floatValue()));
            }//end if
            else
                pRenderer.setSeriesLinesVisible(wIndex, false);
            
            // Shapes
            Shapes wShapes = (wProperties != null ? wProperties.getShapes() : getDefaultShapes());
            if(wShapes.isVisible())
            {
                pRenderer.setSeriesShapesVisible(wIndex, true);
                // The shape name is turned into a numeric code by Shapes.getCode and the size is
                // narrowed to float before ShapeRepository builds the marker.
                pRenderer.setSeriesShape(wIndex,
                        ShapeRepository.getShape(wShapes.getCode(),
                                (float) wShapes.getSize()));

                if(wShapes.isFill())
                {
                    pRenderer.setSeriesShapesFilled(wIndex, true);
                    pRenderer.setSeriesFillPaint(wIndex, wShapes.getFillColor());
                }//end if
                else
                {
                    pRenderer.setSeriesShapesFilled(wIndex, false);
                    pRenderer.setSeriesFillPaint(wIndex, null);
                }//end else

                if(wShapes.getOutline().isVisible())
                {
                    Outline wOutlineProperties = wShapes.getOutline();
                    pRenderer.setSeriesOutlinePaint(wIndex, wOutlineProperties.getColor());
                    pRenderer.setSeriesOutlineStroke(wIndex,
                            new BasicStroke((float) wOutlineProperties.getWidth()));
                }//end if
                else
                    pRenderer.setSeriesOutlinePaint(wIndex, null);
            }//end if
            else
                pRenderer.setSeriesShapesVisible(wIndex, false);
        }//end for        
    }//end setupLineSeries()
    
}//end LineXYPlot class
