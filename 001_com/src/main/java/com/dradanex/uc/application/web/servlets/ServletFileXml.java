/*
 * JAXB root mapping for a "web-app" document, collecting its servlet elements in document order.
 */
package com.dradanex.uc.application.web.servlets;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "web-app")
public class ServletFileXml {

    @XmlElement(name = "servlet")
    List<ServletXml> cServlets;
	
}
