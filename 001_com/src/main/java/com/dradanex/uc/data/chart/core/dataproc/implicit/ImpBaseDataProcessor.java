package com.dradanex.uc.data.chart.core.dataproc.implicit;

import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.dataproc.BaseDataProcessor;
import com.dradanex.uc.data.chart.core.structures.DataLink;

/**
 * <p>
 * Base data processor for any non-explicit relation charts.
 * The representation formatting mask is used by the inheriting chart plotters.
 * </p>
 * <p>
 * i.e. <br />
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
 * 
 */
public abstract class ImpBaseDataProcessor extends BaseDataProcessor {

	/**
	 * column series for data distribution (series name)
	 */
	protected final String m_szSeries;

	/**
	 * series value
	 */
	protected final String m_szValue;

	/**
	 * <p>
	 * Constructs a profile for creating implicit relation series datasets.
	 * </p>
	 * 
	 * @param cFilters - IFilterSet entry
	 * @param cDataLink - DataLink entry
	 */
	public ImpBaseDataProcessor(IFilterSet cFilters, DataLink cDataLink) {

		super(cFilters, cDataLink);

		// Name of the column whose value names the series for each row; the filter applies to this
		// value.
		m_szSeries = cDataLink.getSeriesProvider();

		// Name of the column holding the numeric value, so each row yields one point: base,
		// series, value.
		m_szValue = cDataLink.getValueProvider();

	}
}
