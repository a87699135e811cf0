/*
 * Common hook for handing any of the custom bar renderers a series-colour map.
 */
package com.dradanex.uc.data.chart.core.renderer.bar;

import java.util.Map;

public interface ICustomBarRenderer
{
    @SuppressWarnings("rawtypes")
    void setupCustomLegendProvider( Map pSeriesColors );
}
