/*
 * Holds one actor rule read from XML: the owning use case name given by the caller, plus the
 * rule's ID attribute, its logic element and its operation elements. The constructor reads each of
 * these from the rule element once, and the getters only return them.
 */
package com.dradanex.uc.site.reader.ci;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.ci.IActorRule;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActorRule
  implements IActorRule
{
  private String m_szUseCaseName = null;

  private String m_szRuleId = null;

  private XmlElement m_cRuleLogic = null;

  private List m_cRuleOperations = null;

  private static final Logger m_cLog = LoggerFactory.getLogger(ActorRule.class);



  public ActorRule(String szUseCaseName, XmlElement cElement)
   throws FileFormatError
  {
    m_szUseCaseName = szUseCaseName;

    // With a null element only the use case name is set, so the ID, logic and operations stay null
    // and their getters return null.
    if (cElement != null) {
      m_szRuleId = AppXmlUtils.getRequiredAttrV2(cElement, "ID", m_cLog, "XML Loader", 4);
      // Only the first child of the Logic element is kept, and any further children are ignored.
      m_cRuleLogic = AppXmlUtils.getUniqueElementByNameV2(cElement, "Logic", m_cLog, "XML Loader", 4).getChildren().get(0);
      m_cRuleOperations = AppXmlUtils.getUniqueElementByNameV2(cElement, "Operations", m_cLog, "XML Loader", 4).getChildren();
    } // valid element
  } // end ActorRule()



  @Override
  public String getUseCaseName()
  {
    return m_szUseCaseName;
  } // end getUseCaseName()



  @Override
  public String getRuleId()
  {
    return m_szRuleId;
  } // end getRuleId()



  @Override
  public XmlElement getRuleLogic()
  {
    return m_cRuleLogic;
  } // end getRuleLogic()



  @Override
  public List getRuleOperations()
  {
    return m_cRuleOperations;
  } // end getRuleOperations()
} // end class ActorRule
