package com.dradanex.uc.data.chart.core.dataproc;

import com.dradanex.uc.data.chart.IFilterSet;
import com.dradanex.uc.data.chart.core.structures.DataLink;

import java.util.HashSet;
import java.util.Set;

/**
 * Base class for processing DataLink related datasets.
 * This implements the filtering by using the DataLink properties.
 * All inheriting implementations (non-final) will contain shared data to produce a dataset for a DataLink 
 * based on it's structure.
 * 
 * 
 */
public abstract class BaseDataProcessor {

	/**
	 * X-Axis Series for on DataLink for either System.X or User.X linked Plot Dimensions
	 */
	protected final String m_szXCoordinate;

	/**
	 * Include Filter Set - null if exclude set used or display all, replaced by empty set.
	 */
	private final Set m_cInclude;

	/**
	 * Exclude set; non-null only in exclude mode.
	 */
	private final Set m_cExclude;

	/**
	 * When filtering, true selects the exclude set and false selects the include set.
	 */
	private final boolean m_bConsultExclude;

	/**
	 * False means every non-null key passes.
	 */
	private final boolean m_bConsultFilter;

	/**
	 * <p>
	 * Constructs a base processor that can perform dataset creation.
	 * </p>
	 * <p>
	 * Based on DataLink composition, this contructor prepare the filtering behaviour based on display all, use
	 * exclude list or use include list. If the DataLink is not display all and no filter is available or simply
	 * filter object is provided, an empty set is defaulted.
	 * </p>
	 * 
	 * @param cFilters - IFilterSet entry
	 * @param cDataLink - DataLink entry
	 */
	public BaseDataProcessor(IFilterSet cFilters, DataLink cDataLink) {

		// Display-all disables filtering entirely; both sets stay null and include() never reads
		// them.
		if (cDataLink.isDisplayAll()) {

			m_bConsultFilter = false;

			m_cInclude = null;

			m_bConsultExclude = false;

			m_cExclude = null;
		}
		else {

			m_bConsultFilter = true;

			// Without an include list id the processor works in exclude mode. A missing exclude
			// set becomes an empty set, so every non-null key passes.
			if (cDataLink.getIncludeListId() == null) {

				m_bConsultExclude = true;

				m_cInclude = null;

				if (cFilters == null || cFilters.getExclude() == null) {

					m_cExclude = new HashSet();
				}
				else {

					m_cExclude = cFilters.getExclude();
				}
			}
			else {

				m_bConsultExclude = false;

				m_cExclude = null;

				// In include mode a missing include set becomes an empty set, so no key passes and
				// the dataset stays empty.
				if (cFilters == null || cFilters.getInclude() == null) {

					m_cInclude = new HashSet();
				}
				else {

					m_cInclude = cFilters.getInclude();
				}
			}
		}

		m_szXCoordinate = cDataLink.getBaseProvider();
	}

	/**
	 * whether value is included, always returns false if null value.
	 * 
	 * @param s - series key to check
	 * @return true if the key passes the filter
	 */
	protected boolean include(String s) {

		// A null key is always rejected, even in display-all mode. With include set {"A"}, "A"
		// passes and "B" does not. With exclude set {"A"}, the reverse holds.
		return s == null ? false : !m_bConsultFilter ? true : m_bConsultExclude ? !m_cExclude.contains(s)
				: m_cInclude.contains(s);
	}
}
