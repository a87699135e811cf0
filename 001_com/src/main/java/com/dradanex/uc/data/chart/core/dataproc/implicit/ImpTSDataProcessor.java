package com.dradanex.uc.data.chart.core.dataproc.implicit;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.dataproc.TSDataUtils;
import com.dradanex.uc.data.chart.core.structures.DataLink;
import com.dradanex.uc.data.chart.core.structures.TSBaseProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;

/**
 * <p>
 * Specific data processor for implicitly linked Charts supporting AxisType::DOMAIN, except for PIE plots as well as
 * Time series. The representation formatting mask is used by the inheriting chart plotters.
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
 * <td>[BaseSeries, SeriesSeries, ValueSeries]</td>
 * <td>[[BaseSeries, SeriesSeries, ValueSeries]]</td>
 * </tr>
 * </table>
 * </p>
 * 
 * <p>
 * OBS: RegularTimePeriod type overrides HMS time vs Date
 * 
 * <br/> TimeSeriesDataItem restricts the datatype to the generic Number class, especially for plot, we need to use the
 * IntervalXYDataset representation instead, which in this case will be TimeSeriesCollection
 * </p>
 * 
 * 
 */
public class ImpTSDataProcessor extends ImpBaseDataProcessor {

	/**
	 * Timeseries timeslot definition - based on the value used by RegularTimePeriod
	 */
	private final TSBaseProperties m_cTSBaseProperties;

	/**
	 * <p>
	 * Constructs a profile for creating implicit XY Time series relation series datasets.
	 * </p>
	 * 
	 * @param cFilters - IFilterSet entry
	 * @param cDataLink - DataLink entry
	 * @param cProperties - TSBaseProperties contains the timeslot definition
	 */
	public ImpTSDataProcessor(IFilterSet cFilters, DataLink cDataLink, TSBaseProperties cProperties) {

		super(cFilters, cDataLink);

		m_cTSBaseProperties = cProperties;
	}

	/**
	 * <p>
	 * Creates the XY Time series dataset for the selected chart dataset.
	 * 
	 * @param cProvider - IDataProvider instance
	 * @return IntervalXYDataset instance
	 * @throws Exception on error
	 */
	public IntervalXYDataset createDataset(IDataProvider cProvider) throws Exception {

		final TimeSeriesCollection cDataSet = new TimeSeriesCollection();

		// One period unit for all series, so every period matches its series' class.
		final int tiPeriodUnit = m_cTSBaseProperties.getPeriodUnit();

		/**
		 * series key - timeseries object
		 */
		final Map cMap = new HashMap();

		/**
		 * TimeSeries instance for the current series key
		 */
		TimeSeries cTs;

		Map cEntry = cProvider.getNext();

		while (cEntry != null) {

			/**
			 * temporal value calculated when dealing with primary series linked value column
			 */
			RegularTimePeriod cTimePeriod = TSDataUtils.getBaseValue((Date) cEntry.get(m_szXCoordinate), tiPeriodUnit);

			// A missing or null date skips the row. A base value that is not a Date fails the
			// cast.
			if (cTimePeriod != null) {

				// A missing series column gives a null key, which include() rejects.
				String szKey = cEntry.get(m_szSeries) == null ? null : cEntry.get(m_szSeries).toString();

				if (include(szKey)) {

					// One TimeSeries per series name, created lazily and reused for later rows.
					cTs = (TimeSeries) cMap.get(szKey);

					if (cTs == null) {

						// Built with the same period unit as cTimePeriod so their period classes
						// match.
						cTs = TSDataUtils.createTimeSeriesInstance(szKey, tiPeriodUnit);

						cMap.put(szKey, cTs);
					}
					// Dates in the same timeslot of one series collapse into one item. With unit
					// 5, two rows in the same week leave the later value.
					cTs.addOrUpdate(cTimePeriod, (Number) cEntry.get(m_szValue));
				}
			}
			cEntry = cProvider.getNext();
		}

		// Filled from a HashMap, so series order does not follow row order.
		for (Iterator cIt = cMap.entrySet().iterator(); cIt.hasNext();) {

			cDataSet.addSeries((TimeSeries) ((Map.Entry) cIt.next()).getValue());
		}

		return cDataSet;
	}
}
