/*
 * Describes a chart that draws itself to bytes and reports its size, alternate text and filter
 * template.
 */
package com.dradanex.uc.data.chart;

public interface IChart {

	byte[] draw(IDataProvider dataProvider, IFilterSet filterSet, IFileProvider fileProvider);

	int getHeight();

	int getWidth();
	
	String getAlternateText();
	
	IFilterTemplate getFilterTemplate();
}
