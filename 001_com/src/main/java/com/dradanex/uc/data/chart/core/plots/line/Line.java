/*
 * Holds three localized line attributes (visibility, color and stroke width) and builds them from
 * an XML element. Any of them can fall back to another Line's attributes. The static create reads
 * the raw XML attributes. It hands each one, with a bundle key derived from the token and the
 * matching base wrapper, to the I18n factories. The getters unwrap the resolved values.
 */
package com.dradanex.uc.data.chart.core.plots.line;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;

/**
 * A set of line attributes
 */
public class Line {

    private final I18nBoolean m_bVisible;
    private final I18nColor   m_cColor;
    private final I18nDouble  m_cStrokeWidth;

    private Line(I18nBoolean bVisible, I18nColor cColor, I18nDouble cStrokeWidth) {
        m_bVisible = bVisible;
        m_cColor = cColor;
        m_cStrokeWidth = cStrokeWidth;
    }

    public boolean isVisible() {
        return m_bVisible.getValue();
    }

    public Color getColor() {
        return m_cColor.getValue();
    }

    /**
     * LinePlot turns this into a float stroke width, so it must resolve to a non-null value
     * whenever the line is visible.
     */
    public Double getStrokeWidth() {
        return m_cStrokeWidth.getValue();
    }

    public static Line create(final String sBundleName, final String sToken,
            final XmlElement elem,
            final Line cBaseLine) {

        // Without a base line, each I18n factory below receives null as its base value.
        final I18nBoolean cBaseVisible = cBaseLine != null ? cBaseLine.m_bVisible
                : null;
        final I18nColor cBaseColor = cBaseLine != null ? cBaseLine.m_cColor
                : null;
        final I18nDouble cBaseStrokeWidth = cBaseLine != null
                ? cBaseLine.m_cStrokeWidth
                : null;

        final String xVisible = ParseUtilities.getAttr(elem, "Visible", null);
        final String xColor = ParseUtilities.getAttr(elem, "Color", null);
        // Double.NaN is the default when StrokeWidth is absent, so the value stays a primitive
        // double.
        final double dStrokeWidth = ParseUtilities.getAttr(elem,
                "StrokeWidth", Double.NaN);

        // Keys are the token plus fixed suffixes: token "chart" gives "chart.line.visible",
        // "chart.line.color" and "chart.line.width".
        final I18nBoolean bVisible = I18nBoolean.create(sBundleName,
                sToken + ".line.visible", xVisible,
                cBaseVisible);
        final I18nColor cColor = I18nColor.create(sBundleName,
                sToken + ".line.color", xColor, cBaseColor);
        final I18nDouble cStrokeWidth = I18nDouble.create(sBundleName,
                sToken + ".line.width", dStrokeWidth, cBaseStrokeWidth);

        return new Line(bVisible, cColor, cStrokeWidth);
    }

}
