/*
 * Indexes the actor-rule elements of an XML site file by use case and rule ID. The constructor
 * walks every UseCase under the single Blades element. For each use case with one ActorRules
 * element and a non-empty ID, it stores a map of rule ID to ActorRule element under that use case
 * ID. getActorRules later looks these maps up.
 */
package com.dradanex.uc.site.reader.file;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.reader.ReaderFileErrors;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileActorRules
{
   private static Logger m_cLog = LoggerFactory.getLogger(FileActorRules.class);

   /**
    * Maps each use case ID to a map of rule ID to rule element, and a repeated use case ID
    * replaces the earlier entry.
    */
   private Map<String, Map<String, XmlElement>> m_cUseCases = new HashMap<String, Map<String, XmlElement>>();

   protected FileActorRules(final XmlElement data) throws FileFormatError {

      final XmlElement cBlades = AppXmlUtils.getUniqueElementByNameV2(data, "Blades", m_cLog, "XML Loader", 4);
      final List cUseCases = AppXmlUtils.getByNameV2(cBlades, "UseCase", false);

      List cUseCaseRules;
      XmlElement usecase;
      for (Iterator it = cUseCases.iterator(); it.hasNext();) {
         usecase = (XmlElement) it.next();
         final String ucId = usecase.getBaseAttrValue("ID");
         cUseCaseRules = AppXmlUtils.getByNameV2(usecase, "ActorRules", false);
         // A use case without ActorRules is skipped. One without an ID is skipped before its rules
         // are parsed, so errors inside its ActorRules are not reported.
         if (cUseCaseRules.size() == 1) {
            final XmlElement xActorRules = (XmlElement) cUseCaseRules.get(0);
            if (ucId != null && ucId.length() > 0) {
               m_cUseCases.put(ucId, extractActorRules(xActorRules));
            }
         } else if (cUseCaseRules.size() > 1) {
            StopAppXml.throwError("common.xml.fileformaterror_too_many_named_child_elements", StopAppXml.getTooManyNamedChildrenMap(data, "ActorRules",
                  cUseCaseRules.size(), 1), "XML Loader", m_cLog);
         }
      }
   }

   private Map<String, XmlElement> extractActorRules(XmlElement xActorRules) throws FileFormatError
   {
      Map<String, XmlElement> returnRules = new HashMap<String, XmlElement>();
      List aActorRules = xActorRules.getChildren();
      if (aActorRules != null)
      {
         for (Iterator it = aActorRules.iterator(); it.hasNext();)
         {
            XmlElement actorRule = (XmlElement) it.next();
            String actorRuleName = actorRule.getBaseName();
            // Child names are compared with letter case, so only ActorRule is accepted here and
            // any other name is reported as an unknown element.
            if (actorRuleName.equals("ActorRule"))
            {
               String key = AppXmlUtils.getRequiredAttrV2(actorRule, "ID", m_cLog, "XML Loader", 4);
               // A rule ID may appear only once within a use case, but the same ID in two
               // different use cases is allowed.
               if (!returnRules.containsKey(key))
               {
                  returnRules.put(key, actorRule);
               }
               else
               {
                  ReaderFileErrors.throwDuplicateActorRuleId(actorRule, key);
               }
            }
            else
            {
               StopAppXml.throwError("common.xml.fileformaterror_unknown_element", StopAppXml.getUnknownElementMap(xActorRules, actorRule),
                     "XML Loader", m_cLog);
            }
         }
      }
      return returnRules;
   }

   public Map<String, XmlElement> getActorRules(String useCaseName)
   {
      // An unknown use case gives an empty read-only map instead of null.
      Map<String, XmlElement> returnMap = m_cUseCases.get(useCaseName);
      if (returnMap == null)
      {
         returnMap = new HashMap<String, XmlElement>();
      }
      return Collections.unmodifiableMap(returnMap);
   }
}
