package com.dradanex.uc.data.chart.util.data;

/***********************************************************************************************************************
 * @Class: I18nString
 * @Parent: I18nValue
 *
 * <p>This class is used internally to represent a textual value from the chart configuration file which can
 * be internationalized. If the internationalized value is not defined then a default is used.</p>
 *
 **********************************************************************************************************************/
public class I18nString extends I18nValue
{
   /**
    * Exactly one default is set: either a literal text or a chained I18nString.
    */
   private final String   m_szDefault;   // the default value for the variable (the actual value)
   private final I18nString m_cDefault;   // default value if no internationalization is defined


/***********************************************************************************************************************

   <p>Constructor with <b>default</b> value. Creates the internalisation key and stores the default value.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'
   @param szDefault (String) default value to use if there is no internationalization. Cannot be null.

**********************************************************************************************************************/
   public I18nString(final String szPrefix, final String szKey, final String szDefault)
      {
      super(szPrefix, szKey);             // create the key
      m_szDefault = szDefault;            // store the default value
      m_cDefault = null;              // no internalization

      }


/***********************************************************************************************************************

   <p>Constructor with <b>default</b> value. Creates the internalisation key and stores the default value.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'
   @param cDefault (I18nString) a I18nString object whose value is used in the absence of any definition in the user data.
   Cannot be null.

**********************************************************************************************************************/
   public I18nString(final String szPrefix, final String szKey, I18nString cDefault)
      {
      super(szPrefix, szKey);             // create the key
      m_szDefault = null;                 // no simple value
      m_cDefault = cDefault;              // default value if no internalization imposed

      }


/***********************************************************************************************************************

   <p>Returns the current value of the text from the internationalized data source which might contain
   an internationalized version of the value. If the user's data contains a value then this is the one that is
   used.</p>
   @return (String) the current value of the text for this data. Might be null if no value is available.

**********************************************************************************************************************/
   public String getValue()
      {
      // The literal is passed to the service as its default; in the chained form null is passed.
      String szValue = getValue(m_szDefault);  // try to get the value from the internalized data source.

      // Null and empty both fall through to the chain, so an empty definition does not hide the
      // chained default. Without a chain, the empty or null text is returned unchanged.
      if (m_cDefault != null && (szValue == null || szValue.isEmpty()))
            szValue = m_cDefault.getValue();

      return szValue;
      }


/***********************************************************************************************************************

   <p>Creates a new {@code I18nString} object which might refer internationalised 'default' object.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'
   @param szDefault (String) a literal string for the default. This might be null.
   @param cDefault (I18nString) a I18 object to use as a default. This might be null.
   @return (I18nString) a newly created I18nString object.

**********************************************************************************************************************/
   public static I18nString create(final String szPrefix, final String szKey, final String szDefault, final I18nString cDefault)
      {
      I18nString cNew = null;

      // A non-null literal, even an empty one, takes priority and cDefault is then ignored.
      if (szDefault != null)
         cNew = new I18nString(szPrefix, szKey, szDefault);
      else
         cNew = new I18nString(szPrefix, szKey, cDefault);

      return cNew;
      }


/***********************************************************************************************************************

   <p>Returns a simple string representation of the value.</p>
   @return (String) a simple string representation of the value. Never returns null.

**********************************************************************************************************************/
   @Override
   public String toString()
      {
      StringBuilder sbReturn = new StringBuilder(48);
      sbReturn.append(super.toString());     // do the internationalized parent value
      // The chained form prints "[null]".
      sbReturn.append(" [").append(m_szDefault).append(']');
      return sbReturn.toString();
      }

   }
