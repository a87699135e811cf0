/*
 * JAXB mapping for one servlet element, holding its name, class, init parameters and nested
 * servlet-mapping children. Text values are whitespace-collapsed.
 */
package com.dradanex.uc.application.web.servlets;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServletXml {

	@XmlElement(name = "servlet-name")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public String szName;

	@XmlElement(name = "servlet-class")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public String szClass;

	@XmlElement(name = "init-param")
    public List<ServletParamXml> cParams;

	/**
	 * As a primitive int, this stays 0 when the element is absent.
	 */
	@XmlElement(name = "load-on-startup")
	public int m_iLoadOnStartup;

	@XmlElement(name = "servlet-mapping")
	public List<ServletMappingXml> cPatterns;
	
}
