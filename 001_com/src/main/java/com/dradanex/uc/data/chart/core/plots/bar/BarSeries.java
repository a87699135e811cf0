/*
 * Bar-chart series settings that add a gradient base colour to the inherited ID, label and colour.
 * Instances come only from create, which reads the SeriesID, Label, Color and GradientBaseColor
 * attributes of an XML element. It wraps each value in an I18n holder whose key is built from the
 * prefix and series ID, with the XML attribute as the default.
 */
package com.dradanex.uc.data.chart.core.plots.bar;

import com.dradanex.uc.data.chart.core.structures.Series;
import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;

public class BarSeries extends Series {

    private final I18nColor m_cGradientBaseColor;

    /**
     * Private so that every instance comes from create, which only builds one when a series ID is
     * present.
     */
    private BarSeries(final String cSeriesID, final I18nString cLabel, final I18nColor cColor,
                      final I18nColor cGradientBaseColor) {
        super(cSeriesID, cLabel, cColor);
        m_cGradientBaseColor = cGradientBaseColor;
    }

    /**
     * Resolved on each call; BarPlot handles a null result by using the plot-level base colour.
     */
    public Color getGradientBaseColor() {
        return m_cGradientBaseColor.getValue();
    }

    /**
     * Returns null when the element has no SeriesID, so callers must skip that result. Keys follow
     * prefix + "series." + id + suffix: for prefix "chart." and ID "sales" the label key is
     * "chart.series.sales.label". The label defaults to the ID, the colour attributes default to
     * null, and the two base colours are handed to I18nColor.create alongside them.
     */
    public static BarSeries create(final String cLocaleKeyPrefix, final String cI18nKeyPrefix,
                                   final XmlElement cXmlElement, final I18nColor cColorBase,
                                   final I18nColor cGradientColorBase) {
        BarSeries cSeries = null;
        final String baseAttrValue = cXmlElement.getBaseAttrValue("SeriesID");
        if (baseAttrValue != null) {
            final String cDefaultLabel = ParseUtilities.getAttr(cXmlElement, "Label",
                    baseAttrValue);
            final String cDefaultColor = ParseUtilities.getAttr(cXmlElement, "Color", null);
            final String cDefaultGradientBaseColor = ParseUtilities.getAttr(cXmlElement,
                    "GradientBaseColor", null);
            final I18nString cLabel = new I18nString(cLocaleKeyPrefix, cI18nKeyPrefix +
                    "series." + baseAttrValue + ".label", cDefaultLabel);
            final I18nColor cColor = I18nColor.create(cLocaleKeyPrefix, cI18nKeyPrefix +
                    "series." + baseAttrValue + ".color", cDefaultColor, cColorBase);
            final I18nColor cGradientBaseColor = I18nColor.create(cLocaleKeyPrefix, cI18nKeyPrefix +
                    "series." + baseAttrValue + ".gradient", cDefaultGradientBaseColor, cGradientColorBase);
            cSeries = new BarSeries(baseAttrValue, cLabel, cColor, cGradientBaseColor);
        }
        return cSeries;
    }
}
