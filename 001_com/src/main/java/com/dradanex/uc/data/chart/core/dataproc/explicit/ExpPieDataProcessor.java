package com.dradanex.uc.data.chart.core.dataproc.explicit;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.dataproc.BaseDataProcessor;
import com.dradanex.uc.data.chart.core.structures.DataLink;

import java.util.Iterator;
import java.util.Map;

import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

/**
 * <p>
 * Specific data processor for explicitly linked Charts supporting AxisType::DOMAIN, including Pie plots
 * In PieCharts, the base dimension is not used as it is represented by the series label on this dataset.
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
 * <td>[[ValueSeries1, ValueSeries2, ....]]</td>
 * </tr>
 * </table>
 * </p>
 * 
 * 
 */
public class ExpPieDataProcessor extends BaseDataProcessor {

	/**
	 * <p>
	 * Constructs a profile for creating explicit Pie relation series datasets.
	 * </p>
	 * 
	 * @param cFilters - IFilterSet entry
	 * @param cDataLink - DataLink entry
	 */
	public ExpPieDataProcessor(IFilterSet cFilters, DataLink cDataLink) {
		super(cFilters, cDataLink);
	}

	/**
	 * <p>
	 * Creates the pie dataset for presentation in JFreeChart.
	 * 
	 * @param cProvider - IDataProvider instance
	 * @return PieDataset instance
	 * @throws Exception on error
	 */
	public PieDataset createDataset(IDataProvider cProvider) throws Exception {

		final DefaultPieDataset cDataSet = new DefaultPieDataset();

		// Only the first row from the provider is read, and each of its columns becomes a slice.
		// An empty provider gives an empty dataset.
		final Map cEntry = cProvider.getNext();

		if (cEntry != null) {

			String szKey;

			for (Iterator cIt = cEntry.entrySet().iterator(); cIt.hasNext();) {

				final Map.Entry cNext = (Map.Entry) cIt.next();

				// The base column is not removed here, so it is filtered like any other column. If
				// it passes, it must hold a Number.
				szKey = cNext.getKey() == null ? null : cNext.getKey().toString();

				if (include(szKey)) {

					// Slices are keyed by column name, and setValue replaces any earlier value
					// under the same key.
					cDataSet.setValue(szKey, (Number) cNext.getValue());
				}
			}
		}

		return cDataSet;
	}
}
