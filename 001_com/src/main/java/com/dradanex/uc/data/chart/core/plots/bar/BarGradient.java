/*
 * Holds a bar gradient's visibility, type and base location as localizable values read from XML.
 * It turns type plus location into a JFreeChart GradientPaintTransformType and a forward or
 * reverse direction. create reads the attributes, wraps them under keys derived from parentPath,
 * and calls the private constructor, which is the only way to get an instance. Both getters
 * re-read the localized strings on each call and match them case-insensitively.
 */
package com.dradanex.uc.data.chart.core.plots.bar;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

import org.jfree.ui.GradientPaintTransformType;

/**
 * Bar gradient settings.
 */
public class BarGradient {

    /**
     * These are the return values of getDirection. Every branch there assigns one of the two, so
     * its initial -1 is never returned.
     */
    public static final int  DIRECTION_FORWARD = 0;
    public static final int  DIRECTION_REVERSE = 1;
    private final I18nBoolean m_cVisible;
    private final I18nString  m_cType;
    private final I18nString  m_cLocation;

    private BarGradient(final I18nBoolean visible, final I18nString type, final I18nString location) {
        super();
        m_cVisible = visible;
        m_cLocation = location;
        m_cType = type;
    }

    public boolean isVisible() {
        return m_cVisible.getValue();
    }

    /**
     * @return the gradient transform derived from the gradient type and base location.
     */
    public GradientPaintTransformType getGradientType() {
        GradientPaintTransformType retType = null;
        final String type = m_cType.getValue();
        final String location = m_cLocation.getValue();
        // Only "Horizontal" selects the horizontal family; any other type, including null, falls
        // to the vertical branch. Center and Edges both map to the centred transform: Horizontal
        // with Edges gives CENTER_HORIZONTAL, the same as Center, and only getDirection tells the
        // two apart.
        if (type != null && type.equalsIgnoreCase("Horizontal")) {
            if (location != null && location.equalsIgnoreCase("Center")) {
                retType = GradientPaintTransformType.CENTER_HORIZONTAL;
            } else if (location != null && location.equalsIgnoreCase("Edges")) {
                retType = GradientPaintTransformType.CENTER_HORIZONTAL;
            } else {
                retType = GradientPaintTransformType.HORIZONTAL;
            }
        } else {
            if (location != null && location.equalsIgnoreCase("Center")) {
                retType = GradientPaintTransformType.CENTER_VERTICAL;
            } else if (location != null && location.equalsIgnoreCase("Edges")) {
                retType = GradientPaintTransformType.CENTER_VERTICAL;
            } else {
                retType = GradientPaintTransformType.VERTICAL;
            }
        }

        return retType;
    }

    /**
     * @return DIRECTION_FORWARD or DIRECTION_REVERSE, depending on the gradient type and base location.
     */
    public int getDirection() {
        int retDir = -1;
        final String type = m_cType.getValue();
        final String location = m_cLocation.getValue();
        // Worked cases for the horizontal branch: Center gives REVERSE, Edges or Right gives
        // FORWARD, and any other or null location gives REVERSE. The vertical branch gives FORWARD
        // for Center, REVERSE for Edges or Top, and FORWARD otherwise.
        if (type != null && type.equalsIgnoreCase("Horizontal")) {
            if (location != null && location.equalsIgnoreCase("Center")) {
                retDir = DIRECTION_REVERSE;
            } else if (location != null && location.equalsIgnoreCase("Edges")) {
                retDir = DIRECTION_FORWARD;
            } else if (location != null && location.equalsIgnoreCase("Right")) {
                retDir = DIRECTION_FORWARD;
            } else {
                retDir = DIRECTION_REVERSE;
            }
        } else {
            if (location != null && location.equalsIgnoreCase("Center")) {
                retDir = DIRECTION_FORWARD;
            } else if (location != null && location.equalsIgnoreCase("Edges")) {
                retDir = DIRECTION_REVERSE;
            } else if (location != null && location.equalsIgnoreCase("Top")) {
                retDir = DIRECTION_REVERSE;
            } else {
                retDir = DIRECTION_FORWARD;
            }
        }

        return retDir;
    }

    public static BarGradient create(final String bundlePath, final String parentPath, final XmlElement beTag) {
        final boolean visible = ParseUtilities.getAttr(beTag, "Visible", false);
        final String gradType = ParseUtilities.getAttr(beTag, "GradientType", "Vertical");
        final String baseLoc = ParseUtilities.getAttr(beTag, "BaseLocation", null);
        // Keys are appended to parentPath with a leading dot, so parentPath "chart.bar" yields
        // "chart.bar.gradient.visible". The fallback values passed are false, "Vertical" and null,
        // and a null location under a vertical type resolves to VERTICAL and FORWARD.
        final I18nBoolean cVisible = new I18nBoolean(bundlePath, parentPath + ".gradient.visible", visible);
        final I18nString cGradType = new I18nString(bundlePath, parentPath + ".gradient.type", gradType);
        final I18nString cBaseLoc = new I18nString(bundlePath, parentPath + ".gradient.location", baseLoc);
        return new BarGradient(cVisible, cGradType, cBaseLoc);
    }


}
