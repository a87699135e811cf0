/*
 * Declares a source of chart rows, each returned as a map, with initialize and cleanup hooks.
 */
package com.dradanex.uc.data.chart;

import java.util.Map;

public interface IDataProvider {
	void initialize() throws Exception;
	
	Map getNext() throws Exception;
	
	void cleanup() throws Exception;
}
