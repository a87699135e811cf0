package com.dradanex.uc.site.reader.screen.rule;

import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.choice.IRule;
import com.dradanex.uc.wrappers.errors.SuperErrorXml;

import java.io.Serializable;

/**
 * Basic structure for an <code>IChoiceRule</code>. This class provides the
 * basic structure for a data rule.
 */
public abstract class ChoiceRule
        implements IRule, Serializable
{
    private static final long serialVersionUID = 1L;
    protected static final String ATTRIBUTE_NAME = "Name";
    protected static final String ATTRIBUTE_DISPLAY = "DisplayMessage";
    protected static final String ATTRIBUTE_ID = "ID";
    protected static final String ATTRIBUTE_MESSAGE = "Message";

    protected static final String DISPLAY_VALUE_FALSE = "false";

    /**
     * Type stays 0 and the ID stays null until set; the no-arg constructor sets neither of them.
     */
    private short m_sType = 0;
    private String m_szId = null;

    /**
     * Constructor
     */
    public ChoiceRule()
    {
    }

    /**
     * @param sType the rule type
     * @param xmlElement the rule element, read for its ID attribute
     * @throws SuperErrorXml 
     */
    protected ChoiceRule(short sType, XmlElement xmlElement) throws SuperErrorXml
    {
        setType(sType);
        // The ID is null when the element has no ID attribute; nothing here rejects that.
        m_szId = xmlElement.getBaseAttrValue(ChoiceRule.ATTRIBUTE_ID);
    }

    /**
     * @param sRuleType the sRuleType to set
     */
    public void setType(short sRuleType)
    {
        this.m_sType = sRuleType;
    }

    /**
     * @return the sRuleType
     */
    public short getType()
    {
        return m_sType;
    }

    /**
     * @return the szId
     */
    public String getId()
    {
        return m_szId;
    }
}
