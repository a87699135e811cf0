package com.dradanex.uc.site.reader.screen;

import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;
import com.dradanex.uc.site.api.reader.action.IScreenData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** \class ScreenData - implements the IScreenData interface.
 * <p>
 * The contructor is protected. A ScreenChoice object builds the ScreenData object array.
 * The ScreenChoice members access the members through the IScreenData interface.
 * 
 */


public class ScreenData implements IScreenData {
	
	private static Logger m_cLog;
   
	private String          m_szName    = null;
	private GroupInfo       m_cUiInfo   = null;
	private boolean         m_bRequired = false;
	private boolean         m_bDisplayed;
   
   
	static {
	m_cLog = LoggerFactory.getLogger(ScreenData.class);
	}
   
   /** \brief Constructor.
    * 
    * Called by ScreenChoice which builds the data object and passes the information into this object.
    * 
    * @param szName         id of the leaf node.
    * @param cUiInfo        - info of this leaf node's user interface specs.
    * @param bRequired      - field is required for this role.
    * @param bDisplayed     - flag controlling the field's visibility/display.
    */
   
   protected ScreenData(String szName, GroupInfo cUiInfo, boolean bRequired, boolean bDisplayed) {
      // One instance exists per Object per role key. An Object filed under two roles gets two
      // instances, which may differ in bRequired.
      m_szName    = szName;
      m_cUiInfo   = cUiInfo;
      m_bRequired = bRequired;
      m_bDisplayed = bDisplayed;
   }

   public String getName() {
      if (m_cLog.isDebugEnabled()) {
         m_cLog.debug("getName() => " + m_szName);
      }
      return m_szName;
   }

   public IReaderUiInfo getUiInfo() {
      return m_cUiInfo;
   }

   public boolean isRequired() {
      return m_bRequired;
   }

   /**
    * False only when the Object's Display attribute was present and not exactly "normal".
    */
   public boolean isDisplayed() {
      return m_bDisplayed;
   }

}
