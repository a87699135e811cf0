package com.dradanex.uc.site.reader.screen;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.IScreenChoice;
import com.dradanex.uc.site.api.reader.action.IScreenData;
import com.dradanex.uc.site.api.reader.action.choice.IRule;
import com.dradanex.uc.site.reader.screen.rule.RuleProcessor;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief Description: All the screen data for a choice.
 *
 * ScreenChoice will contain all the data that defines a 
 * choice on a particular reader screen. It is built from the 
 * <Choice>, <Link> and <Element> elements.
 * 
 * <Choice Target="(Screen)">
 * 
 *   <Link Name="(Choice)" Display="(Display)">
 *      <... ID="(Role ID)" State="(normal | hidden | disabled)" />
 *   </Link>
 * 
 *   <Element Type="(Type)" Obfuscate="(true | false)">
 *      <Object ID="(Element ID)" Display="(Display)">
 *         <Roles>
 *            <Role ID="(Role ID)" />
 *         </Roles>
 *      </Object>
 * 
 *      <Rules>
 *         ...
 *      </Rules>
 *   </Element>
 * 
 * </Choice>
 *
 */
public class ScreenChoice { 
   
   private static Logger m_cLog = LoggerFactory.getLogger(ScreenChoice.class);
   
   /**
    * Display state per role id, taken from the <Link> children. A child without ID is stored under
    * the empty key. The map is empty when the choice has no <Link>, and then getChoice always
    * shows the choice normally.
    */
   private final HashMap<String,Integer>       m_cDisplay    = new HashMap<String,Integer> ();
   /**
    * Screen data per role id. The empty key holds the objects that apply to every role.
    */
   private final HashMap<String,List<IScreenData>>   m_cData       = new HashMap<String,List<IScreenData>> ();
   /**
    * Rules per role id as returned by RuleProcessor. Rules under the empty key are added to every
    * getChoice result.
    */
   private final HashMap<String,List<IRule>>   m_cRules      = new HashMap<String,List<IRule>> ();
   
   private String                   m_szName      = null;
   private String                   m_szDisplay   = null;
   private String                   m_szTarget    = null;
   private boolean                  m_bObfuscate  = true;
   
   GroupInfo                        m_cUiInfo     = null;
   
   private boolean                  m_bDisplay    = true;
      
   /** @brief constructor. Called with the <Choice>, <Link> and <Element> elements.
    * 
    * @param szScreenId     - id of the screen.
    * @param xmlChoice      - <Choice> element.
    * @param xmlLink        - <Link> element, may be null together with xmlDataElement.
    * @param xmlDataElement - <Element> element, may be null together with xmlLink.
    * @throws FatalError
    * @throws FileFormatError
    */
   public ScreenChoice(final String szScreenId, XmlElement xmlChoice, XmlElement xmlLink, XmlElement xmlDataElement) throws FatalError, FileFormatError {
      
      
      // With neither <Link> nor <Element>, the name and display text both come from the choice ID.
      // The choice gets an empty GroupInfo and no data, rules or display states, so getChoice
      // always returns it as DISPLAY_NORMAL.
      if (xmlLink == null && xmlDataElement == null) // choice defined by its own attributes only
      {
         m_szName        = AppXmlUtils.getRequiredAttrV2(xmlChoice, "ID", m_cLog, "XML Loader", 4);
         m_szDisplay     = m_szName;
         m_szTarget      = AppXmlUtils.getRequiredAttrV2(xmlChoice, "Target", m_cLog, "XML Loader", 4);
         m_bDisplay      = false;
         
         m_cUiInfo       = new GroupInfo();
         
      }
      else if (xmlChoice.getBaseName().equalsIgnoreCase("Choice") && xmlLink.getBaseName().equalsIgnoreCase("Link") && xmlDataElement.getBaseName().equalsIgnoreCase("Element"))
      {
         // Reached only when all three element names match, ignoring case. Otherwise the branches
         // below report the first name that does not match.
         m_szName        = AppXmlUtils.getRequiredAttrV2(xmlLink, "Name", m_cLog, "XML Loader", 4);
         m_szDisplay     = AppXmlUtils.getRequiredAttrV2(xmlLink, "Display", m_cLog, "XML Loader", 4);
         m_szTarget      = AppXmlUtils.getRequiredAttrV2(xmlChoice, "Target", m_cLog, "XML Loader", 4);
         
         String szType   = xmlDataElement.getBaseAttrValue("Type");
         
         // Only the exact lowercase "table" turns the display flag off. Any other Type, or none,
         // keeps it on.
         if (szType != null && szType.equals("table")) 
         {
            m_bDisplay   = false;
         }
         
         String szObfuscate = xmlDataElement.getBaseAttrValue("Obfuscate");
         if (szObfuscate != null && szObfuscate.equalsIgnoreCase("false")) 
         {
            m_bObfuscate = false;
         }
         
         m_cUiInfo = GroupInfo.readGroups(szScreenId, xmlDataElement);
         
         buildDisplay(xmlLink);
         
         HashMap<String,List<XmlElement>> map = new HashMap<String,List<XmlElement>> ();
         buildDataMap(new LinkedList<XmlElement>(), map, xmlDataElement); // <Object> nodes indexed by role id.
         
         // The rules must be collected before buildScreenData runs, because each data object's
         // required flag is looked up in this map.
         HashMap<String,List<IRule>> mapRules = new HashMap<String, List<IRule>>(); 
         buildRuleMap(mapRules, xmlDataElement);
         
         buildScreenData(szScreenId, map, mapRules);
         
         // keep the rules by role id
         m_cRules.putAll(mapRules);
      }
      else if (!xmlChoice.getBaseName().equalsIgnoreCase("Choice") ) {
         FatalError.throwError(m_cLog, "ScreenChoice", "Don't know how to decode a " + xmlChoice.getBaseName());
      }
      else if (!xmlLink.getBaseName().equalsIgnoreCase("Link") ) {
         FatalError.throwError(m_cLog, "ScreenChoice", "Don't know how to decode a " + xmlLink.getBaseName());
      }
      else if (!xmlDataElement.getBaseName().equalsIgnoreCase("Element") ) {
         FatalError.throwError(m_cLog, "ScreenChoice", "Don't know how to decode a " + xmlDataElement.getBaseName());
      }
   }
   
   
   
   /** @brief Process the contents needed to build the display list.
    */
   
   protected void buildDisplay(XmlElement xmlChoiceItem) throws FileFormatError {
      
      // Traverse the children of the <Link> element ... 
      
      Integer ___STATE = null;
      List<XmlElement> children = xmlChoiceItem.getChildren();
      for(int i = 0; i < children.size(); i++) {
         
         final XmlElement child = children.get(i);
         
         // Reset for every child so a state from an earlier child never carries over.
         ___STATE = IScreenChoice.DISPLAY_NORMAL;
         
         final String szId      = AppXmlUtils.getRequiredAttrV2(child, "ID", m_cLog, "XML Loader", 4); // note: RoleId can be null.
         final String szState   = AppXmlUtils.getRequiredAttrV2(child, "State", m_cLog, "XML Loader", 4);
         
         // A child without State is skipped entirely and adds no entry for its role.
         if (szState == null)
            continue;
         
         if      (szState.equalsIgnoreCase("normal"))   ___STATE = IScreenChoice.DISPLAY_NORMAL;
         else if (szState.equalsIgnoreCase("hidden"))   ___STATE = IScreenChoice.DISPLAY_HIDDEN;
         else if (szState.equalsIgnoreCase("disabled")) ___STATE = IScreenChoice.DISPLAY_HIDDEN; // disabled is treated as hidden
         else {
            StopAppXml.throwError("site.reader.filereadererrors_unknown_attr_value", StopAppXml.getUnknownAttrValueMap(child, "State", szState), "XML Loader", m_cLog);
         }
         
         // A later child with the same ID, or a second child without one, replaces the earlier
         // state.
         if ( szId == null )
         {
            m_cDisplay.put("", ___STATE);
         }
         else
         {
            m_cDisplay.put(szId, ___STATE);
         }   
      }
   }
   
   
   
   /** @brief Process the contents of this choice's <Element> and <ElementData> tree(s).
    * 
    * @param stack          - the <Element> and <ElementData> nodes currently being traversed.
    * @param map            - Contains the <Object> nodes by their RoleID.
    * @param xmlDataElement - the root for iteration. A <Element>, <ElementData> or <Object> node in the sub-tree.
    * 
    * @throws FatalError
    * @throws FileFormatError
    */
   protected void buildDataMap(LinkedList<XmlElement> stack, HashMap<String,List<XmlElement>> map, XmlElement xmlDataElement) throws FatalError, FileFormatError {
      
      // Element and ElementData are containers and are walked recursively, and Object is a leaf.
      // Any other node and its subtree are ignored. Names are compared case-sensitively here.
      if (xmlDataElement.getBaseName().equals("Element") || xmlDataElement.getBaseName().equals("ElementData") ) {
         
         Iterator<XmlElement> i = xmlDataElement.getChildren().iterator();
         // The stack holds the chain of containers above the current node. It is popped on the way
         // back out, so it is empty again when the top call returns.
         stack.addFirst(xmlDataElement);
         
         while (i.hasNext()) {

            final XmlElement child = i.next();  

            buildDataMap(stack, map, child);
         }
         
         stack.removeFirst(); 
      }
      else if (xmlDataElement.getBaseName().equals("Object") ) { // reached a leaf ... 
         
         // Only the first <Roles> child is read. Role elements in any further <Roles> are ignored.
         List<XmlElement> xmlRolesChild    = AppXmlUtils.getByNameV2(xmlDataElement, "Roles", false);
         List<XmlElement> xmlRoleChildren  = null;
         
         if (xmlRolesChild.size() > 0) 
         {
            xmlRoleChildren = AppXmlUtils.getByNameV2(xmlRolesChild.get(0), "Role", false);
         }
         
         // If role id children exist, index this leaf element by the role id.
         //
         int nSize = xmlRoleChildren != null ? xmlRoleChildren.size() : 0; 
         if (nSize != 0) {   
            // An Object listed under several roles is added once per role. It therefore yields one
            // ScreenData per role and can appear more than once in getDataObjects.
            for (int i = 0; i < nSize; i++) {
               final String szRoleId = xmlRoleChildren.get(i).getBaseAttrValue("ID"); // not required.
               String szRoleIdIndex = szRoleId;
               
               // A Role without ID files the object under the empty key, the same as an object
               // with no roles, so it is returned for every role.
               if (szRoleId == null) szRoleIdIndex = "";
               
               List<XmlElement> list = map.get(szRoleIdIndex);
               
               if (list == null) {
                  list = new ArrayList<XmlElement>(); 
                  map.put(szRoleIdIndex, list);
               }
               
               list.add(xmlDataElement);
            }
         }
         else 
         {   
            // Assign this leaf element to the default (0-length) index. 
            
            List<XmlElement> list = map.get("");
            
            if (list == null) 
            {
               list = new ArrayList<XmlElement> ();
               map.put("", list);
            }
               
            list.add(xmlDataElement);
         }
      }
   }
   

   
   /**
    * Copies the rules of the single <Rules> child into mapRules. No <Rules> leaves the map
    * untouched. More than one is reported through StopAppXml.
    */
   protected void buildRuleMap(HashMap<String,List<IRule>> mapRules, XmlElement xmlData) throws FatalError, FileFormatError {
      
      boolean ___DEBUG = m_cLog.isDebugEnabled();
      
      List<XmlElement> rules = AppXmlUtils.getByNameV2(xmlData, "Rules", false);
      if (rules == null || rules.size() < 1) 
      {
         if (___DEBUG) 
         {
            m_cLog.debug("buildRuleMap(HashMap,XmlElement): No \"Rules\" found for this choice.");
         }
      }
      else if (rules.size() > 1) 
      {
         StopAppXml.throwError("common.xml.fileformaterror_too_many_named_child_elements", StopAppXml.getTooManyNamedChildrenMap(xmlData, "Rules", rules.size(), 1), "XML Loader", m_cLog);
      }
      else {
         
         // Process each of the rules ... 
         
         Map<String,List<IRule>> mapRulesTmp = RuleProcessor.processRules(rules.get(0).getChildren());
         
         if (mapRulesTmp == null || mapRulesTmp.size() == 0) {
            if (___DEBUG) {
               m_cLog.debug("buildRuleMap(HashMap,XmlElement): \"RuleProcessor\" returned a null/empty rule map");
            }
         }
         else {
             mapRules.putAll(mapRulesTmp); 
         }
      }
   }
   
   
   
   /** @brief Build the Screen Data object array.
    * 
    * @param szScreenId - id of the screen.
    * @param map        - the leaves as mapped by roles.
    * @param mapRules   - the rules as mapped by roles.
    * 
    * @throws FileFormatError
    */
   protected void buildScreenData(final String szScreenId, final HashMap<String,List<XmlElement>> map, final HashMap<String,List<IRule>> mapRules) throws FileFormatError {
      
      // One ScreenData list is built per role key, in the order the Objects were found.
      Iterator<Map.Entry<String,List<XmlElement>>> iRoleId = map.entrySet().iterator(); // get leaves per role
      
      while (iRoleId.hasNext() != false) {
         
         Map.Entry<String, List<XmlElement>>      mapEntry    = iRoleId.next(); 
         String                                   szRoleId    = mapEntry.getKey();
         List<XmlElement>                         tree        = mapEntry.getValue();
         
         ArrayList<IScreenData> data = new ArrayList<IScreenData>(tree.size());
         Iterator<XmlElement>        i = tree.iterator();
         
         while (i.hasNext() != false) {
            
                 XmlElement t         = i.next();
            final String    szId      = AppXmlUtils.getRequiredAttrV2(t, "ID", m_cLog, "XML Loader", 4);
                 GroupInfo  uiInfo    = GroupInfo.readGroups(szScreenId, t);
                 String     szDisplay = t.getBaseAttrValue("Display");
            // The field is displayed when Display is absent or exactly "normal". Any other value,
            // including "Normal", hides it.
            final boolean   bDisplay   = (szDisplay == null || szDisplay.equals("normal") != false);
            
            // using szRoleId, since rules map indexing is done by role id. 
            final boolean   bRequired  = RuleProcessor.isRequired(szId, szRoleId, mapRules);
            
            data.add(new ScreenData(szId, uiInfo, bRequired, bDisplay));
         }
         
         // Choices without role ids are stored under the empty key.
         
         m_cData.put(szRoleId, data);
      }
   }
   



   /**
    * Builds the choice as seen by the given roles, or returns null when it is hidden for them.
    * Without display states the choice is normal. With role ids, roles that have no state are
    * ignored, and the result stays hidden if none has one. The first state found is taken, a later
    * DISABLED overrides it and a later NORMAL wins outright. For roles {"a","b"} with a hidden and
    * b normal, the result is normal. An empty roleIds array with display states gives null.
    */
   public IScreenChoice getChoice(final String[] roleIds) {
      
      int nDisplayType = IScreenChoice.DISPLAY_NORMAL; // display normally, the default.
      
      if (m_cDisplay.size() > 0 && roleIds != null) 
      {
         nDisplayType = IScreenChoice.DISPLAY_HIDDEN;
         
         for(int i = 0 ; i < roleIds.length; i++) 
         {
            String   szRoleId = roleIds[i];
            Integer  objDisplayType = m_cDisplay.get(szRoleId);         
         
            if (objDisplayType != null) 
            {
               if ( nDisplayType == IScreenChoice.DISPLAY_HIDDEN) 
               {
                  nDisplayType = objDisplayType.intValue();
               }
               else if ( objDisplayType.intValue() == IScreenChoice.DISPLAY_DISABLED ) 
               {
                  nDisplayType = IScreenChoice.DISPLAY_DISABLED;
               } 
               else if ( objDisplayType.intValue() == IScreenChoice.DISPLAY_NORMAL ) 
               {
                  nDisplayType = IScreenChoice.DISPLAY_NORMAL;    // normal display ... no point continuing look for display type.
                  break;
               }
            }
         }
      }
      else if (m_cDisplay.size() > 0) // display types specified, but no role ids given ... use the default entry
      {
         // Without role ids only the entry of a <Link> child with no ID counts. If there is none,
         // the choice is hidden.
         nDisplayType = IScreenChoice.DISPLAY_HIDDEN;
         
         Integer objDisplayType = m_cDisplay.get("");
         if (objDisplayType != null) 
         {
            nDisplayType = objDisplayType.intValue();
         }
      }
      
      ScreenChoiceRole choice = null;
      
      if (nDisplayType != IScreenChoice.DISPLAY_HIDDEN) 
      {
         List<IRule> rules = new ArrayList<IRule>();
         
         // Rules under the empty key come first, then each role's rules in roleIds order. A
         // repeated role id adds its rules again.
         List<IRule> global = m_cRules.get("");
         
         if (global != null) rules.addAll(global);
         
         if (roleIds != null) 
         {
            int iRoles = roleIds.length ;
            for(int i = 0 ; i < iRoles; i++) 
            {
               String   szRoleId = roleIds[i];

               List<IRule> roleCache = m_cRules.get(szRoleId);      
               if (roleCache != null) rules.addAll(roleCache);
            }
         }
         
         // A fresh rules list is passed on each call, so changing one returned choice's list does
         // not touch m_cRules.
         choice = new ScreenChoiceRole(m_szName, m_szDisplay, nDisplayType, m_szTarget, rules, m_cUiInfo, m_bDisplay, m_bObfuscate);
      }
         
      return choice; // may return nothing ... 
   }
   
   
   
   /** @brief Return the (filtered) list of data objects for this choice.
    * 
    * note: if roleIds is null, just return the common data.
    * 
    * @param roleIds - role ids to filter the data by.
    */
   public List<IScreenData> getDataObjects(final String[] roleIds) {
      
      // A new list on each call: common data first, then each role's data in roleIds order.
      // Duplicates are kept. An Object under roles a and b appears twice for {"a","b"}.
      List<IScreenData> data = new LinkedList<IScreenData>();
      
      List<IScreenData> global = m_cData.get("");
      if (global != null) data.addAll(global);
      
      if (roleIds != null) 
      {
         int iRoles = roleIds.length ;
         for(int i = 0 ; i < iRoles; i++) 
         {
            String   szRoleId = roleIds[i];
         
            List<IScreenData> roleData = m_cData.get(szRoleId);   
         
            if (roleData != null) 
            {
               data.addAll(roleData);
            }
         }
      }  
      return data;   
   }
   
   
   
   
   /** @brief Return a collection containing every name from every leaf node.
    *  
    *  @return Set containing the names of the data objects of every role of this choice.
    */
   
   public Collection<String> getAllNames() {
      
      // A set, so a name shared by objects of several roles is listed once.
      HashSet<String> set = new HashSet<String>();
      
      Iterator<List<IScreenData>> i = m_cData.values().iterator(); // List< IScreenData >
      
      while (i.hasNext()) {
         for(IScreenData sd : i.next()) {
            set.add(sd.getName());
         }
      }
      return set;
   }

}
