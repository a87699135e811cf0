package com.dradanex.uc.data.chart.util.data;

/***********************************************************************************************************************
 * @Class: I18nBoolean
 * @Parent: I18nValue
 *
 * <p>This class is used internally to represent a boolean value from the chart configuration file which can
 * be internationalized. If the internationalized value is not defined then a default is used.</p>
 *
 **********************************************************************************************************************/
public class I18nBoolean extends I18nValue
{
   /**
    * Exactly one of the two defaults is set. The literal constructor fills m_szDefault with "true"
    * or "false" and leaves m_cDefault null; the chained constructor does the reverse.
    */
   private final String    	m_szDefault;   // the default value for the variable (the actual value)
   private final I18nBoolean 	m_cDefault;    // default value if no internationalization is defined


/***********************************************************************************************************************

   <p>Constructor with <b>default</b> value. Creates the internalisation key and stores the default value.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'
   @param bDefault (boolean) default value to use if there is no internationalization.

**********************************************************************************************************************/
   public I18nBoolean(final String szPrefix, final String szKey, boolean bDefault)
      {
      super(szPrefix, szKey);             // create the key
      // Stored as text because the parent lookup takes a String default. Boolean.toString gives
      // "true" or "false", which parseBoolean reads back unchanged.
      m_szDefault = Boolean.toString(bDefault);   // store the default value
      m_cDefault = null;                  // no internalisation
      }


/***********************************************************************************************************************

   <p>Constructor with <b>default</b> value. Creates the internalisation key and stores the default value.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'
   @param cDefault (I18nBoolean) a I18nBoolean object whose value is used in the absence of any definition in the user data.
   Cannot be null.

**********************************************************************************************************************/
   public I18nBoolean(final String szPrefix, final String szKey, I18nBoolean cDefault)
      {
      super(szPrefix, szKey);             // create the key
      m_szDefault = null;                 // no simple value
      m_cDefault = cDefault;              // default value if no internalisation imposed
      }


/***********************************************************************************************************************

   <p>Returns the current value of the boolean data from the internationalized data source which might contain
   an internationalized version of the value. If the user's data contains a value then this is the one that is
   used.</p>
   @return (boolean) the current value for this data.

**********************************************************************************************************************/
   public boolean getValue()
      {
      // With the chained constructor the default handed to the service is null, so a null result
      // here means the key has no definition.
      String szValue = getValue(m_szDefault);   // try to get the value from the internalized data source.

      boolean bValue;
      // Only a null result falls through to the chained default. An empty string is parsed instead
      // and gives false.
      if (szValue == null && m_cDefault != null)
         bValue = m_cDefault.getValue();
      else
         bValue = Boolean.parseBoolean(szValue);

      return bValue;
      }


/***********************************************************************************************************************

   <p>Creates a new {@code I18nBoolean} object which might refer internationalised 'default' object.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'.
   @param szDefault (String) a literal string for the default. This might be null.
   @param cDefault (I18nBoolean) a I18 object to use as a default. This might be null.
   @return (I18nBoolean) a newly created I18nBoolean object.

**********************************************************************************************************************/
   public static I18nBoolean create(final String szPrefix, final String szKey, final String szDefault,
                                    final I18nBoolean cDefault)
      {
      I18nBoolean cNew = null;

      // A non-null literal wins and cDefault is then ignored. Boolean.valueOf("TRUE") is true; any
      // other text, such as "on", is false.
      if (szDefault != null)
         cNew = new I18nBoolean(szPrefix, szKey, Boolean.valueOf(szDefault).booleanValue());
      else
         cNew = new I18nBoolean(szPrefix, szKey, cDefault);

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
      // In the chained form the default is null and prints as "[null]", e.g.
      // "RC_chart1.legend.visible [null]".
      sbReturn.append(" [").append(m_szDefault).append(']');
      return sbReturn.toString();
      }

   }
