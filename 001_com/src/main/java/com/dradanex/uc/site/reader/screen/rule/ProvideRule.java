package com.dradanex.uc.site.reader.screen.rule;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.choice.IProvideRule;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclass for a <code>IProvideRule</code>. Provide rules ensure the data is
 * provided. The other rules are dependent on the data. This class implements
 * all the required fields for a data rule.
 */
public class ProvideRule
        extends ChoiceRule
        implements IProvideRule,
        Serializable
{
    private static final long serialVersionUID = -4024689537947540527L;
    static private Logger m_cLog = LoggerFactory.getLogger(ProvideRule.class);
    protected static final String ATTRIBUTE_MAX = "Max";
    protected static final String ATTRIBUTE_MIN = "Min";
    /**
     * -1 means "no bound"; the setters fold every negative value to -1, so no other negative value
     * is ever stored.
     */
    private int m_iMaximum = -1;
    private int m_iMinimum = -1;
    private List<String> m_cElements = new ArrayList<String>();
    private String m_szMessage = null;
    private String m_szType = null;

    /**
     * Constructor
     * @param xmlElement
     * @throws FileFormatError
     * @throws FatalError
     */
    public ProvideRule(XmlElement xmlElement)
            throws FileFormatError, FatalError
    {
        super(PROVIDE, xmlElement);
        m_szMessage = xmlElement.getBaseAttrValue(ATTRIBUTE_MESSAGE);
        m_szType = xmlElement.getBaseAttrValue("Type");
        // Read the maximum and minimum numeric values. A fatal error occurs if
        // an attribute is present but not an int. A missing attribute or a
        // negative value leaves the corresponding member variable at '-1',
        // indicating that no maximum or minimum value exists.
        setMaximum(getNumericValue(xmlElement.getBaseAttrValue(ATTRIBUTE_MAX)));
        // For example, Max="5" with Min="-3" gives a maximum of 5 and a minimum of -1, while
        // Max="abc" raises FatalError. Nothing checks that the minimum is not above the maximum.
        setMinimum(getNumericValue(xmlElement.getBaseAttrValue(ATTRIBUTE_MIN)));
        // Read the names of all required data elements (no other attributes on
        // the Data element are expected)
        List<XmlElement> cDataElements = AppXmlUtils.getByNameV2(xmlElement, "Data", false);
        for (int i = 0; i < cDataElements.size(); i++)
        {
            // Names are kept in document order and duplicates are not removed. Each Data element
            // must carry a Name attribute.
            m_cElements.add(AppXmlUtils.getRequiredAttrV2(cDataElements.get(i),
                    ATTRIBUTE_NAME,
                    m_cLog,
                    "XML Loader",
                    4));
        }
    }

    /**
     * Function converts a <code>String</code> into an integer value. If the
     * <code>String</code> cannot be converted into an integer value,
     * <code>FatalError</code> is thrown.
     * @param value a <code>String</code> value.
     * @return the <code>int</code> value, or -1 if <code>value</code> is null.
     * @throws FatalError
     */
    protected int getNumericValue(String value)
            throws FatalError
    {
        boolean bDebugEnabled = m_cLog.isDebugEnabled();
        if (bDebugEnabled)
        {
            m_cLog.debug("getNumericValue(String): Entering method.");
        }

        // A null input returns -1, so a missing attribute and an explicit "-1" end up the same.
        int iNumeric = -1;

        if (value == null)
        {
            if (bDebugEnabled)
            {
                m_cLog.debug("getNumericValue(String): String value passed in" + "is null");
            }
        }
        else
        {
            try
            {
                // Attempt to convert the String to an integer value
                iNumeric = Integer.parseInt(value);
            }
            catch (NumberFormatException cExcept)
            {
                // Throw a fatal error, since the application won't be able to
                // recover without this value.
                FatalError.throwError(m_cLog,
                        "getNumericValue(String)",
                        "Exception occurred converting String value \"" + value + "\" into an integer : " + cExcept.getMessage(),
                        cExcept);
            }
        }

        if (bDebugEnabled)
        {
            m_cLog.debug("getNumericValue(String): Exiting method.");
        }

        return iNumeric;
    }

    /**
     * @param szMessage the message to set
     */
    public void setMessage(String szMessage)
    {
        this.m_szMessage = szMessage;
    }

    /**
     * @param iMaximum the maximum to set
     */
    public void setMaximum(int iMaximum)
    {
        // Make sure value passed is >= -1
        m_iMaximum = (iMaximum > -1) ? iMaximum : -1;
    }

    /**
     * @param iMinimum the minimum to set
     */
    public void setMinimum(int iMinimum)
    {
        // Make sure value passed is >= -1
        m_iMinimum = (iMinimum > -1) ? iMinimum : -1;
    }

    /**
     * @return the m_iMaximum
     */
    public int getMaximum()
    {
        return m_iMaximum;
    }

    /**
     * @return the m_iMinimum
     */
    public int getMinimum()
    {
        return m_iMinimum;
    }

    /**
     * @return the cElements
     */
    public List<String> getElements()
    {
        return m_cElements;
    }

    /**
     * @return the m_szMessage
     */
    public String getMessage()
    {
        return m_szMessage;
    }

    /**
     * @return the m_szType
     */
    public String getMsgType()
    {
        return m_szType;
    }
}
