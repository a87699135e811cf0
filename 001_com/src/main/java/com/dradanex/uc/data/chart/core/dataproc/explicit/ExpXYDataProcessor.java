package com.dradanex.uc.data.chart.core.dataproc.explicit;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.dataproc.BaseDataProcessor;
import com.dradanex.uc.data.chart.core.structures.DataLink;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * <p>
 * Data processor for linked format dataproviders that support AxisType::DOMAIN, including XY plots
 * The representation formatting mask is used by the inheriting chart plotters.
 * </p>
 * <p>
 * i.e. <br />
 * 
 * <table>
 * <tr>
 * <td>FROM</td>
 * <td>TO</td>
 * </tr>
 * <tr>
 * <td>[BaseSeries, ValueSeries1, ValueSeries2, ....]</td>
 * <td>[[BaseSeries, [ValueSeries1, ValueSeries2, ....]]</td>
 * </tr>
 * </table>
 * </p>
 * 
 * 
 */
public class ExpXYDataProcessor extends BaseDataProcessor {

	/**
	 * <p>
	 * Constructs a profile for creating explicit XY relation series datasets.
	 * </p>
	 * 
	 * @param cFilters - IFilterSet entry
	 * @param cDataLink - DataLink entry
	 */
	public ExpXYDataProcessor(IFilterSet cFilters, DataLink cDataLink) {
		super(cFilters, cDataLink);
	}

	/**
	 * <p>
	 * Creates the XY dataset for the selected chart dataset.
	 * 
	 * @param cProvider - IDataProvider instance
	 * @return IntervalXYDataset instance
	 * @throws Exception on error
	 */
	public IntervalXYDataset createDataset(IDataProvider cProvider) throws Exception {

		// Each non-base column becomes an XYSeries keyed by column name, with the base value as x.
		final XYSeriesCollection cDataSet = new XYSeriesCollection();

		/**
		 * series key - object XYSeries instance
		 */
		final Map cMap = new HashMap();

		XYSeries cSeries;

		Map cEntry = cProvider.getNext();

		while (cEntry != null) {

			String szKey;

			// Removing the base column keeps it out of the loop and modifies the provider's map.
			// The base column must hold a Number.
			Number cBase = (Number) cEntry.remove(m_szXCoordinate);

			// Rows without a base value are dropped whole.
			if (cBase != null) {

				for (Iterator cIt = cEntry.entrySet().iterator(); cIt.hasNext();) {

					final Map.Entry cNext = (Map.Entry) cIt.next();

					szKey = cNext.getKey() == null ? null : cNext.getKey().toString();

					if (include(szKey)) {

						// Series are created lazily on the first row that carries their key and
						// reused afterwards.
						cSeries = (XYSeries) cMap.get(szKey);

						if (cSeries == null) {

							cSeries = new XYSeries(szKey);

							cMap.put(szKey, cSeries);
						}
						// Every non-base column that passes the filter must hold a Number or null.
						cSeries.addOrUpdate(cBase, (Number) cNext.getValue());
					}
				}
			}

			cEntry = cProvider.getNext();
		}

		// The collection is filled from a HashMap, so series order does not follow row order.
		for (Iterator cIt = cMap.entrySet().iterator(); cIt.hasNext();) {

			cDataSet.addSeries((XYSeries) ((Map.Entry) cIt.next()).getValue());
		}
		return cDataSet;
	}
}
