package com.dradanex.uc.data.chart.core.dataproc.implicit;

import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.structures.DataLink;

import java.util.Map;

import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

/**
 * <p>
 * Specific data processor for implicitly linked Charts supporting Pie plots.
 * In PieCharts, the base dimension provides the section label on this dataset.
 * </p>
 * <p>
 * i.e. <br />
 * <table>
 * 
 * <tr>
 * <td>FROM</td>
 * <td>TO</td>
 * </tr>
 * <tr>
 * <td>[BaseSeries, SeriesSeries, ValueSeries]</td>
 * <td>[[BaseSeries, ValueSeries]]</td>
 * </tr>
 * </table>
 * </p>
 * 
 * <p>
 * Note that only 2 series to be added per Provider metadata entry is used.
 * </p>
 * 
 * 
 */
public class ImpPieDataProcessor extends ImpBaseDataProcessor {

	/**
	 * <p>
	 * Constructs a profile for creating implicit Pie relation series datasets.
	 * </p>
	 * 
	 * @param cFilters - IFilterSet entry
	 * @param cDataLink - DataLink entry
	 */
	public ImpPieDataProcessor(IFilterSet cFilters, DataLink cDataLink) {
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

		Map cEntry = cProvider.getNext();

		while (cEntry != null) {

			// The slice label comes from the base column, so the filter applies to base values.
			// The series column is ignored. A null base is rejected by include().
			String szKey = cEntry.get(m_szXCoordinate) == null ? null : cEntry.get(m_szXCoordinate).toString();

			if (include(szKey)) {

				// Unlike the explicit pie, every row is read. A repeated label replaces rather
				// than adds: (A, 2) then (A, 5) leaves A at 5.
				cDataSet.setValue(szKey, (Number) cEntry.get(m_szValue));
			}
			cEntry = cProvider.getNext();
		}

		return cDataSet;
	}
}
