/*
 * Describes an actor rule of a use case by its id, one Logic element and a list of Operations
 * elements; the constants hold those XML element names and the ID attribute name.
 */
package com.dradanex.uc.site.api.reader.ci;

import com.dradanex.uc.file.xml.XmlElement;

import java.util.List;

public interface IActorRule {
  public static final String RULE_LOGIC_ELEM = "Logic";
  
  public static final String RULE_OPERATIONS_ELEM = "Operations";
  
  public static final String RULE_ID_ATTR = "ID";
  
  String getUseCaseName();
  
  String getRuleId();
  
  XmlElement getRuleLogic();
  
  List<XmlElement> getRuleOperations();
}
