/*
 * Builds a line plot from a plot element, choosing among six plot classes by whether the element
 * asks for 3D and by its base type. Default line and shape settings are read first because every
 * series built from the LineSeries list receives them. The remaining parts come from inherited
 * helpers and from the range, domain and axes-wall structures. Each value is keyed under the given
 * id with tag roots starting at "line".
 */
package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.core.plots.Plot;
import com.dradanex.uc.data.chart.core.plots.line.Line;
import com.dradanex.uc.data.chart.core.plots.line.Line3DPlot;
import com.dradanex.uc.data.chart.core.plots.line.Line3DTSPlot;
import com.dradanex.uc.data.chart.core.plots.line.Line3DXYPlot;
import com.dradanex.uc.data.chart.core.plots.line.LinePlot;
import com.dradanex.uc.data.chart.core.plots.line.LineSeries;
import com.dradanex.uc.data.chart.core.plots.line.LineTSPlot;
import com.dradanex.uc.data.chart.core.plots.line.LineXYPlot;
import com.dradanex.uc.data.chart.core.plots.line.Shapes;
import com.dradanex.uc.data.chart.core.structures.AxesWallProperties;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.DomainProperties;
import com.dradanex.uc.data.chart.core.structures.NoDataMessage;
import com.dradanex.uc.data.chart.core.structures.RangeProperties;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;
import com.dradanex.uc.file.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

public class LinePlotFactory extends AxisPlotFactory {

	/*****************************************************************
	 * Public Methods.
	 *****************************************************************/
	
	public static Plot createPlot(String id, XmlElement plot) {
		// Stays null when plot is null, or when the base type matches none of the three cases in
		// the switch below.
		Plot retVal = null; 
		if (plot != null) {
			// The defaults and the series list both sit under DataDisplay, not directly under the
			// plot element.
			XmlElement displayInfo = ParseUtilities.getUniqueChild(plot, "DataDisplay"); 
			
			Line defaultLine = getDefaultLine(id, "line", displayInfo); 
			
			Shapes defaultShapes = getDefaultShapes(id, "line", displayInfo); 
			// Each series is built with the default line and shapes read just above, so those must
			// exist before this call.
			Map<String, LineSeries> lineSeries = getLineSeries(id, "line", displayInfo,
					defaultLine, defaultShapes);

			I18nDouble forgroundAlpha = getForegroundOpacity(id, "line", ParseUtilities.getUniqueChild(plot, "Foreground")); 
			Background background      = getBackground(id, "line", ParseUtilities.getUniqueChild(plot, "Background")); 
			NoDataMessage ndm         = getNoDataMessage(id, "line", ParseUtilities.getUniqueChild(plot, "NoDataMessage"));
			// The tag root here is "line.axis.padding", unlike the plain "line" root used by the
			// neighbouring values.
			I18nRectangleInsets axisOffset = getAxisOffset(id, "line.axis.padding", ParseUtilities.getUniqueChild(plot, "AxisOffset")); 
			
			I18nBoolean vertical   = isVerticalOrientation(id, "line", ParseUtilities.getUniqueChild(plot, "PlotOrientation"));
			RangeProperties range  = RangeProperties.create(id, "line", ParseUtilities.getUniqueChild(plot, "RangeProperties"));
			DomainProperties domain  = DomainProperties.create(id, "line", ParseUtilities.getUniqueChild(plot, "DomainProperties"));

			// Only the 3D variants take axes-wall properties, so they are read inside this branch
			// only.
			if (is3DPlot(plot)) {
				AxesWallProperties wall   = AxesWallProperties.create(id, "line", ParseUtilities.getUniqueChild(plot, "AxesWallProperties"));
				
				// A time base gives the TS class, a number base gives the XY class and a text base
				// gives the plain class. The 2D switch below maps the base types the same way.
				switch (getBaseType(plot)) {
				case BASE_TYPE_TIME:
					retVal = new Line3DTSPlot(forgroundAlpha, background, ndm, 
					axisOffset, vertical, range, domain, defaultLine, defaultShapes, lineSeries, 
					wall); 
					break;
				case BASE_TYPE_NUMBER:
					retVal = new Line3DXYPlot(forgroundAlpha, background, ndm, 
							axisOffset, vertical, range, domain, defaultLine, defaultShapes, lineSeries, 
							wall); 
					break;
				case BASE_TYPE_TEXT:
					retVal = new Line3DPlot(forgroundAlpha, background, ndm, 
							axisOffset, vertical, range, domain, defaultLine, defaultShapes, lineSeries, 
							wall); 
					break;
				default:
				}
			}else {
				switch (getBaseType(plot)) {
				case BASE_TYPE_TIME:
					retVal = new LineTSPlot(forgroundAlpha, background, ndm, 
							axisOffset, vertical, range, domain, defaultLine, defaultShapes, lineSeries); 
					break;
				case BASE_TYPE_NUMBER:
					retVal = new LineXYPlot(forgroundAlpha, background, ndm, 
							axisOffset, vertical, range, domain, defaultLine, defaultShapes, lineSeries); 
					break;
				case BASE_TYPE_TEXT:
					retVal = new LinePlot(forgroundAlpha, background, ndm, 
							axisOffset, vertical, range, domain, defaultLine, defaultShapes, lineSeries); 
					break;
				default:
				}
			}
		}
		return retVal;  
	}

	/*****************************************************************
	 * Protected Methods.
	 *****************************************************************/
	protected static Shapes getDefaultShapes(String id, String tagRoot, XmlElement parent) {
		// Shapes is looked up under the Defaults child of DataDisplay and keyed under
		// "<tagRoot>.default", for example "line.default".
		XmlElement shapes = ParseUtilities.getUniqueChild(ParseUtilities.getUniqueChild(parent, "Defaults"), "Shapes");  
		return Shapes.create(id, (tagRoot + ".default"), shapes);
	}

	protected static Line getDefaultLine(String id, String tagRoot, XmlElement parent) {
		XmlElement line = ParseUtilities.getUniqueChild(ParseUtilities.getUniqueChild(parent, "Defaults"), "Line");  
		// Uses the same Defaults child and "<tagRoot>.default" key as the default shapes, passing
		// null as the last argument to Line.create.
		return Line.create(id, (tagRoot + ".default"), line, null);
	}
	
	protected static Map<String, LineSeries> getLineSeries(String id, String tagRoot, XmlElement parent, 
			Line defaultLine, Shapes defaultShapes) {
		// Keyed by each series' own id, so a later series with the same id replaces an earlier
		// one. HashMap iteration order does not follow document order.
		Map<String, LineSeries> retVal = new HashMap<String, LineSeries>(); 

		XmlElement list = ParseUtilities.getUniqueChild(parent, "LineSeries");
		// Without a LineSeries element the map stays empty. Otherwise each direct child becomes a
		// series, and null results are dropped.
		if (list != null) {
			for (XmlElement elem : list.getChildren()) {
				LineSeries series = LineSeries.create(id, tagRoot, elem, defaultLine, defaultShapes); 
				if (series != null) {
					retVal.put(series.getId(), series); 
				}
			}
		} 
		return retVal; 
	}
	
}
