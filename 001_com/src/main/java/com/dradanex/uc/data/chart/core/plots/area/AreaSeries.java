/*
 * Reads one area-series definition from an XML element into an AreaSeries that holds an ID, a
 * localizable label and a localizable colour. create returns null when the element has no SeriesID
 * attribute, so callers must skip null results.
 */
package com.dradanex.uc.data.chart.core.plots.area;

import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

public class AreaSeries extends Series {

    public AreaSeries(final String cID, final I18nString label, final I18nColor color) {
        super(cID, label, color);
    }


    public static AreaSeries create(final String bundlePath, final String parentPath, final XmlElement elmAreaSeries,
                final I18nColor defaultColor) {
        // required at least the SeriesID attribute.
        AreaSeries cAreaSer = null;
        final String serID = elmAreaSeries.getBaseAttrValue("SeriesID");
        if (serID != null) {
            final String seriesLabel = ParseUtilities.getAttr(elmAreaSeries, "Label", serID);
            final String colorStr = ParseUtilities.getAttr(elmAreaSeries, "Color", null);
            // Bundle keys are appended directly to parentPath, so parentPath has to supply its own
            // trailing separator: parentPath "chart." with ID "S1" gives "chart.series.S1.label".
            final I18nString cSeriesLabel = new I18nString(bundlePath, parentPath + "series." + serID + ".label", seriesLabel);
            final I18nColor cSerColor = I18nColor.create(bundlePath, parentPath + "series." + serID + ".color",
                        colorStr, defaultColor);
            cAreaSer = new AreaSeries(serID, cSeriesLabel, cSerColor);
        }
        return cAreaSer;
    }

}
