/*
 * Builds a must rule from an XML rule element. Each child Data element is keyed by its Name
 * attribute and mapped to a RuleMsg built from its Message and Type attributes, or to null when it
 * has no Message. The element's own Message and Type attributes become the screen-level message
 * and type. RuleProcessor.isRequired only tests this map with containsKey, so a name mapped to
 * null still marks its element as required.
 */
package com.dradanex.uc.site.reader.screen.rule;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.choice.IMustRule;
import com.dradanex.uc.site.api.reader.action.choice.IRuleMsg;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MustRule
        extends ChoiceRule
        implements IMustRule,
        Serializable
{
    private static final long serialVersionUID = 1L;

    private final String m_szScreenMsg;
    private final String m_szScreenType;
    private final Map<String, IRuleMsg> m_cElements;

    public MustRule(XmlElement xmlData)
            throws FileFormatError, FatalError
    {
        // The parent constructor records the MUST type and reads the ID attribute, so getType and
        // getId work before the Data elements are parsed.
        super(MUST, xmlData);

        List<XmlElement> dataElements = AppXmlUtils.getByNameV2(xmlData, "Data", false);
        m_cElements = new HashMap<String, IRuleMsg>(dataElements.size());

        for (int i = 0; i < dataElements.size(); i++)
        {
            XmlElement elemData = dataElements.get(i);
            String szMessage = elemData.getBaseAttrValue(ATTRIBUTE_MESSAGE);
            String szName = elemData.getBaseAttrValue(ATTRIBUTE_NAME);
            String szType = elemData.getBaseAttrValue("Type");
            // A Data element with no Type attribute gets the type "negative"; the screen-level
            // type read below gets no such default.
            if (szType == null)
            {
                szType = "negative";
            }

            if ((szName != null) && (szMessage != null))
            {
                IRuleMsg msg = new RuleMsg(szMessage, szType);
                // A repeated Name replaces the earlier entry, so the last Data element with that
                // name wins.
                m_cElements.put(szName, msg);
            }
            else if (szName != null)
            {
                // Data elements without a Name are dropped entirely.
                m_cElements.put(szName, null);
            }
        }

        m_szScreenMsg = xmlData.getBaseAttrValue(ATTRIBUTE_MESSAGE);
        m_szScreenType = xmlData.getBaseAttrValue("Type");
    }

    @Override
    public Map<String, IRuleMsg> getElements()
    {
        // Returns the internal map itself, so changes made by a caller show up in this rule.
        return m_cElements;
    }

    @Override
    public String getScreenMsg()
    {
        return m_szScreenMsg;
    }

    @Override
    public String getMsgType()
    {
        return m_szScreenType;
    }
}
