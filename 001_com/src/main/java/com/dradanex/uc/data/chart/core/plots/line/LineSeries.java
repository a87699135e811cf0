/*
 * Parses one configured series from XML: its identifier, localized label, line attributes and
 * shapes. create returns null when the SeriesID attribute is missing. Otherwise it reads the Line
 * and Shape children and builds each with the given base objects as fallback. All bundle keys
 * share the prefix token + "series." + id.
 */
package com.dradanex.uc.data.chart.core.plots.line;

import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

/**
 * a set of line series properties
 */
public class LineSeries extends Series {

    private final Line   m_cLine;
    private final Shapes m_cShapes;

    private LineSeries(String sSeriesID, I18nString sLabel, Line cLine,
            Shapes cShapes) {
        // Passes the series id and localized label to the Series base class.
        super(sSeriesID, sLabel, null);
        m_cLine = cLine;
        m_cShapes = cShapes;
    }

    public Line getLine() {
        return m_cLine;
    }

    public Shapes getShapes() {
        return m_cShapes;
    }

    public static LineSeries create(final String sBundleName,
            final String sToken,
            final XmlElement elem, final Line cBaseLine,
            final Shapes cBaseShapes) {

        LineSeries cSeries = null;
        // Without a SeriesID no series is built and null is returned, so callers must handle null.
        final String sShapeID = elem.getBaseAttrValue("SeriesID");

        if (sShapeID != null) {
            final XmlElement cLineElem = ParseUtilities
                    .getUniqueChild(elem, "Line");
            final XmlElement cShapeElem = ParseUtilities
                    .getUniqueChild(elem, "Shape");
            // The label falls back to the series id when no Label attribute is given.
            final String sLabel = ParseUtilities.getAttr(elem, "Label",
                    sShapeID);

            // The token is joined directly: token "chart." and id "S1" give "chart.series.S1", and
            // Line then adds ".line.color" and similar suffixes.
            final Line cLine = Line.create(sBundleName,
                    sToken + "series." + sShapeID, cLineElem, cBaseLine);
            final Shapes cShapes = Shapes.create(sBundleName,
                    sToken + "series." + sShapeID, cShapeElem, cBaseShapes);

            // Label key example: "chart.series.S1.label", with the XML label as its given value.
            final I18nString cLabel = new I18nString(sBundleName, sToken
                    + "series." + sShapeID + ".label", sLabel);

            cSeries = new LineSeries(sShapeID, cLabel, cLine, cShapes);
        }
        return cSeries;
    }
}
