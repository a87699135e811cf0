package com.dradanex.uc.data.chart.core.dataproc.implicit;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.structures.DataLink;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * <p>
 * Specific data processor for implicitly linked Charts supporting AxisType::DOMAIN, except for PIE plots as well as
 * Time series. The representation formatting mask is used by the inheriting chart plotters.
 * </p>
 * <p>
 * i.e. <br />
 * 
 * <table>
 * 
 * <tr>
 * <td>FROM</td>
 * <td>TO</td>
 * </tr>
 * <tr>
 * <td>[BaseSeries, SeriesSeries, ValueSeries]</td>
 * <td>[[BaseSeries, SeriesSeries, ValueSeries]]</td>
 * </tr>
 * </table>
 * </p>
 * 
 * 
 */
public class ImpXYDataProcessor extends ImpBaseDataProcessor {

	/**
	 * <p>
	 * Constructs a profile for creating implicit XY relation series datasets.
	 * </p>
	 * 
	 * @param cFilters - IFilterSet entry
	 * @param cDataLink - DataLink entry
	 */
	public ImpXYDataProcessor(IFilterSet cFilters, DataLink cDataLink) {
		super(cFilters, cDataLink);
	}

	/**
	 * <p />
	 * Creates the XY dataset for the selected chart dataset.
	 *
	 * @param cProvider - IDataProvider instance
	 * @return IntervalXYDataset instance
	 * @throws Exception on error
	 */
	public IntervalXYDataset createDataset(IDataProvider cProvider) throws Exception {

		final XYSeriesCollection cDataSet = new XYSeriesCollection();

		/**
		 * series key - object XYSeries instance
		 */
		final Map cMap = new HashMap();

		XYSeries cSeries;

		Map cEntry = cProvider.getNext();

		while (cEntry != null) {

			// The base column must hold a Number; rows where it is missing or null are skipped
			// below.
			Number ncValue = (Number) cEntry.get(m_szXCoordinate);

			if (ncValue != null) {

				// A missing series column gives a null key, which include() rejects.
				String szKey = cEntry.get(m_szSeries) == null ? null : cEntry.get(m_szSeries).toString();

				if (include(szKey)) {

					// Series are created lazily on the first row with their name and reused
					// afterwards.
					cSeries = (XYSeries) cMap.get(szKey);

					if (cSeries == null) {

						cSeries = new XYSeries(szKey);

						cMap.put(szKey, cSeries);
					}
					// The value column must hold a Number or null.
					cSeries.addOrUpdate(ncValue, (Number) cEntry.get(m_szValue));
				}
			}
			cEntry = cProvider.getNext();
		}

		// Filled from a HashMap, so series order does not follow row order.
		for (Iterator cIt = cMap.entrySet().iterator(); cIt.hasNext();) {

			cDataSet.addSeries((XYSeries) ((Map.Entry) cIt.next()).getValue());
		}
		return cDataSet;
	}
}
