/*
 * JAXB mapping for an init-param element. CollapsedStringAdapter trims the name and value and
 * reduces inner whitespace runs to single spaces before they reach the parameter map.
 */
package com.dradanex.uc.application.web.servlets;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServletParamXml
{
    @XmlElement(name = "param-name")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public String szName;

    @XmlElement(name = "param-value")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public String szValue;
}
