package com.dradanex.uc.data.chart.impl;

import com.dradanex.svcs.itfc.data.IMargaritaData;
import com.dradanex.svcs.itfc.data.INumberData;
import com.dradanex.svcs.itfc.data.IStringData;
import com.dradanex.svcs.itfc.data.ITable2Data;
import com.dradanex.svcs.itfc.data.table2.ITable2DataElementData;
import com.dradanex.svcs.itfc.data.table2.ITable2RowData;
import com.dradanex.uc.data.chart.IDataProvider;
import com.dradanex.uc.data.external.UserData;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A concrete implementation of the IDataProvider interface that maps data provider elements to table2 elements.
 *
 */
public class Table2DataProvider
    implements IDataProvider
{

    //
    // Private Static Finals
    //
    private static final Logger m_cLog = LoggerFactory.getLogger(Table2DataProvider.class);

    /**
     * BaseProvider and BaseType are read without a null check; SeriesProvider may be absent.
     */
    private static final String ATTR_BASE_PROVIDER = "BaseProvider";
    private static final String ATTR_SERIES_PROVIDER = "SeriesProvider";
    private static final String ATTR_BASE_TYPE = "BaseType";

    // The Table2 to wrap.
    protected final XmlElement m_cTable2;

    private Iterator<Map> m_cDataMapIterator;

    private ICorePersonaResponse m_cResponse;
    private ICorePersonaRequest m_cRequest;

    /**
     * The constructor
     */
    public Table2DataProvider(final XmlElement cTable2)
    {
        m_cTable2 = cTable2;

        if (cTable2 == null)
        {
            m_cLog.warn("Constructor(Table2): The table2 passed in as the data source is null.");
        }

        // Request and response are captured at construction, so the table is read through the
        // session that was current then, not at initialize.
        m_cRequest = Session.getRequest();
        m_cResponse = Session.getResponse();

    }


    @Override
    public void cleanup()
        throws Exception
    {
        //
        // NO OP
        //
    }


    @Override
    public Map getNext()
        throws Exception
    {
        Map cRet = null;

        // The null check lets getNext run before initialize and return null.
        if (m_cDataMapIterator != null && m_cDataMapIterator.hasNext())
        {
            cRet = m_cDataMapIterator.next();
        }

        return cRet;
    }


    @Override
    public void initialize()
        throws Exception
    {
        // Every initialize reloads the whole table and rebuilds all row maps.
        m_cDataMapIterator = getTable2Data().iterator();
    }

    /**
     * Extracts the table2 values, and populates a list of data maps.
     * @return the list of data maps, or null if processing the table failed early
     * @throws FatalError
     * @throws FileFormatError
     */
    private List<Map> getTable2Data()
        throws FileFormatError, FatalError
    {
        List<Map> cRet = null;

        //
        // Retrieve the elements that we will use as the data sources
        // (both main provider and series provider)
        //
        final String szMainProviderElem = ((XmlAttribute)m_cTable2.getBaseAttrs().get(ATTR_BASE_PROVIDER)).getValue();
        // When SeriesProvider is absent this stays null. No element then matches it, so every
        // element other than the base is parsed as a number.
        final XmlAttribute cSeriesProviderAttr = (XmlAttribute)m_cTable2.getBaseAttrs().get(ATTR_SERIES_PROVIDER);
        final String szSeriesProviderElem = (cSeriesProviderAttr != null ? cSeriesProviderAttr.getValue() : null);
        final String szBaseType = ((XmlAttribute)m_cTable2.getBaseAttrs().get(ATTR_BASE_TYPE)).getValue();

        // Name and Elements (as list) of Table2.
        String szName = null;
        List<String> cElements = new ArrayList<String>();

        //
        // get the information from the XML
        //
        ArrayList cChildren = m_cTable2.getChildren();
        ArrayList cElementChildren = null;

        // Only "Name" and "Elements" children are read. A later Name replaces an earlier one, and
        // several Elements blocks append to the same list.
        for (Iterator i = cChildren.iterator(); i.hasNext();)
        {
            // Name
            XmlElement cChild = (XmlElement)i.next();
            if (cChild.getBaseName().equals("Name"))
                szName = AppXmlUtils.getRequiredValue(cChild, m_cLog, "Data Management", 4);
            else
                if (cChild.getBaseName().equals("Elements"))
                {
                    // Elements
                    cElementChildren = cChild.getChildren();

                    for (Iterator j = cElementChildren.iterator(); j.hasNext();)
                    {
                        XmlElement cElement = (XmlElement)j.next();
                        // Element order is kept and decides the order in which each row is filled.
                        cElements.add(cElement.getValue());
                    }
                }
        }

        //
        // Get the data from the table
        //
        ITable2Data cTable2Data = new UserData(m_cRequest, m_cResponse).getTable2Object(szName);
        // Any exception from here on is logged and swallowed. Rows already built stay in the list,
        // so the result can be partial.
        try
        {
            int nTable2Rows = cTable2Data.getTotalRows();

            cRet = new ArrayList<Map>(nTable2Rows);

            //
            // For each row, populate map for the graph and add to returning list of maps
            //
            for (int idx = 0; idx < nTable2Rows; idx++)
            {
                Map<String, Object> cMap = new HashMap<String, Object>();
                ITable2RowData cTable2RowData = cTable2Data.getRow(idx);

                //
                // For each row's data elements, determine whether it is the main data element, the series data element
                // or another numeric data element, and add it to the map accordingly.
                //
                for (Iterator<String> i = cElements.iterator(); i.hasNext();)
                {
                    String szElement = i.next();
                    String szElementValue = getElementValueFromRow(szElement, cTable2Data, cTable2RowData);


                    // Base element: a number only when BaseType is exactly lowercase "number",
                    // otherwise a string. Series element: always a string. Any other element:
                    // always BigDecimal.
                    if (szElement.equals(szMainProviderElem))
                    {
                        //
                        // This is the element does not represent the Series. As such, we need to determine what type of element it is, based on
                        // what the chart expects to represent. At this point, we have a string, but some types require the value in a different
                        // format - i.e. BigDecimal. If the element is not a number (Date, String) then the value can be added as a String.
                        //
                        if (szBaseType.equals("number"))
                        {
                            // BigDecimal keeps the scale of the text, e.g. "12.50" has scale 2.
                            // Empty or non-numeric text throws, which ends the row loop through
                            // the catch below.
                            cMap.put(szElement, new BigDecimal(szElementValue));
                        }
                        else
                        {
                            cMap.put(szElement, szElementValue);
                        }
                    }
                    else if (szElement.equals(szSeriesProviderElem))
                    {
                        //
                        // This is the Series element. It will always be a string.
                        //
                        cMap.put(szElement, szElementValue);
                    }
                    else
                    {
                        //
                        // This is a numeric data element, although not the base/main provider element.
                        // These will always be a number.
                        //
                        cMap.put(szElement, new BigDecimal(szElementValue));
                    }
                }

                cRet.add(cMap);
            }
        }
        catch (Exception cException)
        {
            //
            // Log the error
            //
            m_cLog.error("Error processing table2: " + cException.getMessage(), cException);
        }

        return cRet;
    }


    /**
     * Extracts the datavalue for the particular element on the passed in row. If the StringDataGenerator approach fails, then try to get the value based
     * on the defined data object for the element, if it has such a thing.
     */
    protected String getElementValueFromRow(final String szElement, ITable2Data cTable2Data, ITable2RowData cTable2RowData)
        throws Exception
    {
        String szValue = null;

        //
        // Get the value of the element as specified in the StrDataGenerator, if it has one.
        //
        szValue = cTable2RowData.getDataValue(szElement);
        // The data object is consulted only when the generated value is null or empty.
        if (szValue == null || szValue.length() == 0)
        {
            //
            // The string data generator result failed. As a last attempt to get the 'value' from the element, will we actually retrieve the backing
            // data object (i.e. NumberData, StringData) and see if we can conjure a string value from that.
            //
            IMargaritaData cDataObject = ((ITable2DataElementData)cTable2Data.getElement(szElement)).getDataObject(cTable2RowData);
            // The runtime-class test matches IStringData first, then INumberData. Any other type
            // leaves the value as it was.
            if (IStringData.class.isAssignableFrom(cDataObject.getClass()))
            {
                szValue = ((IStringData)cDataObject).getValue();
            }
            else if (INumberData.class.isAssignableFrom(cDataObject.getClass()))
            {
                szValue = ((INumberData)cDataObject).getStringValue();
            }
        }

        // May still be null or empty, which the numeric conversions in getTable2Data do not
        // accept.
        return szValue;
    }

} // End class Table2DataProvider
