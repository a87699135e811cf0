/*
 * Builds a data:DisplayString XML element standing for a message. Its data:Name comes from
 * MessageDataUtils.getMessageDataId applied to the message. It gets a Description child quoting
 * the message and an InitialValue child holding the given value.
 */
package com.dradanex.uc.site.reader;

import com.dradanex.uc.common.MessageDataUtils;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;

import java.util.ArrayList;

public class MessageDataObject {

    public static XmlElement create(String szMsg, String szInitialValue) {
        XmlElement cElem = new XmlElement("data:DisplayString", null);
        cElem.addAttribute(new XmlAttribute("data:Name", MessageDataUtils.getMessageDataId(szMsg)));

        ArrayList<XmlElement> cList = new ArrayList<>();

        cList.add(new XmlElement("attr:Description", "Dynamically generated to represent the message: " + szMsg));
        cList.add(new XmlElement("attr:InitialValue", szInitialValue));
        cElem.setChildren(cList);

        return cElem;
    }
}
