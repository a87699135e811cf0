package com.dradanex.uc.data.chart.util.data;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.file.xml.XmlElement;

import org.jfree.ui.RectangleInsets;

/***********************************************************************************************************************
 * @Class: I18nRectangleInsets
 *
 * <p>A RectangleInsets object represents the space 'occupied' by the various elements that surround a Plot in the
 * chart and allows these to be re-arranged accordingly.</p>
 * <p>This class is used internally to represent a RectangleInsets value from the chart configuration file which
 * might be internationalized. If so an internationalized value is used otherwise each of the parts is filled with
 * a default value.</p>
 *
 **********************************************************************************************************************/
public class I18nRectangleInsets
{
   /**
    * This is not an I18nValue itself. Each side is a separate I18nDouble with its own key, so a
    * definition can move one side without the others.
    */
   private final I18nDouble m_cTop;    // the top internalized value if defined
   private final I18nDouble m_cLeft;
   private final I18nDouble m_cBottom;
   private final I18nDouble m_cRight;


/***********************************************************************************************************************

   <p>Constructor for a RectangleInsets object. Creates each of the child objects with its default.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the insets value. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.data.double'
   @param dTop (double) the default distance from the top.
   @param dLeft (double) the default distance from the left.
   @param dBottom (double) the default distance from the bottom.
   @param dRight (double) the default distance from the right.

**********************************************************************************************************************/
   private I18nRectangleInsets(final String szPrefix, final String szKey, final double dTop, final double dLeft,
                                final double dBottom, final double dRight)
      {
      // e.g. prefix "RC" and key "chart1.plot.insets" give "RC_chart1.plot.insets.top", and
      // likewise ".left", ".bottom" and ".right".
      m_cTop = new I18nDouble(szPrefix, szKey + ".top", dTop);          // the top value
      m_cLeft = new I18nDouble(szPrefix, szKey + ".left", dLeft);       // the left value
      m_cBottom = new I18nDouble(szPrefix, szKey + ".bottom", dBottom);     // the bottom value
      m_cRight = new I18nDouble(szPrefix, szKey + ".right", dRight);       // the right value
      }


/***********************************************************************************************************************

   <p>Returns a new RectangleInsets object using the current internalized values or the defaults. This is used when
   we assemble the chart so that the most up to date values are used which might be internalized in the user data.</p>
   @return (RectangleInsets) a new RectangleInsets object. Never returns null.

**********************************************************************************************************************/
   public RectangleInsets getValue()
      {
       // The argument order top, left, bottom, right matches the RectangleInsets constructor. Four
       // separate lookups are made on every call.
       return new RectangleInsets(m_cTop.getValue(), m_cLeft.getValue(), m_cBottom.getValue(), m_cRight.getValue());
      }


/***********************************************************************************************************************

   <p>Creates an RectangleInsets object to hold the default values and also the internationalized value. These might
   not be actually used but can be used to provide a default locale.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key used to store the insets data.
   @param cElement (XmlElement) XML information describing the insets.
   @param dDefault (double) a default applied to the four sides unless given by the element.
   @return (I18nRectangleInsets) a newly created I18nRectangleInsets object. Never returns null.

**********************************************************************************************************************/
   public static I18nRectangleInsets create(final String szPrefix, final String szKey, final XmlElement cElement, final double dDefault)
      {
      // Each side falls back to dDefault on its own. If dDefault is NaN, the literal I18nDouble
      // has no chain, so an undefined side yields NaN.
      double dTop = ParseUtilities.getAttr(cElement, "Top", dDefault);
      double dLeft = ParseUtilities.getAttr(cElement, "Left", dDefault);
      double dBottom = ParseUtilities.getAttr(cElement, "Bottom", dDefault);
      double dRight = ParseUtilities.getAttr(cElement, "Right", dDefault);

      return new I18nRectangleInsets(szPrefix, szKey, dTop, dLeft, dBottom, dRight);
      }


/***********************************************************************************************************************

   <p>Returns a simple string representation of the value.</p>
   @return (String) a simple string representation of the value. Never returns null.

**********************************************************************************************************************/
   @Override
   public String toString()
      {
      StringBuilder sbReturn = new StringBuilder(48);
      // One side per line, in top, left, bottom, right order.
      sbReturn.append(m_cTop).append("\n");
      sbReturn.append(m_cLeft).append("\n");
      sbReturn.append(m_cBottom).append("\n");
      sbReturn.append(m_cRight);
      return sbReturn.toString();
      }

   }
