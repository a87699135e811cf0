/*
 * Builds chart rows from static data held in XML and serves them in order. The constructor reads
 * the Static element once and parses each Series child's text into pairs. Each pair becomes a map
 * keyed by the names given in the SeriesProvider, BaseProvider and ValueProvider attributes.
 * getNext walks that list by index, while initialize and cleanup only reset the index, so the same
 * list can be replayed.
 */
package com.dradanex.uc.data.chart.impl;

import com.dradanex.uc.common.InitialValueParser;
import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns Initial Data for the graph.
 *
 */
public class InitialDataProvider
    implements IDataProvider
{
    //
    // Private Static Finals
    //
    private static final Logger m_cLog = LoggerFactory.getLogger(DataProvider.class);

    private int m_counter = 0;
    /**
     * Stays null when the XML has no Static element.
     */
    private List<Map<String, Object>> m_initialData = null;

    /**
     * The constructor
     */
    public InitialDataProvider(XmlElement cInitial)
    {
        getInitialValues(cInitial);
    }


    @Override
    public void cleanup()
    {
        m_counter = 0;
    }

    @Override
    public void initialize()
    {
        m_counter = 0;
    }

    @Override
    public Map<String, Object> getNext() throws Exception
    {
       Map<String, Object> cRet = null;

        // Past the end, null is returned and the index is reset to zero, so the following call
        // starts again from the first row.
        if ( m_counter < m_initialData.size() ){
            cRet = m_initialData.get(m_counter++);
        }else{
            this.m_counter = 0;
        }

        return cRet;
   }


// ---------------------------------------------------
// Methods private
// ---------------------------------------------------
    private void getInitialValues(XmlElement initial)
    {

        List<XmlElement> cInitialList = AppXmlUtils.getByNameV2(initial, "Static", true);

        if ( cInitialList.size() > 0 )
        {
            m_cLog.debug("Reading static chart data");
            m_initialData = new ArrayList<Map<String,Object>>();

            // Only the first Static element is read, and any further ones are ignored.
            XmlElement cInitialXE = cInitialList.get(0);
            String szSeriesProviderName = cInitialXE.getBaseAttrValue("SeriesProvider");
            String szBaseProviderName = cInitialXE.getBaseAttrValue("BaseProvider");
            String szValueProviderName = cInitialXE.getBaseAttrValue("ValueProvider");
            String szBaseType = cInitialXE.getBaseAttrValue("BaseType");

            List<XmlElement> cSeriesList = AppXmlUtils.getByNameV2(cInitialXE, "Series", false);
            for (int index = 0, total = cSeriesList.size(); index < total; index++)
            {
                XmlElement series = cSeriesList.get(index);
                String sSeriesId = series.getBaseAttrValue("SeriesID");
                String sValue = AppXmlUtils.getRequiredValue(series);
               // Each parsed entry is used as an array of two strings, where index 0 is the x
               // value and index 1 the y value parsed by new Double. For example, {"3", "4.5"}
               // gives y 4.5 and x "3" or 3.0, and a y that cannot be parsed throws a
               // NumberFormatException.
               List<String[]> points = InitialValueParser.getInitialValues(sValue, 2);
                ListIterator<String[]> iter = points.listIterator();
                while( iter.hasNext() ){
                    Map<String,Object> point = new HashMap<String,Object>();
                    String[] pnt = iter.next();
                    point.put(szValueProviderName, new Double(pnt[1]));
                    // Every point of a series carries the same SeriesID under the series key.
                    point.put(szSeriesProviderName, sSeriesId);
                    putXValue(szBaseType, szBaseProviderName, pnt[0], point);

                    m_initialData.add(point);
                }
            }
        }
    }


    /**
     * Initialize a point on the x axis specified by the {@code baseType}
     * @param baseType base type for the chart
     * @param baseProviderName key for the base provider
     * @param value String representation of the value
     * @param result Map to populate
     */
    private static void putXValue(String baseType, String baseProviderName, String value, Map<String, Object> result)
    {
        // The x value becomes a Double only when the base type is exactly "Number"
        // (case-sensitive), and any other type keeps the raw string.
        if ( baseType.equals("Number") )
        {
            result.put(baseProviderName, new Double(value));
        }
        else
        {
            // everything else is a string
            result.put(baseProviderName, value);
        }
    }

} // End class InitialDataProvider
