/*
 * Holds one choice as seen by a given set of roles; ScreenChoice.getChoice builds it after working
 * out the display type and merging the rules for those roles. Every value is set once in the
 * constructor and only read back through the IScreenChoice getters. Some getters write their
 * result to the debug log, and only when debug logging is enabled.
 */
package com.dradanex.uc.site.reader.screen;

import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;
import com.dradanex.uc.site.api.reader.action.IScreenChoice;
import com.dradanex.uc.site.api.reader.action.choice.IRule;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScreenChoiceRole implements IScreenChoice, Serializable {
   
   private static final long serialVersionUID = 8006377809487188132L;
   private static Logger m_cLog = LoggerFactory.getLogger(ScreenChoiceRole.class);
   
   private final String       m_szName;
   private final String       m_szDisplay;
   /**
    * ScreenChoice.getChoice only builds this object when the type is not DISPLAY_HIDDEN.
    */
   private final int          m_iDisplayType;
   private final String       m_szTarget;
   /**
    * Rules stored under the empty key come first, then each role's rules in the order of the role
    * ids; a repeated role id adds its rules twice.
    */
   private final List<IRule>  m_cRules;
   
   private GroupInfo          m_cUiInfo = null; 
   
   /**
    * False for a choice defined only by its own attributes, or one whose Element has Type "table".
    */
   private boolean   m_bDisplay   = true;
   private final boolean   m_bObfuscate;
   
   public ScreenChoiceRole(String szName, String szDisplay, int iDisplayType, String szTarget, List<IRule> rules, GroupInfo uiInfo, boolean bDisplay, boolean bObfuscate) {
      m_szName          = szName;
      m_szDisplay       = szDisplay;
      m_iDisplayType    = iDisplayType;
      m_szTarget        = szTarget;
      m_cRules          = rules;
      
      m_cUiInfo         = uiInfo;
      
      m_bDisplay        = bDisplay;
      m_bObfuscate      = bObfuscate;
   }

   
   public String getName() {
      if (m_cLog.isDebugEnabled()) {
         m_cLog.debug("getName() => " + m_szName);
      }
      return m_szName;
   }

   public String getDisplayName() {
      if (m_cLog.isDebugEnabled()) {
         m_cLog.debug("getDisplayName() => " + m_szDisplay);
      }
      return m_szDisplay;
   }

   public int getDisplayType() {
      if (m_cLog.isDebugEnabled()) {
         String szType = String.valueOf(m_iDisplayType);
         // Known constants are logged by name; any other value stays as its number.
         switch (m_iDisplayType) {
         case DISPLAY_NORMAL:
            szType = "DISPLAY_NORMAL";
            break;
         case DISPLAY_HIDDEN:
            szType = "DISPLAY_HIDDEN";
            break;
         case DISPLAY_DISABLED:
            szType = "DISPLAY_DISABLED";
            break;
         }
         m_cLog.debug("getDisplayType() => " + szType);
      }
      return m_iDisplayType;
   }

   public String getTarget() {
      if (m_cLog.isDebugEnabled()) {
         m_cLog.debug("getTarget() => " + m_szTarget);
      }
      return m_szTarget;
   }

   public List<IRule> getRules() {
      // Returns the stored list itself, so changes made by a caller show up in this object.
      return m_cRules;
   }

   public IReaderUiInfo getUiInfo() {
      return m_cUiInfo;
   }

   public boolean isDisplay() {
      return m_bDisplay;
   }

   @Override
   public boolean isObfuscated() {
      return m_bObfuscate;
   }

}
