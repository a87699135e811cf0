/*
 * Supplies the include and exclude sets that are passed to a chart's draw call.
 */
package com.dradanex.uc.data.chart;

import java.util.Set;

public interface IFilterSet {
	Set getInclude();
	Set getExclude();
}
