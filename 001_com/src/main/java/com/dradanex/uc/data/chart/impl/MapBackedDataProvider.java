package com.dradanex.uc.data.chart.impl;

import com.dradanex.uc.data.chart.IDataProvider;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used internally to translate an array of Maps to a DataProvider.
 *
 */
public class MapBackedDataProvider
    implements IDataProvider
{

    //
    // Private Static Finals
    //
    private static final Logger m_cLog = LoggerFactory.getLogger(MapBackedDataProvider.class);

    private Map[] mapDataArray = null;

    /**
     * Never reset, because initialize and cleanup do nothing. Each instance can therefore be read
     * through only once.
     */
    private int idx = 0;

    /**
     * The constructor
     */
    public MapBackedDataProvider(Map[] dataList)
    {
        mapDataArray = dataList;
    }


    @Override
    public void cleanup()
        throws Exception
    {
        // this is a NO OP
    }


    @Override
    public Map getNext()
        throws Exception
    {
        Map mapData = null;
        // Logs on every call for a null or empty array, but still falls through and returns null.
        if (mapDataArray == null || mapDataArray.length == 0)
        {
            m_cLog.warn("getNext(): this provider contains a null or empty map array.");
        } // end of if ()

        // Returns entries in array order, then null. A null entry in the array looks the same as
        // the end.
        if (mapDataArray != null && idx < mapDataArray.length)
        {
            if (m_cLog.isDebugEnabled()) m_cLog.debug("getNext(): retrieving nth item " + idx);
            mapData = mapDataArray[idx]; ++idx;
        } // end of if ()
        else
        {
            if (m_cLog.isDebugEnabled()) m_cLog.debug("getNext(): no more data available in the map array.");
        } // end of else

        return mapData;
    }


    @Override
    public void initialize()
        throws Exception
    {
        //no op
    }

} // End class MapBackedDataProvider
