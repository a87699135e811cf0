/*
 * Reads a tick-marks XML element into four localizable settings (visibility, inside length,
 * outside length and color) and returns their current values through the getters. The static
 * create method reads the attributes from the element and from its Length and MarkColor children.
 * It then passes them to the private constructor, which wraps each value in an I18n holder under a
 * key built from the caller's settings key.
 */
package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Color;

public class TickMark {

	private final I18nBoolean m_bVisible;

	private final I18nDouble m_cInsideLength;

	private final I18nDouble m_cOutsideLength;

	private final I18nColor m_cColor;

	/**
	 * Each key is the caller's prefix plus a fixed suffix. For example, a prefix of "bar" gives
	 * "bar.tick.marks.visible", "bar.tick.marks.inside.length", "bar.tick.marks.outside.length"
	 * and "bar.tick.marks.color".
	 */
	private TickMark(final String sourceId, final String itemTypeSettingsKey, final boolean visible, final double insideLength, final double outsideLength, final String colorStr) {
		m_bVisible = new I18nBoolean(sourceId, itemTypeSettingsKey + ".tick.marks.visible", visible);
		m_cInsideLength = new I18nDouble(sourceId, itemTypeSettingsKey + ".tick.marks.inside.length", insideLength);
		m_cOutsideLength = new I18nDouble(sourceId, itemTypeSettingsKey + ".tick.marks.outside.length", outsideLength);
		m_cColor = new I18nColor(sourceId, itemTypeSettingsKey + ".tick.marks.color", colorStr);
	}

	public boolean isVisible() {
		return m_bVisible.getValue();
	}

	public Color getColor() {
		return m_cColor.getValue();
	}

	public double getInsideLength() {
		return m_cInsideLength.getValue();
	}

	public double getOutsideLength() {
		return m_cOutsideLength.getValue();
	}

	public static TickMark create(final String sourceId, final String itemTypeSettingsKey, final XmlElement iTickMarks) {
	
		final XmlElement iLength = ParseUtilities.getUniqueChild(iTickMarks, "Length");
		final XmlElement iMarkColor = ParseUtilities.getUniqueChild(iTickMarks, "MarkColor");
	
		// Visible is read from the tick-marks element itself, while the two lengths and the color
		// come from its Length and MarkColor children.
		final boolean visible = ParseUtilities.getAttr(iTickMarks, "Visible", false);
		final double insideLength = ParseUtilities.getAttr(iLength, "InsideLength", 0.0);
		final double outsideLength = ParseUtilities.getAttr(iLength, "OutsideLength", 2.0);
		final String colorStr = ParseUtilities.getAttr(iMarkColor, "Color", "black");

		return new TickMark(sourceId, itemTypeSettingsKey, visible, insideLength, outsideLength, colorStr);
	}
	
}
