/*
 * Describes one step plot series read from XML: its ID, localized label, color and stroke width,
 * each held as an I18n value whose key is built from the series ID. create is the factory that
 * parses the element, and StepPlot reads getStrokeWidth when it styles a series.
 */
package com.dradanex.uc.data.chart.core.plots.step;

import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

/**
 * Series of a step plot, with its own stroke width.
 */
public class StepSeries extends Series {

    private final I18nDouble m_cStrokeWidth;

    public StepSeries(final String cId, final I18nString cSeriesLabel, final I18nColor cSeriesColor, final I18nDouble cStrokeWidth) {

        super(cId, cSeriesLabel, cSeriesColor);
        this.m_cStrokeWidth = cStrokeWidth;
    }

    public Double getStrokeWidth() {
        return m_cStrokeWidth.getValue();
    }

    /**
     * Returns null when the SeriesID attribute is absent, so a caller gets null for such an
     * element. A missing Label uses the ID, a missing Color passes null and a missing StrokeWidth
     * passes NaN, each together with the given default. With cKey "c." and ID "s1", the keys are
     * "c.series.s1.label", "c.series.s1.color" and "c.series.s1.stroke".
     */
    public static StepSeries create(final String cBundleId,
                                    final String cKey,
                                    final XmlElement cXmlSeries,
                                    final I18nColor cDefaultColor,
                                    final I18nDouble cDefaultStrokeWidth) {

        StepSeries cNewSeries = null;
        final String cSeriesId = cXmlSeries.getBaseAttrValue("SeriesID");

        if (cSeriesId != null) {

            final String cSeriesLabel = ParseUtilities.getAttr(cXmlSeries, "Label", cSeriesId);
            final String cSeriesColor = ParseUtilities.getAttr(cXmlSeries, "Color", null);
            final double nStrokeWidth = ParseUtilities.getAttr(cXmlSeries, "StrokeWidth", Double.NaN);

            final I18nString seriesLabel = new I18nString(cBundleId, cKey + "series." + cSeriesId + ".label", cSeriesLabel);
            final I18nColor seriesColor = I18nColor.create(cBundleId, cKey + "series." + cSeriesId + ".color", cSeriesColor, cDefaultColor);
            final I18nDouble strokeWidth = I18nDouble.create(cBundleId, cKey + "series." + cSeriesId + ".stroke", nStrokeWidth, cDefaultStrokeWidth);

            cNewSeries = new StepSeries(cSeriesId, seriesLabel, seriesColor, strokeWidth);
        }
        return cNewSeries;
    }

}
