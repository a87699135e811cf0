package com.dradanex.uc.data.chart.util.data;

/***********************************************************************************************************************
 * @Class: I18nInteger
 * @Parent: I18nValue
 *
 * <p>This class is used internally to represent an integer value from the chart configuration file which can
 * be internationalized. If the internationalized value is not defined then a default is used.</p>
 *
 **********************************************************************************************************************/
public class I18nInteger extends I18nValue
{
   /**
    * Unlike the other values there is no chained form, so there is always a literal default.
    */
   private final int    m_iDefault;   // the default value for the variable (the actual value)


/***********************************************************************************************************************

   <p>Constructor with <b>default</b> value. Creates the internalisation key and stores the default value.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the integer value. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.size'
   @param iDefault (int) default value to use if there is no internationalization.

**********************************************************************************************************************/
   public I18nInteger(final String szPrefix, final String szKey, int iDefault)
      {
      super(szPrefix, szKey);             // create the key
      m_iDefault = iDefault;              // store the default value
      }


/***********************************************************************************************************************

   <p>Returns the current value of the integer from the internationalized data source which might contain
   an internationalized version of the value. If the user's data contains a value then this is the one that is
   used.</p>
   @return (int) the current value for this data.

**********************************************************************************************************************/
   public int getValue()
      {
      // The default comes back when the key is undefined or its text is not an int.
      // Integer.parseInt rejects "12.5", " 12" and "3000000000"; each is logged and replaced by
      // the default.
      return getValue(m_iDefault);   // try to get the value from the internalized data source.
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
      // e.g. "RC_chart1.title.font.size [12]".
      sbReturn.append(" [").append(m_iDefault).append(']');
      return sbReturn.toString();
      }

   }
