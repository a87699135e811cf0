package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nString;
import com.dradanex.uc.file.xml.XmlElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * This is representation of a given time series base properties that are used by all time series charts.  Things such as the period unit and data format that applies to the horizontal axis is 
 * hold in here.
 */
public class TSBaseProperties 
{
    private final I18nString m_cPeriodUnit;
    private final I18nString m_cDateFormat;
    
    /**
     * Constructor
     * @param szBundle The localization bundle.
     * @param szKeyPrefix The key prefix to use when storing the localized versions of the properties within a bundle.
     * @param szPeriodUnit The name of the period unit (e.g. Day, Month, TimeInMilliseconds).
     * @param szDateFormat The string containing the format that the date should be in order for a given user to read it.
     */
    public TSBaseProperties( final String szBundle, final String szKeyPrefix, final String szPeriodUnit, final String szDateFormat)
    {
        // The prefix is joined with no separator, so it must end with one; for example, "chart."
        // gives "chart.time.series.period".
        m_cPeriodUnit = new I18nString( szBundle, szKeyPrefix + "time.series.period", szPeriodUnit );
        m_cDateFormat = new I18nString( szBundle, szKeyPrefix + "time.series.format", szDateFormat );
    }
    
    /**
     * @return A format that should be used to present the date time when navigating the horizontal scroll, or null when none or an invalid one is set.
     */
    public DateFormat getDateFormat()
    {
        // Unlike getPeriodUnit, there is no null check, so this value must not be null.
        final String szFormat = m_cDateFormat.getValue();
        SimpleDateFormat cDateFormat = null;
        if( szFormat.isEmpty() == false )
        {
            try
            {
                // A new SimpleDateFormat is built on every call, so callers never share one
                // instance of this non-thread-safe class.
                cDateFormat = new SimpleDateFormat( szFormat );
            }
            catch( Exception xcp )
            {
                //An invalid pattern leaves the format null.
            }
        }
        return cDateFormat;
    }
    
    /**
     * @return The period unit that is to be used in conjunction with the visible range.  This value is relevant with regards to navigating with the horizontal scroll bar.
     * The default is TimeInMilliseconds (9).
     */
    public int getPeriodUnit()
    {
        //A null, empty or unrecognized value keeps the TimeInMilliseconds default.
        int nUnit = 9;
        final String szValue = m_cPeriodUnit.getValue();
        if( ( szValue != null ) && ( szValue.isEmpty() == false ) )
        {
            // Names match case-insensitively, from Millisecond as 0 up to TimeInMilliseconds as 9;
            // for example, "day" gives 4 and "Days" gives 9.
            if ( "Millisecond".equalsIgnoreCase( szValue ) ) 
            {
                nUnit = 0;
            }
            else if ( "Second".equalsIgnoreCase( szValue ) ) 
            {
                nUnit = 1;
            }
            else if ( "Minute".equalsIgnoreCase( szValue ) ) 
            {
                nUnit = 2;
            }
            else if ( "Hour".equalsIgnoreCase( szValue ) )
            {
                nUnit = 3;
            }
            else if ( "Day".equalsIgnoreCase( szValue ) ) 
            {
                nUnit = 4;
            }
            else if ( "Week".equalsIgnoreCase( szValue ) ) 
            {
                nUnit = 5;
            }
            else if ( "Month".equalsIgnoreCase( szValue ) ) 
            {
                nUnit = 6;
            }
            else if ( "Quarter".equalsIgnoreCase( szValue ) ) 
            {
                nUnit = 7;
            }
            else if ( "Year".equalsIgnoreCase( szValue ) ) 
            {
                nUnit = 8;
            }
            else if ( "TimeInMilliseconds".equalsIgnoreCase( szValue ) ) 
            {
                nUnit = 9;
            }
        }
        return nUnit;
    }
    
    /**
     * Creates the properties from the xml.
     * @param szBundle Reference to the language bundle to use for localization.
     * @param szKeyPrefix The key that we can use as the base key when retrieving values from the language bundle.
     * @param xmlProps This is the xml node properties that should be used to initialize the class members.
     * @return The properties based on the xml.
     */    
    public static TSBaseProperties create( final String szBundle, final String szKeyPrefix, final XmlElement xmlProps )
    {
        // The defaults give period code 9 and an empty format, which makes getDateFormat return
        // null.
        final String szPeriodUnit = ParseUtilities.getAttr( xmlProps, "PeriodUnit", "TimeInMilliseconds" );
        final String szDateFormat = ParseUtilities.getAttr( xmlProps, "DateFormat", "" );
        return new TSBaseProperties( szBundle, szKeyPrefix, szPeriodUnit, szDateFormat );
    }
}
