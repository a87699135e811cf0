/*
 * Turns optional strings from chart XML into numbers, colors and flags, and falls back to
 * caller-supplied defaults instead of throwing. The range-checked helpers getOpacity and getWidth
 * build on getNumber. The defaulting getColor builds on the plain getColor, which sends "#" values
 * to getColorByRGB and everything else to getColorByName. The XmlElement helpers read a named base
 * attribute or a unique child and log nothing; they return the default or null when the element is
 * null, the attribute is absent or the text does not parse. All members are static, and the only
 * shared state is the logger and the compiled pattern.
 */
package com.dradanex.uc.data.chart.factories.xml;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;

import java.awt.Color;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParseUtilities {

    /**
     * Shared by every method; parse and range problems are reported here as warnings, or at debug
     * level for unknown color names, and are never thrown.
     */
    private static final Logger m_cLog = LoggerFactory.getLogger(ParseUtilities.class);

	/**
	 * The pattern is anchored at both ends, so only "#" followed by exactly six hex digits
	 * matches; three-digit or eight-digit forms fail. It is compiled once and reused, since a
	 * Pattern is immutable.
	 */
	private static final Pattern RGB_PATTERN = Pattern.compile("^#[0-9a-fA-F]{6}$");

	public static double getOpacity(final String sOpacity,
	    final double pdDefaultOpacity, final String caller) {
		// Null input and unparsable text both come back as null here, so both take the default;
		// only unparsable text leaves a warning, which getNumber logs.
		final Double pdOpacity = ParseUtilities.getNumber(sOpacity);
		double pdResultOpacity = -1.0;
		if (pdOpacity == null) {
			pdResultOpacity = pdDefaultOpacity;
		} else {
			pdResultOpacity = pdOpacity.doubleValue();
			// The bounds are inclusive: "0" and "1" are kept, while "1.5" or "-0.2" log a warning
			// and yield the default.
			if (pdResultOpacity < 0.0 || pdResultOpacity > 1.0) {
				m_cLog
				    .warn("getOpacity(String,double,String): "
				        + (caller == null ? "" : caller + " ")
				        + "Opacity (value = " + sOpacity
				        + ") cannot be less than 0 or greater than 1. "
				        + "Setting the opacity to the default value -> "
				        + pdDefaultOpacity);
				pdResultOpacity = pdDefaultOpacity;
			}
		}
		return pdResultOpacity;
	}

	public static double getWidth(final String value,
	    final double defaultWidth, final String caller) {
		final Double cWidth = ParseUtilities.getNumber(value);
		double res = -1.0;
		if (cWidth == null) {
			res = defaultWidth;
		} else {
			res = cWidth.doubleValue();
			// Zero is accepted and there is no upper bound: "-3" becomes the default after a
			// warning, and "250" is returned as 250.0.
			if (res < 0.0) {
				m_cLog.warn("getWidth(String,double,String): "
				    + (caller == null ? "" : caller + " ") + "Width (value = "
				    + value + ") cannot be less than 0. "
				    + "Setting the width to default value -> " + defaultWidth);
				res = defaultWidth;
			}
		}
		return (res);
	}

	public static Integer getInteger(final String value) {
		final Double number = ParseUtilities.getNumber(value);
		// intValue truncates toward zero, so "2.9" gives 2 and "-2.9" gives -2; values beyond the
		// int range saturate to Integer.MAX_VALUE or Integer.MIN_VALUE.
		return (number == null ? null : new Integer(number.intValue()));
	}

	public static Float getFloat(final String value) {
		final Double number = ParseUtilities.getNumber(value);
		// Narrowing to float may round; for example, "0.1" becomes the nearest float value.
		return (number == null ? null : new Float(number.floatValue()));
	}

	public static Double getNumber(final String value) {
		Double cNumber = null;
		if (value != null) {
			try {
				// Double.parseDouble trims surrounding whitespace and also accepts forms such as
				// "1e3", "Infinity" and "NaN"; any other text throws NumberFormatException, which
				// is caught below so the method returns null.
				cNumber = new Double(Double.parseDouble(value));
			}
			catch (final Exception ex) {
				m_cLog.warn("getNumber(String): "
				    + "Error parsing the value \"" + value
				    + "\" as a number.");
			}
		}
		return (cNumber);
	}

	public static Color getColor(final String value, final Color defaultColor,
	    final String caller) {
		Color res = null;
		if (value != null) {
			final Color color = ParseUtilities.getColor(value);
			// An invalid value is logged twice, first by the one-argument getColor and again here,
			// before the default is used; a null value takes the default without any log.
			if (color == null) {
				m_cLog.warn("getColor(String,Color,String): "
				    + (caller == null ? "" : caller + " ")
				    + "Color (value = " + value + ") is not a valid color value. "
				    + "Setting the color to the default value.");
				res = defaultColor;
			} else {
				res = color;
			}
		} else {
			res = defaultColor;
		}
		return (res);
	}

	public static Color getColor(final String value) {
		Color res = null;
		if (value != null) {
			// A leading "#" commits the value to the RGB form, so "#red" is never looked up by
			// name and returns null.
			if (value.startsWith("#")) {
				res = ParseUtilities.getColorByRGB(value);
				if (res == null) {
					m_cLog.warn("getColor(String,Color): "
					    + "Bad RGB specification for color (value = " + value + ")."
					);
				}
			} else {
				res = ParseUtilities.getColorByName(value);
				if (res == null) {
					m_cLog.debug("getColor(String,Color): "
					    + "Bad String specification for color (value = " + value
					    + ").");
				}
			}
		} else {
			res = null;
		}
		return res;
	}

	protected static Color getColorByRGB(final String value) {
		Color clr = null;
		// The match guarantees six hex digits, so parseInt below cannot throw.
		if (ParseUtilities.RGB_PATTERN.matcher(value).matches()) {
			final int[] rgbTokens = new int[3];
			for (int i = 0; i < rgbTokens.length; ++i) {
				// Pair i covers characters 2i+1 and 2i+2: for "#FF8000" this reads "FF"=255,
				// "80"=128 and "00"=0. The three-argument Color constructor makes an opaque color.
				rgbTokens[i] = Integer.parseInt(value.substring(2 * i + 1,
				    2 * i + 3), 16);
			}
			clr = new Color(rgbTokens[0], rgbTokens[1], rgbTokens[2]);
		}
		return (clr);
	}

	protected static Color getColorByName(final String colorName) {
		Color cRes = null;
		// Matching ignores case but needs the exact spelling, including the underscore in
		// "Dark_Gray"; any name not listed returns null.
		if ("Black".equalsIgnoreCase(colorName)) {
			cRes = Color.BLACK;
		} else if ("Blue".equalsIgnoreCase(colorName)) {
			cRes = Color.BLUE;
		} else if ("Cyan".equalsIgnoreCase(colorName)) {
			cRes = Color.CYAN;
		} else if ("Dark_Gray".equalsIgnoreCase(colorName)) {
			cRes = Color.DARK_GRAY;
		} else if ("Light_Gray".equalsIgnoreCase(colorName)) {
			cRes = Color.LIGHT_GRAY;
		} else if ("Gray".equalsIgnoreCase(colorName)) {
			cRes = Color.GRAY;
		} else if ("Green".equalsIgnoreCase(colorName)) {
			cRes = Color.GREEN;
		} else if ("Magenta".equalsIgnoreCase(colorName)) {
			cRes = Color.MAGENTA;
		} else if ("Orange".equalsIgnoreCase(colorName)) {
			cRes = Color.ORANGE;
		} else if ("Pink".equalsIgnoreCase(colorName)) {
			cRes = Color.PINK;
		} else if ("Red".equalsIgnoreCase(colorName)) {
			cRes = Color.RED;
		} else if ("Yellow".equalsIgnoreCase(colorName)) {
			cRes = Color.YELLOW;
		} else if ("White".equalsIgnoreCase(colorName)) {
			cRes = Color.WHITE;
		}
		return (cRes);
	}

	// XML-specific utility functions
	public static XmlElement getUniqueChild(final XmlElement cParent,
	    final String childName) {
		XmlElement cChild = null;
		if (cParent != null) {
			try {
				// A FileFormatError from the lookup becomes null, so callers get the same null for
				// a null parent and for a failed lookup.
				cChild = XmlUtils.getUniqueByName(cParent, childName);
			}
			catch (final FileFormatError ex) {
				cChild = null;
			}
		}
		return (cChild);
	}

	public static boolean getAttr(final XmlElement cElement,
	    final String attrName, final boolean dflt) {
		boolean cRes = dflt;
		if (cElement != null) {
			final String sAttr = cElement.getBaseAttrValue(attrName);
			if (sAttr != null) {
				// Boolean.valueOf is true only for "true" in any case; a present value such as
				// "yes" or "1" gives false, not the default.
				cRes = Boolean.valueOf(sAttr).booleanValue();
			}
		}
		return (cRes);
	}

	public static String getAttr(final XmlElement cElement,
	    final String attrName, final String dflt) {
		String cRes = dflt;
		if (cElement != null) {
			final String sAttr = cElement.getBaseAttrValue(attrName);
			if (sAttr != null) {
				cRes = sAttr;
			}
		}
		return (cRes);
	}

	public static double getAttr(final XmlElement cElement,
	    final String attrName, final double dflt) {
		double cRes = dflt;
		if (cElement != null) {
			final String sAttr = cElement.getBaseAttrValue(attrName);
			if (sAttr != null) {
				try {
					// Unlike getNumber, a parse failure here keeps the default without logging
					// anything.
					cRes = Double.parseDouble(sAttr);
				}
				catch (final Exception ex) {
					// nothing, keep the default value
				}
			}
		}
		return (cRes);
	}

	public static int getAttr(final XmlElement cElement, final String attrName,
	    final int dflt) {
		int cRes = dflt;
		if (cElement != null) {
			final String sAttr = cElement.getBaseAttrValue(attrName);
			if (sAttr != null) {
				try {
					// Integer.parseInt rejects decimals, so "2.5" keeps the default rather than
					// truncating to 2 as getInteger would.
					cRes = Integer.parseInt(sAttr);
				}
				catch (final Exception ex) {
					// nothing, keep the default value
				}
			}
		}
		return (cRes);
	}

	public static Double getAttrDouble(final XmlElement cElement,
	    final String attrName) {
		Double cRes = null;
		if (cElement != null) {
			final String sAttr = cElement.getBaseAttrValue(attrName);
			if (sAttr != null) {
				try {
					// The parsed primitive is boxed; the result stays null when the element is
					// null, the attribute is absent or the text does not parse.
					cRes = Double.parseDouble(sAttr);
				}
				catch (final Exception ex) {
					// nothing, the result stays null
				}
			}
		}
		return (cRes);
	}

}
