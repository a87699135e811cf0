package com.dradanex.uc.data.chart.util.data;

/***********************************************************************************************************************
 * @Class: I18nDouble
 * @Parent: I18nValue
 *
 * <p>This class is used internally to represent a double value from the chart configuration file which can
 * be internationalized. If the internationalized value is not defined then a default is used.</p>
 *
 **********************************************************************************************************************/
public class I18nDouble extends I18nValue
{
   /**
    * NaN in m_dDefault marks the chained form; the literal constructor stores any other value as
    * given.
    */
   private final double    	m_dDefault;   // the default value for the variable (the actual value)
   private final I18nDouble   m_cDefault;   // default value if no internationalization is defined


/***********************************************************************************************************************

   <p>Constructor with <b>default</b> value. Creates the internalisation key and stores the default value.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'
   @param dDefault (double) default value to use if there is no internationalization.

**********************************************************************************************************************/
   public I18nDouble(final String szPrefix, final String szKey, double dDefault)
      {
      super(szPrefix, szKey);             // create the key
      m_dDefault = dDefault;             // store the default value
      m_cDefault = null;              // no internalization

      }


/***********************************************************************************************************************

   <p>Constructor with <b>default</b> value. Creates the internalisation key and stores the default value.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'
   @param cDefault (I18nDouble) a I18nDouble object whose value is used in the absence of any definition in the user data.
   Cannot be null.

**********************************************************************************************************************/
   public I18nDouble(final String szPrefix, final String szKey, I18nDouble cDefault)
      {
      super(szPrefix, szKey);             // create the key
      // NaN serves as the "no literal default" marker, so the parent lookup returns NaN when the
      // key is undefined or unparsable.
      m_dDefault = Double.NaN;           // no simple value
      m_cDefault = cDefault;              // default value if no internalization imposed

      }


/***********************************************************************************************************************

   <p>Returns the current value of the number from the internationalized data source which might contain
   an internationalized version of the value. If the user's data contains a value then this is the one that is
   used.</p>
   @return (double) the current value for this data.

**********************************************************************************************************************/
   public double getValue()
      {
      // The parent lookup returns m_dDefault when the service has no text or the text is not a
      // number.
      double dValue = getValue(m_dDefault);  // try to get the value from the internalized data source.

      // Any NaN triggers the chain, including a defined value of "NaN", which Double.parseDouble
      // accepts. Without a chain, NaN is returned to the caller.
      if (m_cDefault != null && Double.isNaN(dValue))
            dValue = m_cDefault.getValue();

      return dValue;
      }


/***********************************************************************************************************************

   <p>Creates a new {@code I18nDouble} object which might refer internationalised 'default' object.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'.
   @param dDefault (double) a literal double value for the default.
   @param cDefault (I18nDouble) a I18 object to use as a default. This might be null.
   @return (I18nDouble) a newly created I18nDouble object.

**********************************************************************************************************************/
   public static I18nDouble create(final String szPrefix, final String szKey, final double dDefault,
                                    final I18nDouble cDefault)
      {
      I18nDouble cNew = null;

      // NaN selects the chained form; every other value, including 0.0 and the infinities, becomes
      // the literal default and cDefault is ignored. A NaN default with a null cDefault builds an
      // object whose undefined value is NaN.
      if (!Double.isNaN(dDefault))
         cNew = new I18nDouble(szPrefix, szKey, dDefault);
      else
         cNew = new I18nDouble(szPrefix, szKey, cDefault);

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
      // Prints "[NaN]" for the chained form.
      sbReturn.append(" [").append(m_dDefault).append(']');
      return sbReturn.toString();
      }

   }
