/*
 * Builds a chart from its XML element, use case and name by passing all three unchanged to
 * ChartFactory.
 */
package com.dradanex.uc.data.chart;

import com.dradanex.uc.data.chart.factories.ChartFactory;
import com.dradanex.uc.file.xml.XmlElement;

public class ChartCompiler {

    public static IChart compile(String szUseCase, String szName, XmlElement cChartXml) {
    	
		return ChartFactory.createChart(szUseCase, szName, cChartXml);
	}
}
