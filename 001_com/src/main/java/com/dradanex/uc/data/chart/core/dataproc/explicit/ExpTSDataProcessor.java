package com.dradanex.uc.data.chart.core.dataproc.explicit;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.dataproc.BaseDataProcessor;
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
 * <p />
 * Specific data processor for explicitly linked Charts supporting AxisType::DOMAIN, except for PIE plots as well as
 * Time series. The representation formatting mask is used by the inheriting chart plotters.
 * <p />
 * <p />
 *
 * <table border="1">
 * <tr>
 * <th>FROM</th>
 * <th>TO</th>
 * </tr>
 * <tr>
 * <td>[BaseSeries, ValueSeries1, ValueSeries2, ....]</td>
 * <td>[[BaseSeries, [ValueSeries1, ValueSeries2, ....]]</td>
 * </tr>
 * </table>
 * </p>
 *
 * OBS: RegularTimePeriod type overrides HMS time vs Date
 * <p>
 * TimeSeriesDataItem restricts the datatype to the generic Number class, especially for plot, we need to use the
 * IntervalXYDataset representation instead, which in this case will be TimeSeriesCollection
 * </p>
 *
 *
 */
public class ExpTSDataProcessor extends BaseDataProcessor {

    /**
     * Timeseries timeslot definition - based on the value used by RegularTimePeriod
     */
    private final TSBaseProperties m_cTSBaseProperties;

    /**
     * <p>
     * Constructs a profile for creating explicit XY Time series relation series datasets.
     * </p>
     *
     * @param cFilters - IFilterSet entry
     * @param cDataLink - DataLink entry
     * @param cProperties - TSBaseProperties contains the timeslot definition
     */
    public ExpTSDataProcessor(IFilterSet cFilters, DataLink cDataLink, TSBaseProperties cProperties) {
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

        // Read once so every series and every period in this dataset share one period unit.
        final int tiPeriodUnit = m_cTSBaseProperties.getPeriodUnit();

        /**
         * series key - timeseries object
         */
        final Map cMap = new HashMap();

        /**
         * series key - object
         */
        TimeSeries cTs;

        // Each row is a map of column name to value. The base column must hold a Date.
        Map cEntry = cProvider.getNext();

        while (cEntry != null) {

            /**
             * temporal value calculated when dealing with primary series linked value column
             */
            RegularTimePeriod cTimePeriod = TSDataUtils.getBaseValue((Date) cEntry.remove(m_szXCoordinate), tiPeriodUnit);

            // The base column was removed from the row above, so only value columns reach the
            // loop. A missing or null date skips the row.
            if (cTimePeriod != null) {

                String szKey;

                for (Iterator cIt = cEntry.entrySet().iterator(); cIt.hasNext();) {

                    final Map.Entry cNext = (Map.Entry) cIt.next();

                    // A null key is rejected by include().
                    szKey = cNext.getKey() == null ? null : cNext.getKey().toString();

                    if (include(szKey)) {

                        // One TimeSeries per series key, created lazily when that key first
                        // appears.
                        cTs = (TimeSeries) cMap.get(szKey);

                        // Later rows with the same key reuse this series.
                        if (cTs == null) {

                            // Built with the same period unit as cTimePeriod, so the series'
                            // period class matches the periods added to it.
                            cTs = TSDataUtils.createTimeSeriesInstance(szKey, tiPeriodUnit);

                            cMap.put(szKey, cTs);
                        }

                        /**
                         * store value on timeslot
                         */
                        cTs.addOrUpdate(cTimePeriod, (Number) cNext.getValue());
                    }
                }
            }

            // Rows whose date falls in an existing timeslot update that slot. With unit 6, values
            // dated on the 3rd and the 20th of one month end in one Month slot, and the later row
            // wins.
            cEntry = cProvider.getNext();
        }

        // The collection is filled from a HashMap, so series order does not follow the order in
        // which keys first appeared in the rows.
        for (Iterator cIt = cMap.entrySet().iterator(); cIt.hasNext();) {

            cDataSet.addSeries((TimeSeries) ((Map.Entry) cIt.next()).getValue());
        }
        return cDataSet;
    }
}
