/*
 * Serves chart rows from a list of maps one at a time: initialize starts an iterator over the
 * list, getNext hands out the next map, and cleanup discards the iterator. getNext relies on
 * initialize having been called first.
 */
package com.dradanex.uc.data.chart.impl;

import com.dradanex.uc.data.chart.IDataProvider;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default data provider.
 *
 */
public class DataProvider
    implements IDataProvider
{

    //
    // Private Static Finals
    //
    private static final Logger m_cLog = LoggerFactory.getLogger(DataProvider.class);

    private final List<Map<String, Object>> m_cData;
    private Iterator<Map<String, Object>> m_cIter = null;


    /**
     * The constructor
     */
    public DataProvider(final List<Map<String, Object>> cData)
    {
        m_cData = cData;

        // Only a warning is logged for a null list, so the list must be non-null by the time
        // initialize runs.
        if (cData == null)
        {
            m_cLog.warn("Constructor(ResultSet): The result set passed in as the data source is null.");
        }
    }


    @Override
    public void initialize()
        throws SQLException
    {
        m_cIter = m_cData.iterator();
    }


    @Override
    public Map<String, Object> getNext()
        throws SQLException
    {
        Map<String, Object> cRet = null;

        // Once the list is exhausted, null is returned, and that null marks the end of the data.
        if (m_cIter.hasNext())
        {
            cRet = m_cIter.next();
        }

        return cRet;
    }


    @Override
    public void cleanup()
    {
        m_cIter = null;
    }

} // End class DataProvider
