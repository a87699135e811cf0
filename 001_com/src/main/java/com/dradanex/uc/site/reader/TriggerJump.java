/*
 * Reads a Jump XML element into a link to another use case, exposed through ICaseJump. The
 * constructor takes the Case, ID and Label attributes and the UI grouping info, and rejects any of
 * the three attributes that is missing or empty. It then limits the jump to the actors the use
 * case file lists for the target case. Any other element name ends in a FatalError, and the
 * getters return what the constructor stored.
 */
package com.dradanex.uc.site.reader;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.ICaseJump;
import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;
import com.dradanex.uc.site.reader.file.FileUseCase;
import com.dradanex.uc.site.reader.screen.GroupInfo;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TriggerJump extends ActorValidator implements ICaseJump, Serializable {

  private static final long serialVersionUID = -309141370968490542L;

  /**
   * Static, so it is not part of the serialized state.
   */
  private static Logger m_cLog = LoggerFactory.getLogger(TriggerJump.class);

  private String m_szUseCase = null;

  private String m_szId      = null;

  private String m_szLabel   = null;
  
  private GroupInfo m_cUiInfo = null;

  public TriggerJump(FileUseCase cUseCase, XmlElement cElement) throws FatalError, FileFormatError {
    // The base name is compared ignoring case, so "jump" or "JUMP" is accepted as well.
    if (cElement.getBaseName().equalsIgnoreCase("Jump")) {
      m_szUseCase = cElement.getBaseAttrValue("Case");
      m_szId = cElement.getBaseAttrValue("ID");
      m_szLabel = cElement.getBaseAttrValue("Label");

      // Grouping info is read before the attributes are checked.
      m_cUiInfo = GroupInfo.readGroups(null, cElement);

      if ((m_szUseCase == null) || (m_szUseCase.length() == 0)) {
        StopAppXml.throwError("common.xml.fileformaterror_missing_attribute", StopAppXml.getMissingAttributeMap(cElement, "Case"), "XML Loader", m_cLog);
      }

      if ((m_szId == null) || (m_szId.length() == 0)) {
        StopAppXml.throwError("common.xml.fileformaterror_missing_attribute", StopAppXml.getMissingAttributeMap(cElement, "ID"), "XML Loader", m_cLog);
      }

      if ((m_szLabel == null) || (m_szLabel.length() == 0)) {
        StopAppXml.throwError("common.xml.fileformaterror_missing_attribute", StopAppXml.getMissingAttributeMap(cElement, "Label"), "XML Loader", m_cLog);
      }

      // Actors come from the target use case, not the one holding the jump; a null or empty result
      // makes the jump public through setActors.
      setActors(cUseCase.getActors(m_szUseCase));
      actorsSetupComplete();
      
      if (m_cLog.isDebugEnabled()) {
        m_cLog.debug("TriggerJump - ID: " + m_szId);
        m_cLog.debug("TriggerJump - Label: " + m_szLabel);
        m_cLog.debug("TriggerJump - Use Case: " + m_szUseCase);
      }
    } else {
      FatalError.throwError(m_cLog, "TriggerJump", "This class is built off a <sorriso:Jump> element not a " + cElement.getBaseName());
    }
  }

  @Override
  public String getTarget() {
    return m_szUseCase;
  }

  @Override
  public String getID() {
    return m_szId;
  }

  @Override
  public String getLabel() {
    return m_szLabel;
  }

  @Override
  public IReaderUiInfo getUiInfo() {
    return m_cUiInfo;
  }
}
