package com.dradanex.uc.data.chart.core.dataproc.explicit;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.dataproc.BaseDataProcessor;
import com.dradanex.uc.data.chart.core.structures.DataLink;

import java.util.Iterator;
import java.util.Map;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * <p>
 * Data processor for linked format dataproviders that support AxisType::DOMAIN, including category plots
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
public class ExpCategoryDataProcessor extends BaseDataProcessor {

	/**
	 * <p>
	 * Constructs a profile for creating explicit category relation series datasets.
	 * </p>
	 * 
	 * @param cFilters - IFilterSet entry
	 * @param cDataLink - DataLink entry
	 */
	public ExpCategoryDataProcessor(IFilterSet cFilters, DataLink cDataLink) {
		super(cFilters, cDataLink);
	}

	/**
	 * <p>
	 * Creates the category dataset for presentation in JFreeChart.
	 * 
	 * @param cProvider - IDataProvider instance
	 * @return CategoryDataset instance
	 * @throws Exception on error
	 */
	public CategoryDataset createDataset(IDataProvider cProvider) throws Exception {

		// The base value of each row becomes the category, and every other column becomes a series
		// keyed by its column name.
		final DefaultCategoryDataset cDataSet = new DefaultCategoryDataset();

		Map cEntry = cProvider.getNext();

		while (cEntry != null) {

			String szKey;

			// Removing the base column keeps it out of the series loop below. The map returned by
			// the provider is modified.
			Comparable cBase = (Comparable) cEntry.remove(m_szXCoordinate);

			// Rows without a base value are dropped whole.
			if (cBase != null) {

				for (Iterator cIt = cEntry.entrySet().iterator(); cIt.hasNext();) {

					final Map.Entry cNext = (Map.Entry) cIt.next();

					// Keys are compared as strings; a null key never passes include().
					szKey = cNext.getKey() == null ? null : cNext.getKey().toString();

					if (include(szKey)) {

						// Every non-base column must hold a Number or null. A repeated series and
						// category pair replaces the earlier value: base "Q1" with column "Sales"
						// 5 and then 7 leaves 7.
						cDataSet.setValue((Number) cNext.getValue(), szKey, cBase);
					}
				}
			}

			cEntry = cProvider.getNext();
		}
		return cDataSet;
	}
}
