package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.IChart;
import com.dradanex.uc.data.chart.core.Chart;
import com.dradanex.uc.data.chart.core.ChartException;
import com.dradanex.uc.data.chart.core.ErrorChart;
import com.dradanex.uc.data.chart.core.plots.Plot;
import com.dradanex.uc.data.chart.core.structures.Background;
import com.dradanex.uc.data.chart.core.structures.Border;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.TextItem;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nInteger;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory to build a Chart given an XMLElement that contains attributes
 * that mimic a real chart. This is extremely helpful when building
 * a chart dynamically using xml definition files for the various
 * reports.
 * <p>
 */
public class ChartFactory {

	/*****************************************************************
	 * Private attributes section.
	 *****************************************************************/
	private static final Logger m_cLog = LoggerFactory.getLogger(ChartFactory.class);

	/*****************************************************************
	 * Public attributes section.
	 *****************************************************************/

	public static final int PIE_PLOT  = 0;
	public static final int LINE_PLOT = 1;
	public static final int STEP_PLOT  = 2;
	public static final int BAR_PLOT  = 3;
	public static final int AREA_PLOT  = 4;

	/*****************************************************************
	 * Private constants section.
	 *****************************************************************/
	
	private static final int DEFAULT_CHART_HEIGHT = 300;
	private static final int DEFAULT_CHART_WIDTH  = 300;

	private static final boolean DEFAULT_ANTI_ALIASING = true;

	/**
	 * The order of this array sets which plot tag wins when several are present, PiePlot first. It
	 * does not follow the values of the plot type constants: StepPlot is index 4 here but
	 * STEP_PLOT is 2.
	 */
	private static final String[] PLOT_TAGS = new String[]{"PiePlot", "LinePlot", "BarPlot", "AreaPlot", "StepPlot"};


	/*****************************************************************
	 * Public methods.
	 *****************************************************************/

	/**
	 * Creates a chart element that will be used for generating chart
	 * images. A Utilities chart element consists of a image info that
	 * can be used to create the image of the chart, and attributes
	 * that says the height and width of the chart.
	 *
	 * @param sID The ID of the {@link com.dradanex.uc.data.chart.resmap.ResMap}
	 *            which is associated with this object.
	 * @param sTag The unique tag that identifies the tag in the {@link
	 *             com.dradanex.uc.data.chart.resmap.ResMap}.
	 * @param cChartXml The XmlElement that represents the chart properties. The
	 *               tag name doe not matter. The data that is needed to
	 *               create the chart is retrieved from the sub tags.
	 */
	public static IChart createChart(String sID, String sTag, XmlElement cChartXml) {

		// Prefix for every i18n key of this chart. For example, sID "R1" and sTag "sales" give
		// "R1_sales", so the height key is built from "R1_sales" and "height".
		String sChartID = sID + "_" + sTag;
		IChart cChart;

		if (cChartXml == null) {

			// A missing chart element still yields a drawable chart, at the default 300 x 300
			// size, so callers always get a non-null IChart.
			cChart = new ErrorChart("N/A",
			                        DEFAULT_CHART_HEIGHT,
			                        DEFAULT_CHART_WIDTH,
			                        "",
			                        "Chart Element is null.",
			                        "Chart Element is null.");

		} else {

			// These values are read outside the try so that both catch blocks can build an
			// ErrorChart with the same name, size and alternate text.
			String sName = cChartXml.getBaseAttrValue("Name");
			int iHeight = getHeight(ParseUtilities.getUniqueChild(cChartXml, "Height"));
			int iWidth = getWidth(ParseUtilities.getUniqueChild(cChartXml, "Width"));
			String sAlternateText = getAlternateText(AppXmlUtils.getByNameV2(cChartXml, "AlternateText", false));

			try {

				// The plot is parsed before the data link because which data link parts are
				// required depends on the plot type.
				PlotInfo cInfo = getPlotInfo(sChartID, cChartXml);
				DataLink cDataLink = getDataLink(AppXmlUtils.getByNameV2(cChartXml, "DataLink", false), cInfo.getPlotType());

				cChart = new Chart(sName,
				                   new I18nInteger(sChartID, "height", iHeight),
				                   new I18nInteger(sChartID, "width", iWidth),
				                   getAntiAliasing(sChartID, ParseUtilities.getUniqueChild(cChartXml, "AntiAliasing")),
				                   new I18nString(sChartID, "alternate.text", sAlternateText),
				                   Border.create(sChartID, "chart", ParseUtilities.getUniqueChild(cChartXml, "Borderline")),
				                   TextItem.create(sChartID, "title", ParseUtilities.getUniqueChild(cChartXml, "Title"), false, "Top"),
				                   getSubtitles(sChartID, "subtitle", ParseUtilities.getUniqueChild(cChartXml, "SubTitles")),
				                   TextItem.create(sChartID, "legend", ParseUtilities.getUniqueChild(cChartXml, "Legend"), true, "Bottom"),
				                   Background.create(sChartID, "graph", ParseUtilities.getUniqueChild(cChartXml, "Background"),
				                   		                "white", 1.0), // Default bg
				                   cDataLink,
				                   I18nRectangleInsets.create(sChartID, "padding", ParseUtilities.getUniqueChild(cChartXml, "Padding"), -1.0),
				                   cInfo.getPlot());

			} catch (ChartException cEx) {
				m_cLog.warn("Chart Exception occurred - " + cEx.getMessage(), cEx);

				// A ChartException is passed whole to the ErrorChart. Any other exception only
				// contributes its message, used for both message arguments.
				cChart = new ErrorChart(sName, iHeight, iWidth, sAlternateText, cEx);

			} catch (Exception cEx) {
				m_cLog.warn("Exception occurred - " + cEx.getMessage(), cEx);

				cChart = new ErrorChart(sName, iHeight, iWidth, sAlternateText, cEx.getMessage(), cEx.getMessage());
			}
		}

		return cChart;

	} // End of createChart() method.


	/*****************************************************************
	 * Protected methods.
	 *****************************************************************/

	protected static int getHeight(XmlElement cElement) {

		// The default is kept when the element is absent or does not parse as an integer. Any
		// integer that does parse is used as is, including zero or negative values.
		int iHeight = DEFAULT_CHART_HEIGHT;


		if (cElement != null) {

			// Height is specified; keep the default if it can't be parsed.
			Integer cHeight = ParseUtilities.getInteger(cElement.getValue());

			if (cHeight != null) {
				iHeight = cHeight;
			}
		}

		return iHeight;

	} // End of getHeight() method.


	protected static int getWidth(XmlElement cElement) {

		int iWidth = DEFAULT_CHART_WIDTH;


		if (cElement != null) {

			// Width is specified; keep the default if it can't be parsed.
			Integer cWidth = ParseUtilities.getInteger(cElement.getValue());

			if (cWidth != null) {
				iWidth = cWidth;
			}
		}

		return iWidth;

	} // End of getWidth() method.


	protected static I18nBoolean getAntiAliasing(String sChartID, XmlElement cElement) {

		// Check if anti aliasing is enabled.
		boolean bEnabled = ParseUtilities.getAttr(cElement, "Enabled", DEFAULT_ANTI_ALIASING);

		return new I18nBoolean(sChartID, "anti.aliasing", bEnabled);

	} // End of getAntiAliasing() method.


	/**
	 * The list must not be null. Only the first element counts, and a missing value falls back to
	 * "" with a warning.
	 */
	protected static String getAlternateText(List<XmlElement> cList) {

		String sAlternate = "";


		// Look for the first alternate text tag.
		if (cList.size() > 0) {

			sAlternate = cList.get(0).getValue();

			if (sAlternate == null) {
				m_cLog.warn("getAlternateText(List): Value for alternate text not specified. Setting to default - \"\" (empty).");

				sAlternate = "";
			}
		}


		return sAlternate;

	} // End of getAlternateText() method.


	/**
	 * Keys are numbered by position, so "subtitle.0", "subtitle.1" and so on. Reordering the Title
	 * tags changes which key each one gets. Without a SubTitles element the list is empty.
	 */
	protected static List<TextItem> getSubtitles(String sElementID, String sTag, XmlElement cParent) {

		List<TextItem> cItems = new ArrayList<TextItem>();


		if (cParent != null) {

			List<XmlElement> cTitles = AppXmlUtils.getByNameV2(cParent, "Title", false);

			for (int i = 0; i < cTitles.size(); i++) {
				cItems.add(TextItem.create(sElementID, sTag + "." + i, cTitles.get(i), true, "Top"));
			}
		}


		return cItems;

	} // End of getSubtitles() method.


	/**
	 * Create the data link of this chart from the first data link
	 * element of the given list, if any.
	 *
	 * @param cList The data link elements of the chart definition.
	 * @param iPlotType The type of the chart's plot.
	 * @return The data link of this chart.
	 */
	protected static DataLink getDataLink(List<XmlElement> cList, int iPlotType) throws ChartException {

		DataLink cDataLink;
		

		// A missing DataLink is passed on as null so the helper can decide whether that is allowed
		// for this plot type.
		if (cList.size() > 0) {
			cDataLink = ChartFactoryHelper.createDataLink(cList.get(0), iPlotType);
		} else {
			cDataLink = ChartFactoryHelper.createDataLink(null, iPlotType);
		}


		return cDataLink;

	} // End of getDataLink() method.


	protected static PlotInfo getPlotInfo(String sChartID, XmlElement cChartXml) throws ChartException {

		PlotInfo cPlotInfo;
		XmlElement cTag = null;

		// Only the first Plot element is used; any later ones are ignored.
		List<XmlElement> cList = AppXmlUtils.getByNameV2(cChartXml, "Plot", false);


		// A <Plot> tag must be in fact specified.
		if (cList.size() > 0) {

			XmlElement cParent = cList.get(0);

			// Take the first plot subtag found.
			for (int i = 0; i < PLOT_TAGS.length; i++) {

				List<XmlElement> cChildren = AppXmlUtils.getByNameV2(cParent, PLOT_TAGS[i], false);

				if (cChildren.size() > 0) {
					cTag = cChildren.get(0);
					break;
				}
			}


			// None of the plot tags was specified.
			if (cTag == null) {
				// Builds the list of accepted tags for the message: "PiePlot, LinePlot, BarPlot,
				// AreaPlot, StepPlot".
				StringBuffer sBuffer = new StringBuffer(PLOT_TAGS[0]);

				for (int i = 1; i < PLOT_TAGS.length; i++) {
					sBuffer.append(", ");
					sBuffer.append(PLOT_TAGS[i]);
				}

				throw new ChartException("No valid plot element was found in the chart xml definition. " +
				                                                        "At least one of the following elements must " +
				                                                        "be specified : " + sBuffer.toString(),
				                                                        "No valid plot element defined.");
			}

			// So we found one of the plot tags here. Create its corresponding chart type.
			String sTagName = cTag.getBaseName();
			
			// Tag names are matched regardless of case.
			if ("PiePlot".equalsIgnoreCase(sTagName)) {
				cPlotInfo = new PlotInfo(PIE_PLOT, PiePlotFactory.createPlot(sChartID, cTag));

			} else if ("LinePlot".equalsIgnoreCase(sTagName)) {
				cPlotInfo = new PlotInfo(LINE_PLOT, LinePlotFactory.createPlot(sChartID, cTag));
				
			} else if ("BarPlot".equalsIgnoreCase(sTagName)) {
				cPlotInfo = new PlotInfo(BAR_PLOT, BarPlotFactory.createPlot(sChartID, cTag));

			} else if ("AreaPlot".equalsIgnoreCase(sTagName)) {
				cPlotInfo = new PlotInfo(AREA_PLOT, AreaPlotFactory.createPlot(sChartID, cTag));
				
			} else if ("StepPlot".equalsIgnoreCase(sTagName)) {
				cPlotInfo = new PlotInfo(STEP_PLOT, StepPlotFactory.createPlot(sChartID, cTag));

			} else {
				cPlotInfo = null;

			}

		} else {
			throw new ChartException("Required Plot element was not found in the chart xml.");

		}

		return cPlotInfo;

	} // End of getPlotInfo() method.


	/**
	 * Pairs a plot with its type constant, so the data link can be checked against the type
	 * without inspecting the Plot object.
	 */
	protected static class PlotInfo {

		private final int m_iPlotType;
		private final Plot m_cPlot;


		public PlotInfo(int iPlotType, Plot cPlot) {

			m_iPlotType = iPlotType;
			m_cPlot = cPlot;

		} // End of PlotInfo() constructor.


		public Plot getPlot() {
			return m_cPlot;
		}


		public int getPlotType() {
			return m_iPlotType;
		}

	} // End of PlotInfo Class.

} // End of ChartFactory Class.
