package com.dradanex.uc.data.chart;

/**
 * Says whether filtering applies and names the include and exclude provider elements.
 */
public interface IFilterTemplate {
	
	public boolean applyFilter();
	public String getIncludeProviderElementName();
	public String getExcludeProviderElementName();
}
