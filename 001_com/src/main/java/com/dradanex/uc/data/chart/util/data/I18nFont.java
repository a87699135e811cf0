package com.dradanex.uc.data.chart.util.data;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.file.xml.XmlElement;

import java.awt.Font;

/***********************************************************************************************************************
 * @Class: I18nFont
 *
 * <p>This class is used internally to represent a font which can be internationalized. The name, weight, style
 * and size are each held as internationalized values with defaults.</p>
 *
 **********************************************************************************************************************/
public class I18nFont
{
   /**
    * This is not an I18nValue itself: four independent values, each with its own key and literal
    * default, are combined into one Font on demand.
    */
   private I18nString m_cName = null;        // the name of the font
   private I18nBoolean m_cBold = null;         // the font is bold?
   private I18nBoolean m_cItalic = null;       // the font is italic?
   private I18nInteger m_cSize = null;         // the font size


/***********************************************************************************************************************

   <p>Constructor with <b>default</b> values. Creates the internalisation objects.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the text value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like '1.font.name'
   @param szName (String) the default name to use for the font. Cannot be null.
   @param bBold (boolean) default value to use for whether the font is bold.
   @param bItalic (boolean) default value to use for whether the font is italic.
   @param iSize (int) default value to use for the font size.

**********************************************************************************************************************/
   private I18nFont(final String szPrefix, final String szKey, final String szName, final boolean bBold, final boolean bItalic,
                     final int iSize)
      {
      // Keys are built by suffixing the given key, e.g. prefix "RC" and key "chart1.title" give
      // "RC_chart1.title.font.name" and "RC_chart1.title.font.size".
      m_cName = new I18nString(szPrefix, szKey + ".font.name", szName);
      m_cBold = new I18nBoolean(szPrefix, szKey + ".font.bold", bBold);
      m_cItalic = new I18nBoolean(szPrefix, szKey + ".font.italic", bItalic);
      m_cSize = new I18nInteger(szPrefix, szKey + ".font.size", iSize);
      }


/***********************************************************************************************************************

   <p>Returns the current <b>value for the font</b> from the internationalized data source which might contain
   an internationalized version of the value. If the user's data contains a value then this is the one that is
   used.</p>
   @return (Font) the current value of the font name, style and size. Never returns null.

**********************************************************************************************************************/
   public Font getValue()
      {
      // Each of the four parts is looked up separately, so a definition can override only the size
      // and keep the default name.
      String szName = m_cName.getValue();
      boolean bBold = m_cBold.getValue();
      boolean bItal = m_cItalic.getValue();
      int iStyle = Font.PLAIN;
      // Font.BOLD | Font.ITALIC combines both style bits; with neither flag set, Font.PLAIN is
      // kept.
      if (bBold)
         {
         if (bItal)
            iStyle = Font.BOLD | Font.ITALIC;
         else
            iStyle = Font.BOLD;
         }
      else if (bItal)
         iStyle = Font.ITALIC;

      int iSize = m_cSize.getValue();

      // A new Font is built on every call, so the values for the current session are used.
      return new Font(szName, iStyle, iSize);
      }


/***********************************************************************************************************************

   <p>Creates an I18nFont object to hold the default value and also the internationalized value. The defaults are
   taken from the attributes of the given element.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) current key for the text data.
   @param cFont (XmlElement) the font definition.
   @return (I18nFont) a newly created I18nFont object. Never returns null.

**********************************************************************************************************************/
   public static I18nFont create(final String szPrefix, final String szKey, final XmlElement cFont)
      {
      // Default values handed to getAttr are SansSerif, not bold, not italic, and size 12.
      String szName = ParseUtilities.getAttr(cFont, "Name", "SansSerif");
      boolean bBold = ParseUtilities.getAttr(cFont, "Bold", false);
      boolean bItal = ParseUtilities.getAttr(cFont, "Italic", false);
      int iSize = ParseUtilities.getAttr(cFont, "Size", 12);
      return new I18nFont(szPrefix, szKey, szName, bBold, bItal, iSize);
      }


/***********************************************************************************************************************

   <p>Returns a textual representation of the internationalized font in case we need to log it.</p>
   @return (String) a simple string representation of the value. Never returns null.

**********************************************************************************************************************/
   @Override
   public String toString()
      {
      StringBuilder sbFont = new StringBuilder(64);
      // One child key and default per line, in name, bold, italic, size order.
      sbFont.append(m_cName).append("\n");
      sbFont.append(m_cBold).append("\n");
      sbFont.append(m_cItalic).append("\n");
      sbFont.append(m_cSize);
      return sbFont.toString();
      }

   }
