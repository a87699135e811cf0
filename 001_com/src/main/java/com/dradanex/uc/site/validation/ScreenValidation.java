/*
 * Checks every screen of the current use case: its declaration, grouped attributes, displayed data
 * and navigation choices. Each check reports errors through an ErrorPath that is pushed and popped
 * as the walk goes from use case to screen, data, navigation, group and attribute, so an error
 * records where it was found. The screen, choice and data object being checked are kept in fields
 * shared by the check methods, so each check relies on process or its caller setting them first.
 * The actor roles are read once per process call and passed to every screen query.
 */
package com.dradanex.uc.site.validation;

import com.dradanex.uc.site.api.reader.IChildUsecase;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.IGroupAttrs;
import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.site.api.reader.action.IScreenChoice;
import com.dradanex.uc.site.api.reader.action.IScreenData;
import com.dradanex.uc.site.validation.error.ErrorPath;
import com.dradanex.uc.site.validation.error.ErrorPathEnum;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// --------------------------------------------------------------------------
/**
 * Validates the screens
 */
public class ScreenValidation extends BaseValidation
   {
   /**
    * Location stack used to build each error; levels are pushed on entry and popped on exit.
    */
   private final ErrorPath m_cPath = new ErrorPath();
   private IScreenAction m_cScreen = null;
   private IScreenChoice m_cChoice = null;
   private IScreenData m_cData = null;
   /**
    * Actor roles of the current use case as an array, set by getUCRoles at the start of process.
    */
   private String[] m_aRoles = null;
   
   // ---------------------------------------------------------------------------
   public ScreenValidation(IUseCases cAll, Collection<IValidationError> cErrors)
      {
      super(cAll, cErrors);
      }
   
   // ---------------------------------------------------------------------------
   private void getUCRoles()
      {  
      // Copies the actor set into an array in the set's iteration order; an empty set gives an
      // empty array.
      Set<String> cRoles = m_cCurrentUc.getActors();
      Iterator<String> iter = cRoles.iterator();
      m_aRoles = new String[cRoles.size()];
      int i = 0;
      while (iter.hasNext())
         {
         m_aRoles[i] = iter.next();
         i++;
         }
      }
      
   // ---------------------------------------------------------------------------
   @Override
   public void process()
      {
      // Roles must be read before the screen loop because every screen query takes them.
      getUCRoles();
      m_cPath.push(ErrorPathEnum.USE_CASE, m_cCurrentUc.getId());
      List<String> cScreens = m_cCurrentUc.getScreens();
      for (String szScreen : cScreens)
         {
         // The cast relies on each listed screen name naming an IScreenAction; any other action
         // throws ClassCastException.
         m_cScreen = (IScreenAction)m_cCurrentUc.getAction(szScreen);
         m_cPath.push(ErrorPathEnum.SCREEN, szScreen);
         // The four checks run in this order for every screen, each reading m_cScreen.
         checkScreenDeclaration();
         checkGroups();
         checkDisplayData();
         checkNavigationElements();
         }
      }

   // ---------------------------------------------------------------------------
   private void checkDisplayData()
      {
      List<IScreenData> cData = m_cScreen.getFreeDataObjects(m_aRoles);
      for (IScreenData cDataObj : cData)
         {
         String szName = cDataObj.getName();
         // Set before the checks below, which read the current data object from this field.
         m_cData = cDataObj;
         m_cPath.push(ErrorPathEnum.DATA, szName);
         // Reports the name if it is neither a data item nor a child use case.
         checkDisplayDataObject();
         IChildUsecase cChild = m_cCurrentUc.getChild(szName);
         // A child use case gets the child-only UI rules and skips the attribute check used for
         // plain data.
         if (cChild != null)
            {
            checkChildUiInfo();
            continue;
            }
         // Names that are neither child nor data were already reported and get no attribute check.
         DataType eDataType = m_cCurrentDm.get(szName);
         if (eDataType != null)
            {
            Collection<IAttrBean> cAtts = m_cData.getUiInfo().getAttributes();
            checkUiInfo(cAtts, "v.blade.usecase.screen.display.data.attr.unknown", "v.blade.usecase.screen.display.data.attr.invalid");
            }
         }
      m_cPath.pop(ErrorPathEnum.DATA);
      }
   
   // ---------------------------------------------------------------------------
   private void checkNavigationElements()
      {
      // Each choice's own UI attributes are checked, then the data objects bound to that choice
      // name.
      List<IScreenChoice> cChoices = m_cScreen.getChoices(m_aRoles);
      for (IScreenChoice cChoice : cChoices)
         {
         m_cChoice = cChoice;
         m_cPath.push(ErrorPathEnum.NAVIGATION, cChoice.getName());
         Collection<IAttrBean> cAtt1 = m_cChoice.getUiInfo().getAttributes();
         checkUiInfo(cAtt1, "v.blade.usecase.screen.nav.attr.unknown", "v.blade.usecase.screen.nav.attr.invalid");
         List<IScreenData> cNavData = m_cScreen.getDataObjects(m_aRoles, cChoice.getName());
         for (IScreenData cNavObj : cNavData)
            {
            m_cData = cNavObj;
            m_cPath.push(ErrorPathEnum.DATA, cNavObj.getName());
            // Navigation data must be a data item; unlike displayed data, a child use case name is
            // not accepted here.
            checkNavigationDataObject();
            Collection<IAttrBean> cAttrs = m_cData.getUiInfo().getAttributes();
            checkUiInfo(cAttrs, "v.blade.usecase.screen.nav.data.attr.unknown", "v.blade.usecase.screen.nav.data.attr.invalid");
            }
         m_cPath.pop(ErrorPathEnum.DATA);
         }
      m_cPath.pop(ErrorPathEnum.NAVIGATION);
      }
   
   // ---------------------------------------------------------------------------
   private void checkScreenDeclaration()
      {
      // A missing screen type is reported, but the remaining declaration checks still run.
      if (m_cScreen.getScreenType() == null)
         {
         m_cErrors.add(m_cPath.createError("v.blade.usecase.screen.type.invalid", null));
         }
      Collection<IAttrBean> cAtt = m_cScreen.getAttributes();
      checkUiInfo(cAtt, "v.blade.usecase.screen.attr.unknown", "v.blade.usecase.screen.attr.invalid");
      String szShortcut = m_cScreen.getShortcut();
      if (szShortcut != null)
         {
         // A static shortcut must name a shortcut known to the whole use case set.
         IShortcut cShortcut = m_cAll.getShortcut(szShortcut);
         if (cShortcut == null)
            {
            addError(m_cPath.createError("v.blade.usecase.screen.shortcut", szShortcut));
            } 
         else
            {
            Set<String> cParams = cShortcut.getParams();
            if (cParams != null)
               {
               for (String szParam : cParams)
                  {
                  DataType eType = m_cCurrentDm.get(szParam);
                  // Each shortcut parameter must be a data item of one of these six types; an
                  // undeclared parameter gives null, which matches none, so it is reported with
                  // the text "null".
                  if ((eType != DataType.ComplexString) && (eType != DataType.DisplayString) && (eType != DataType.List_single) && (eType != DataType.Number)
                        && (eType != DataType.SimpleString) && (eType != DataType.URLString))
                     {
                     addError(m_cPath.createError("v.blade.usecase.screen.shortcut.data", String.valueOf(eType)));
                     }
                  }
               }
            }
         }
      String szDynShort = m_cScreen.getDynamicShortcut();
      if (szDynShort != null)
         {
         // A dynamic shortcut names a data item of the current use case.
         DataType eType = m_cCurrentDm.get(szDynShort);
         if (eType == null)
            {
            addError(m_cPath.createError("v.blade.usecase.screen.dynamicshortcut.unknown", szDynShort));
            } 
         else if ((eType != DataType.ComplexString) && (eType != DataType.DisplayString) && (eType != DataType.List_single) && (eType != DataType.Number)
               && (eType != DataType.SimpleString))
            {
            addError(m_cPath.createError("v.blade.usecase.screen.dynamicshortcut.type", eType.toString()));
            }
         }
      }

   // ---------------------------------------------------------------------------
   private void checkGroups()
      {
      List<IGroupAttrs> cGroups = m_cScreen.getGroupAttrs();
      for (IGroupAttrs cGroup : cGroups)
         {
         // Null groups and groups without an attribute map are skipped.
         if (cGroup != null)
            {
            Map<String, Collection<IAttrBean>> cGroupAtts = cGroup.getAttributes();
            if (cGroupAtts != null)
               {
               Set<Map.Entry<String, Collection<IAttrBean>>> cEntries = cGroupAtts.entrySet();
               for (Map.Entry<String, Collection<IAttrBean>> cEntry : cEntries)
                  {
                  String szGroupName = cEntry.getKey();
                  Collection<IAttrBean> cAtt2 = cEntry.getValue();
                  // Each group name is pushed only around its own attribute check.
                  m_cPath.push(ErrorPathEnum.GROUP, szGroupName);
                  checkUiInfo(cAtt2, "v.blade.usecase.screen.group.attr.unknown", "v.blade.usecase.screen.group.attr.invalid");
                  m_cPath.pop(ErrorPathEnum.GROUP);
                  }
               }
            }
         }
      }
   
   // ---------------------------------------------------------------------------
   private void checkDisplayDataObject()
      {
      String szAttName = m_cData.getName();
      DataType eData = m_cCurrentDm.get(szAttName);
      IChildUsecase cChild = m_cCurrentUc.getChild(szAttName);
      if ((eData == null) && (cChild == null))
         {
         m_cErrors.add(m_cPath.createError("v.blade.usecase.screen.display.data.unknown", szAttName));
         }
      }
   
   // ---------------------------------------------------------------------------
   private void checkNavigationDataObject()
      {
      String szAttName = m_cData.getName();
      DataType eData = m_cCurrentDm.get(szAttName);
      if (eData == null)
         {
         m_cErrors.add(m_cPath.createError("v.blade.usecase.screen.nav.data.unknown", null));
         }
      }
   
   // ---------------------------------------------------------------------------
   private void checkChildUiInfo()
      {
      IReaderUiInfo cInfo = m_cData.getUiInfo();
      Collection<IAttrBean> cAtts = cInfo.getAttributes();
      IAttrBean cSection = cInfo.getUiSection();
      IAttrBean cType = cInfo.getUiType();
      IAttrBean cClass = cInfo.getStyle();
      IAttrBean cOrder = cInfo.getOrder();
      // The count treats section, type, style and order as part of the attributes; whatever
      // remains after subtracting them is an extra attribute.
      int nCount = cAtts.size();
      if (cSection != null)
         {
         // Child can't have a section
         m_cErrors.add(m_cPath.createError("v.blade.usecase.screen.display.data.child.section", null));
         nCount--;
         }
      if (cType != null)
         {
         // Child can't have a uitype
         m_cErrors.add(m_cPath.createError("v.blade.usecase.screen.display.data.child.type", null));
         nCount--;
         }
      if (cClass != null)
         {
         // Child can't have a class
         m_cErrors.add(m_cPath.createError("v.blade.usecase.screen.display.data.child.class", null));
         nCount--;
         }
      if (cOrder != null)
         {
         // An order is allowed on a child
         nCount--;
         }
      // E.g. three attributes with a section and an order set leaves one, so both a section error
      // and this error are added.
      if (nCount > 0)
         {
         m_cErrors.add(m_cPath.createError("v.blade.usecase.screen.display.data.child.attr", null));
         }
      }
   
   // ---------------------------------------------------------------------------
   /**
    * Checks the non-static UI attributes of a screen, group, navigation or display data object.
    * 
    * @param cData Attributes to check, may be null.
    * @param szInUnknown Rule used when an attribute refers to unknown data.
    * @param szInvalid Rule used when an attribute refers to data of an unsupported type.
    */
   private void checkUiInfo(Collection<IAttrBean> cData, String szInUnknown, String szInvalid)
      {
      // Navigation may not have UI info so need to check for NULL
      if (cData != null)
         {
         for (IAttrBean cDataObj : cData)
            {
            // Static attributes hold literal values and are skipped; a non-static value names a
            // data item.
            if (!cDataObj.isStatic())
               {
               String szName = cDataObj.getName();
               String szValue = cDataObj.getValue();
               m_cPath.push(ErrorPathEnum.ATTRIBUTE, szName);
               // The attribute's value, not its name, is looked up in the data map.
               DataType eDataType = m_cCurrentDm.get(szValue);
               if (eDataType == null)
                  {
                  m_cErrors.add(m_cPath.createError(szInUnknown, szValue));
                  }
               else if ((eDataType != DataType.ComplexString) && (eDataType != DataType.DisplayString) && (eDataType != DataType.List_single) && (eDataType != DataType.List_mutli)
                     && (eDataType != DataType.Number) && (eDataType != DataType.SimpleString) && (eDataType != DataType.URLString))
                  {
                  m_cErrors.add(m_cPath.createError(szInvalid, eDataType.toString()));
                  }
               }
            }
         m_cPath.pop(ErrorPathEnum.ATTRIBUTE);
         }
      }
   }
