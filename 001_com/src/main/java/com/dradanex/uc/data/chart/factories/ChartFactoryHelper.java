/*
 * Turns the DataLink element of a chart definition into a DataLink and checks that the provider
 * attributes the plot type demands are present. Only the first SeriesDefinition, Base and DataSets
 * child is read. An implicit series definition yields the five-value DataLink, and any other
 * yields the three-value one. A missing or incomplete definition raises ChartException, except
 * where a pie plot is allowed to leave the part out.
 */
package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.core.ChartException;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.List;

public class ChartFactoryHelper {
	/**
	 * The element may be null. iPlotType is only compared with ChartFactory.PIE_PLOT, so every
	 * other plot type is held to the stricter rules.
	 */
	protected static DataLink createDataLink(XmlElement cDataLink, int iPlotType) throws ChartException {

		DataLink cLink;


		if (cDataLink != null) {

			/***********************************************************
			 * SeriesDefinition.
			 ***********************************************************/

			List<XmlElement> cList = AppXmlUtils.getByNameV2(cDataLink, "SeriesDefinition", false);

			String sSeriesProv = null;
			String sValueProv = null;
			boolean bImplicit = false;

			if (cList.size() > 0) {
				XmlElement cChild = cList.get(0);

				// No SeriesDefinition, or any SeriesType other than "Implicit" in any letter case,
				// leaves the series explicit. Both providers then stay null and their checks are
				// skipped.
				bImplicit = ("Implicit".equalsIgnoreCase(cChild.getBaseAttrValue("SeriesType"))) ? true : false;

				if (bImplicit) {

					sSeriesProv = cChild.getBaseAttrValue("SeriesProvider");
					sValueProv = cChild.getBaseAttrValue("ValueProvider");

					// A pie plot may leave out SeriesProvider, but every implicit definition must
					// give ValueProvider.
					if (sSeriesProv == null && iPlotType != ChartFactory.PIE_PLOT) {
						throw new ChartException("Required attribute \"SeriesProvider\" is missing in the " +
						                         "element \"SeriesDefinition\" inside the data link definition.",
						                         "The Chart definition is incomplete.");
					}

					if (sValueProv == null) {
						throw new ChartException("Required attribute \"ValueProvider\" is missing in the " +
						                         "element \"SeriesDefinition\" inside the data link definition.",
						                         "The Chart definition is incomplete.");
					}
				}
			}


			/***********************************************************
			 * Base.
			 ***********************************************************/

			cList = AppXmlUtils.getByNameV2(cDataLink, "Base", false);

			// Base and its BaseProvider are required unless the plot is a pie with an explicit
			// series. For example, a pie with SeriesType="implicit" still throws here when Base is
			// absent, while an explicit pie leaves the base provider null.
			String sBaseProv = null;

			// Check if it's a pie plot.
			if ((iPlotType != ChartFactory.PIE_PLOT) || bImplicit) {

				if (cList.size() > 0) {
					sBaseProv = cList.get(0).getBaseAttrValue("BaseProvider");

					// All fields here are required.
					if (sBaseProv == null) {
						throw new ChartException("Required attribute \"BaseProvider\" is missing in the element \"Base\" " +
						                         "inside the data link definition.",
						                         "The Chart definition is incomplete.");
					}

				} else {
					throw new ChartException("Required element \"Base\" is missing in the data link definition.",
					                         "The Chart definition is incomplete.");
				}
			}


			/***********************************************************
			 * Datasets.
			 ***********************************************************/

			cList = AppXmlUtils.getByNameV2(cDataLink, "DataSets", false);

			// DataSets is optional, and either list attribute may be absent and stay null.
			String sIncludeList = null;
			String sExcludeList = null;

			if (cList.size() > 0) {
				XmlElement cChild = cList.get(0);

				sIncludeList = cChild.getBaseAttrValue("IncludeList");
				sExcludeList = cChild.getBaseAttrValue("ExcludeList");
			}


			/***********************************************************
			 * Create.
			 ***********************************************************/

			// Create the data link.
			if (bImplicit) {
				cLink = new DataLink(sBaseProv, sSeriesProv, sValueProv, sIncludeList, sExcludeList);

			} else {
				cLink = new DataLink(sBaseProv, sIncludeList, sExcludeList);

			}

		} else if (iPlotType != ChartFactory.PIE_PLOT) {
			// Only a pie plot may do without a data link.
			throw new ChartException("Required element \"DataLink\" is missing in the chart definition.",
			                         "The Chart definition is incomplete.");

		} else {		
			// A pie plot without a DataLink element gets a link whose base provider and both lists
			// are null.
			cLink = new DataLink(null, null, null);
		}


		return cLink;
		
	}
}
