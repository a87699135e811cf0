package com.dradanex.uc.data.chart.core.dataproc.implicit;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.structures.DataLink;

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
public class ImpCategoryDataProcessor extends ImpBaseDataProcessor {

	/**
	 * <p>
	 * Constructs a profile for creating implicit category relation series datasets.
	 * </p>
	 * 
	 * @param cFilters - IFilterSet entry
	 * @param cDataLink - DataLink entry
	 */
	public ImpCategoryDataProcessor(IFilterSet cFilters, DataLink cDataLink) {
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

		DefaultCategoryDataset cDataSet = new DefaultCategoryDataset();

		Map cEntry = cProvider.getNext();

		while (cEntry != null) {

			// get rather than remove: the series and value columns are read from the same row map,
			// which is left unchanged.
			Comparable cBase = (Comparable) cEntry.get(m_szXCoordinate);

			// Rows without a base value are skipped.
			if (cBase != null) {

				// The series name is the string form of the series column. A missing series column
				// gives null, which include() rejects.
				String szKey = cEntry.get(m_szSeries) == null ? null : cEntry.get(m_szSeries).toString();

				if (include(szKey)) {

					// The value column must hold a Number or null. A repeated series and base pair
					// replaces the earlier value: (Q1, North, 3) then (Q1, North, 4) leaves 4.
					cDataSet.setValue((Number) cEntry.get(m_szValue), szKey, cBase);
				}
			}
			cEntry = cProvider.getNext();
		}

		return cDataSet;
	}
}
