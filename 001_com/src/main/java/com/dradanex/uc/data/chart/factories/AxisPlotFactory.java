package com.dradanex.uc.data.chart.factories;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nRectangleInsets;
import com.dradanex.uc.file.xml.XmlElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared helpers for plots with axes. The BASE_TYPE_* values are also the switch labels in
 * BarPlotFactoryHelper, so they must stay distinct compile-time constants.
 */
abstract class AxisPlotFactory extends PlotFactory {

	private static final Logger m_cLog = LoggerFactory.getLogger(AxisPlotFactory.class);

	/**
	 * The default value associated with the <code>Orientation</code> attribute.
	 * @see #isVerticalOrientation(String, String, XmlElement)
	 */
	protected static final String DEFAULT_VERTICAL_ORIENTATION = "Vertical";
	
	/**
	 * The value associated with the <code>BaseType</code> associated with a Text base.
	 */
	protected static final int BASE_TYPE_TEXT = 0;
	
	/**
	 * The value associated with the <code>BaseType</code> associated with a Number base.
	 */
	protected static final int BASE_TYPE_NUMBER = 1;
	
	/**
	 * The value associated with the <code>BaseType</code> associated with a Time base.
	 */
	protected static final int BASE_TYPE_TIME = 2;
	
	/**
	 * The item type key is passed through unchanged, so bar plots get keys rooted at "bar.axis".
	 */
	protected static I18nRectangleInsets getAxisOffset(final String sourceId, final String itemTypeSettingsKey, final XmlElement iAxisOffset) {
		return I18nRectangleInsets.create(sourceId, itemTypeSettingsKey, iAxisOffset, -1.0d);
	}

	protected static I18nBoolean isVerticalOrientation(final String sourceId, final String itemTypeSettingsKey, final XmlElement iPlotOrientation) {
		// A missing Orientation attribute counts as vertical. The comparison ignores case, and any
		// other value, "Horizontal" or a misspelling alike, gives horizontal.
		final String orientation = ParseUtilities.getAttr(iPlotOrientation, "Orientation", DEFAULT_VERTICAL_ORIENTATION);
		boolean bVertical = false;
		if (DEFAULT_VERTICAL_ORIENTATION.equalsIgnoreCase(orientation)) {
			bVertical = true;
		}
		return new I18nBoolean(sourceId, itemTypeSettingsKey + ".vert.orientation", bVertical);
	}

	/**
	 * iPlot must not be null, since it is dereferenced; callers check it first. Matching is
	 * case-sensitive, unlike getPlotType, so "number" falls back to text with a warning. An absent
	 * attribute falls back to text silently.
	 */
	protected static int getBaseType(final XmlElement iPlot) {
		final String baseType = iPlot.getBaseAttrValue("BaseType");
		final int retval;
		if (baseType == null) {
			retval = BASE_TYPE_TEXT;
		}
		else if (baseType.equals("Text")) {
			retval = BASE_TYPE_TEXT;
		}
		else if (baseType.equals("Number")) {
			retval = BASE_TYPE_NUMBER;
		}
		else if (baseType.equals("Time")) {
			retval = BASE_TYPE_TIME;
		}
		else {
			m_cLog.warn("getBaseType(XmlElement): Specified base type (value = " + baseType + ") is not a valid base type value. Setting the base type to default value.");
			retval = BASE_TYPE_TEXT;
		}
		return retval;
	}

}
