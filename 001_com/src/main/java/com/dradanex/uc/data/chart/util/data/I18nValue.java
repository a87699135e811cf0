package com.dradanex.uc.data.chart.util.data;

import com.dradanex.uc.data.external.UserData;
import com.dradanex.uc.engine.Session;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***********************************************************************************************************************
 * @Class: I18nValue
 *
 * <p>The root class for all of the internalised texts used for Charts. Internationalised data is stored as key /
 * value combinations, where the key can be related to the chart path and the value may vary depending on the
 * exact locale of the data.</p>
 * <p>The value has a default which is passed to the internationalization service along with the key.</p>
 * <p>This root class is used to record the key and to retrieve the internalized value.</p>
 *
 **********************************************************************************************************************/
 class I18nValue
{
  /**
   * Package-private base for the chart values, which all share the key scheme below. The logger is
   * taken under the UcExecution name, so conversion errors appear there rather than under this
   * class.
   */
  private Logger LOGGER = LoggerFactory.getLogger(UcExecution.class);
  private final String m_szKey;   // the key for the value in the chart, made of the prefix, '_' and the chart key


/***********************************************************************************************************************

   <p>Constructor. Creates the key that will be used to access the internalised data.</p>
   @param szPrefix (String) prefix for the chart data. Typically 'RC'.
   @param szKey (String) key for the textual value in the chart. This is the bit relative to the structure of the chart. So it might be
   something like 'chart1.config.title.text'

**********************************************************************************************************************/
   protected I18nValue(final String szPrefix, final String szKey)
      {
      StringBuilder sbKey = new StringBuilder(16);
      // e.g. "RC" and "chart1.config.title.text" give "RC_chart1.config.title.text". A null part
      // is appended as the text "null".
      sbKey.append(szPrefix).append('_').append(szKey);
      m_szKey = sbKey.toString();
      }


/***********************************************************************************************************************

   <p>Retrieves the internationalised value of the resource, if the resource has been defined. This will attempt to
   get the value for the user's current locale and region.</p>
   @param szDefaultContents (String) the default contents to which the resource would be initialised at creation time.
   @return (String) value of the internationalized key as returned by the internationalization service.

**********************************************************************************************************************/
   protected String getValue(final String szDefaultContents)
      {
      // Nothing is cached. Every call builds UserData from the current Session request and
      // response, so the answer follows the request in progress.
      return Session.getApp().getServiceFactory().getI18n()
            .internationalize(new UserData(Session.getRequest(), Session.getResponse()), m_szKey, szDefaultContents);
      }


/***********************************************************************************************************************

   <p>Retrieves the internationalised value of the resource, if the resource has been defined. This will attempt to
   get the value for the user's current locale and region.</p>
   @param dDefaultContents (double) the default value. If no internalized value is found this is the value returned.
   If the internal value cannot be converted to a valid form this default will also be returned.
   @return (double) the internationalized value for the key or the default.

**********************************************************************************************************************/
   protected double getValue(final double dDefaultContents)
      {
      // define & initialise default return.
      double dReturn = dDefaultContents;

      // A null default is passed so that an undefined key comes back as null, and the numeric
      // default is applied here instead.
      String szInternalised = Session.getApp().getServiceFactory().getI18n()
            .internationalize(new UserData(Session.getRequest(), Session.getResponse()), m_szKey, null);
      if (szInternalised != null)
         {
         try
            {
            // Double.parseDouble trims surrounding whitespace and accepts exponents, "NaN" and
            // "Infinity", e.g. " 2.5e1 " gives 25.0.
            dReturn = Double.parseDouble(szInternalised);
            }
         catch (NumberFormatException ee)
            {
            // The error is logged and the default is kept; the exception is not rethrown.
            LOGGER.error("[" + m_szKey + "] Could not convert [" + szInternalised + "] into a floating point number.");
            }
         }

      return dReturn;
      }



/***********************************************************************************************************************

   <p>Retrieves the internationalised value of the resource, if the resource has been defined. This will attempt to
   get the value for the user's current locale and region.</p>
   @param iDefaultContents (int) the default value. If no internalized value is found this is the value returned.
   If the internal value cannot be converted to a valid form this default will also be returned.
   @return (int) the internationalized value for the key or the default.

**********************************************************************************************************************/
   protected int getValue(final int iDefaultContents)
      {
      // define & initialise default return.
      int iReturn = iDefaultContents;

      String szInternalised = Session.getApp().getServiceFactory().getI18n()
            .internationalize(new UserData(Session.getRequest(), Session.getResponse()), m_szKey, null);
      if (szInternalised != null)
         {
         try
            {
            // Integer.parseInt does not trim and rejects fractions and values outside the int
            // range, so " 12", "12.0" or "3000000000" all give the default.
            iReturn = Integer.parseInt(szInternalised);
            }
         catch (NumberFormatException ee)
            {
            LOGGER.error("[" + m_szKey + "] Could not convert [" + szInternalised + "] into an integer value.");
            }
         }

      return iReturn;
      }


/***********************************************************************************************************************

   <p>Returns the key generated for the internationalized data. This has been created in the form of a key path</p>
   @return (String) the key to the internationalized data.

**********************************************************************************************************************/
   public String getKey()
      {
      return m_szKey;
      }


/***********************************************************************************************************************

   <p>Returns the name of the key for the string. This will be the code that will be used to look up the key</p>
   @return (String) the key to the internationalized data.

**********************************************************************************************************************/
   @Override
   public String toString()
      {
      return m_szKey;
      }

   }
