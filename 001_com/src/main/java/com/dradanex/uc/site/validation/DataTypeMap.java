/*
 * Builds a lookup from data name to DataType for one use case, read from its XML data elements.
 * Structures add their own entry plus one per nested child under a dotted name. References are
 * resolved through the referenced use case. Lists are classed as single or multiple by their
 * Selection child. Validators query the finished map with get or exists.
 */
package com.dradanex.uc.site.validation;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;

import java.util.List;
import java.util.TreeMap;

// --------------------------------------------------------------------------
/**
 * Data type map of the UC.
 */
public class DataTypeMap
   {
   private final String m_szUsecase;
   /**
    * TreeMap keeps names sorted; a repeated name keeps the last type put under it.
    */
   private final TreeMap<String, DataType> m_cData = new TreeMap<>();

   // ---------------------------------------------------------------------------
   public DataTypeMap(IUseCases cAll, IUseCase cCase)
      {
      ObjectValidator.notNull("cAll", cAll);
      ObjectValidator.notNull("cCase", cCase);
      // The id is kept only for toString.
      m_szUsecase = cCase.getId();
      List<XmlElement> cList = cCase.getDataElements();
      // Top-level data has no parent, so its names carry no prefix.
      addChildren(cAll, null, cList);
      // Added after the declared data, so these two fixed SimpleString entries override any
      // declared item of the same name.
      m_cData.put("sorrisoLanguage", DataType.SimpleString);
      m_cData.put("sorrisoCountry", DataType.SimpleString);
      }

   // ---------------------------------------------------------------------------
   private void addChildren(IUseCases cAll, String szParent, List<XmlElement> cChildren)
      {
      ObjectValidator.notNull("cAll", cAll);
      ObjectValidator.notNull("cList", cChildren);
      for (XmlElement cData : cChildren)
         {
         String szType = cData.getBaseName();
         ObjectValidator.notNull("szType", szType);
         String szFullName = cData.getBaseAttrValue("Name");
         ObjectValidator.notNull("szFullName", szFullName);
         // Nested names are built from the parent path, e.g. Structure "addr" with a SimpleString
         // child "zip" gives "addr" as Structure and "addr.zip" as SimpleString.
         if (szParent != null)
            {
            szFullName = szParent + "." + szFullName;
            }
         if (szType.equals("Structure"))
            {
            m_cData.put(szFullName, DataType.Structure);
            // The structure's own entry is put before its children are added.
            processStructureChildren(cAll, szFullName, cData);
            }
         else if (szType.equals("Reference"))
            {
            // A reference takes the type of the item it points to, not a Reference type.
            DataType eType = processReference(cAll, cData);
            m_cData.put(szFullName, eType);
            }
         else if (szType.equals("List"))
            {
            // A list with no Selection child counts as single selection.
            boolean single = true;
            List<XmlElement> cChildren1 = cData.getChildren();
            for (XmlElement cChild : cChildren1)
               {
               if (cChild.getBaseName().equals("Selection"))
                  {
                  String szName = cChild.getBaseAttrValue("type");
                  if (szName.equals("multiple"))
                     {
                     single = false;
                     }
                  // Only the first Selection child is read; later ones are ignored.
                  break;
                  }
               }
            if (single)
               {
               m_cData.put(szFullName, DataType.List_single);
               }
            else
               {
               m_cData.put(szFullName, DataType.List_mutli);
               }
            }
         else
            {
            // Any other element name goes through DataType.decode and may give Unknown.
            DataType eType = DataType.decode(szType);
            m_cData.put(szFullName, eType);
            }
         }
      }

   // ---------------------------------------------------------------------------
   private DataType processReference(IUseCases cAll, XmlElement cReference)
      {
      // Stays Unknown when the target use case is absent or has no top-level data item named
      // TargetObject.
      DataType eType = DataType.Unknown;
      ObjectValidator.notNull("cAll", cAll);
      ObjectValidator.notNull("cReference", cReference);
      List<XmlElement> cRef1 = cReference.getChildren();
      String szTargetUc = null;
      String szTargetName = null;
      for (XmlElement cElement : cRef1)
         {
         String szName = cElement.getBaseName();
         ObjectValidator.notNull("szName", szName);
         if (szName.equals("UseCase"))
            {
            // If UseCase or TargetObject appears more than once, the last value wins.
            szTargetUc = cElement.getValue();
            }
         else if (szName.equals("TargetObject"))
            {
            szTargetName = cElement.getValue();
            }
         }
      ObjectValidator.notNull("szTargetUc", szTargetUc);
      ObjectValidator.notNull("szTargetName", szTargetName);
      IUseCase cTarget = cAll.getUseCase(szTargetUc);
      if (cTarget != null)
         {
         List<XmlElement> cData = cTarget.getDataElements();
         ObjectValidator.notNull("cData", cData);
         // Only the target's top-level data elements are searched, so a target nested inside a
         // structure is not found and gives Unknown.
         for (XmlElement cDataObj : cData)
            {
            String szType = cDataObj.getBaseName();
            String szName = cDataObj.getBaseAttrValue("Name");
            ObjectValidator.notNull("szType", szType);
            ObjectValidator.notNull("szName", szName);
            if (szName.equals(szTargetName))
               {
               if (szType.equals("Reference"))
                  {
                  // A reference to another reference is resolved recursively until a concrete type
                  // is reached.
                  eType = processReference(cAll, cDataObj);
                  break;
                  }
               else if (szType.equals("List"))
                  {
                  eType = listType(cDataObj);
                  break;
                  }
               else
                  {
                  eType = DataType.decode(szType);
                  break;
                  }
               }
            }
         }
      return eType;
      }

   // ---------------------------------------------------------------------------
   private DataType listType(XmlElement cList)
      {
      // Same rule as addChildren: the first Selection decides, "multiple" gives List_mutli,
      // anything else or no Selection gives List_single.
      for (XmlElement cChild : cList.getChildren())
         {
         if (cChild.getBaseName().equals("Selection"))
            {
            return cChild.getBaseAttrValue("type").equals("multiple") ? DataType.List_mutli : DataType.List_single;
            }
         }
      return DataType.List_single;
      }

   // ---------------------------------------------------------------------------
   private void processStructureChildren(IUseCases cAll, String szParentName, XmlElement cStructure)
      {
      ObjectValidator.notNull("cAll", cAll);
      ObjectValidator.notNull("cStructure", cStructure);
      XmlElement cChildren = null;
      // Only the first Children element is used; a structure without one adds only its own entry.
      List<XmlElement> cChildren1 = cStructure.getChildren();
      for (XmlElement cChild : cChildren1)
         {
         String szName = cChild.getBaseName();
         ObjectValidator.notNull("szName", szName);
         if (szName.equals("Children"))
            {
            cChildren = cChild;
            break;
            }
         }
      if (cChildren != null)
         {
         List<XmlElement> cList = cChildren.getChildren();
         addChildren(cAll, szParentName, cList);
         }
      }

   // ---------------------------------------------------------------------------
   public boolean exists(String szAttName)
      {
      return m_cData.containsKey(szAttName);
      }

   // ---------------------------------------------------------------------------
   public DataType get(String szName)
      {
      // Returns null for undeclared names; with a TreeMap in natural order, a null name throws
      // NullPointerException.
      return m_cData.get(szName);
      }

   // ---------------------------------------------------------------------------
   @Override
   public String toString()
      {
      // Produces "id:count", e.g. a use case "orders" with five entries gives "orders:5".
      StringBuilder cSb = new StringBuilder();
      cSb.append(m_szUsecase).append(":");
      cSb.append(m_cData.size());
      return cSb.toString();
      }
   }
