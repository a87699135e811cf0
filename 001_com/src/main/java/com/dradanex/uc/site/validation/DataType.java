/*
 * Names the kinds of data a use case can declare, each with a display name that toString returns.
 * decode turns an XML element name into a constant. The two list constants share the display name
 * "List", so their text alone does not tell them apart.
 */
package com.dradanex.uc.site.validation;

// --------------------------------------------------------------------------
public enum DataType
   {
   Unknown("Unknown"),
   Chart("Chart"),
   ComplexString("ComplexString"),
   DisplayString("DisplayString"),
   File("File"),
   Image("Image"),
   /**
    * Single- and multiple-selection lists are separate constants so callers can allow one and
    * reject the other.
    */
   List_single("List"),
   List_mutli("List"),
   Number("Number"),
   SimpleString("SimpleString"),
   Structure("Structure"),
   Table("Table"),
   Table2("Table2"),
   Tag("Tag"),
   Tree("Tree"),
   URLString("URLString"),
   WorkflowItem("WorkflowItem");

   /**
    * Display name returned by toString and used as the argument of type errors.
    */
   private final String m_szType;

   // ---------------------------------------------------------------------------
   private DataType(String szType)
      {
      m_szType = szType;
      }

   // ---------------------------------------------------------------------------
   public static DataType decode(String szType)
      {
      // Unmatched names give Unknown; there is no branch for "List", so "List" also decodes to
      // Unknown, and DataTypeMap resolves lists itself from their Selection child.
      DataType eType = Unknown;
      // szType must not be null because equals is called on it; matching is exact and
      // case-sensitive.
      if (szType.equals("Chart"))
         {
         eType = Chart;
         }
      else if (szType.equals("ComplexString"))
         {
         eType = ComplexString;
         }
      else if (szType.equals("DisplayString"))
         {
         eType = DisplayString;
         }
      else if (szType.equals("File"))
         {
         eType = File;
         }
      else if (szType.equals("Image"))
         {
         eType = Image;
         }
      else if (szType.equals("Number"))
         {
         eType = Number;
         }
      else if (szType.equals("SimpleString"))
         {
         eType = SimpleString;
         }
      else if (szType.equals("Structure"))
         {
         eType = Structure;
         }
      else if (szType.equals("Table"))
         {
         eType = Table;
         }
      else if (szType.equals("Table2"))
         {
         eType = Table2;
         }
      else if (szType.equals("Tag"))
         {
         eType = Tag;
         }
      else if (szType.equals("Tree"))
         {
         eType = Tree;
         }
      else if (szType.equals("URLString"))
         {
         eType = URLString;
         }
      else if (szType.equals("WorkflowItem"))
         {
         eType = WorkflowItem;
         }
      return eType;
      }

   // ---------------------------------------------------------------------------
   @Override
   public String toString()
      {
      return m_szType;
      }
   }
