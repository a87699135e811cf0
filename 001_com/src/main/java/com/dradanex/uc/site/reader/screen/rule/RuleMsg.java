/*
 * Holds a message and its type, both fixed at construction. MustRule creates one for each named
 * Data element that carries a Message attribute.
 */
package com.dradanex.uc.site.reader.screen.rule;

import com.dradanex.uc.site.api.reader.action.choice.IRuleMsg;

public class RuleMsg
        implements IRuleMsg
{
    private final String m_szMessage;
    private final String m_szType;

    public RuleMsg(String szMessage,
            String szType)
    {
        m_szMessage = szMessage;
        m_szType = szType;
    }

    @Override
    public String getMsgId()
    {
        // Returns the message text exactly as it was passed to the constructor.
        return m_szMessage;
    }

    @Override
    public String getType()
    {
        return m_szType;
    }

    @Override
    public String toString()
    {
        // The output has two lines, for example "Message: X" and then "Type   : negative".
        StringBuilder cBuffer = new StringBuilder(1024);

        cBuffer.append("Message: ").append(m_szMessage).append('\n');
        cBuffer.append("Type   : ").append(m_szType);

        return cBuffer.toString();
    }
}
