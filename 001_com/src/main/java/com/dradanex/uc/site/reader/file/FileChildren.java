/*
 * Reads the child use case declarations of an XML site file and keeps them for each parent use
 * case. The constructor walks every UseCase under the single Blades element. For a use case with
 * exactly one Children element, extractChildren turns each entry into a UcChild and stores the
 * list under the parent's ID, which getChildren then returns.
 */
package com.dradanex.uc.site.reader.file;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.site.api.reader.IChildUsecase.Mode;
import com.dradanex.uc.site.api.reader.IChildUsecase.Start;
import com.dradanex.uc.site.reader.UcChild;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileChildren
{

   private static Logger LOGGER = LoggerFactory.getLogger(FileChildren.class);

   final HashMap<String, List<UcChild>> m_cChildren = new HashMap<String, List<UcChild>>();

   protected FileChildren(final XmlElement cFileData) throws FileFormatError {
      final XmlElement cBladesElement = AppXmlUtils.getUniqueElementByNameV2(cFileData, "Blades", LOGGER, "XML Loader", 4);
      ObjectValidator.notNull("cBladesElement", cBladesElement);

      final List cUseCases = AppXmlUtils.getByNameV2(cBladesElement, "UseCase", false);
      ObjectValidator.notNull("cUseCases", cUseCases);

      for (final Iterator it = cUseCases.iterator(); it.hasNext();) {
         final XmlElement cUsecase = (XmlElement) it.next();
         final String szId = cUsecase.getBaseAttrValue("ID");
         final List cKids = AppXmlUtils.getByNameV2(cUsecase, "Children", false);
         ObjectValidator.notNull("cKids", cKids);
         // A use case with no Children element is left out, and more than one is reported through
         // StopAppXml. The ID is not checked, so a use case without one is stored under a null
         // key, and a repeated ID replaces the earlier list.
         if (cKids.size() == 1) {
            final XmlElement xKids = (XmlElement) cKids.get(0);
            extractChildren(szId, xKids);
         } else if (cKids.size() > 1) {
            StopAppXml.throwError("common.xml.fileformaterror_too_many_named_child_elements", StopAppXml
                  .getTooManyNamedChildrenMap(cFileData, "Children", cKids.size(), 1), "XML Loader", LOGGER);
         }

      } // end for()

   } // end FileChildren()




   private void extractChildren(final String szId, final XmlElement cChildren) throws FileFormatError
   {
      final List children = cChildren.getChildren();
      // An empty Children element stores nothing, so getChildren returns null for that use case,
      // just as it does for an unknown one.
      if (children != null && children.size() > 0) {
         final ArrayList cChildArray = new ArrayList(children.size());
         for (final Iterator it = children.iterator(); it.hasNext();) {
            final XmlElement xkid = (XmlElement) it.next();
            // Entries are not checked by element name. The required ID attribute becomes the
            // child's name and the required element text becomes its id.
            final String szChildName = XmlUtils.getRequiredAttrV2(xkid, "ID");
            final String szChildId = XmlUtils.getRequiredValue(xkid);
            final String multiple = xkid.getBaseAttrValue("Multiple");
            final String startup = xkid.getBaseAttrValue("Start");
            final String groupRename = xkid.getBaseAttrValue("GroupRename");
            boolean bMultiple = true;
            // Multiple is true for any value other than false in any letter case, so
            // Multiple="yes" counts as true. Only an absent attribute or false turns it off.
            if (multiple == null || multiple.equalsIgnoreCase("false")) {
               bMultiple = false;
            }

            Start eStart = Start.UNKNOWN;
            // Start accepts auto or manual in any letter case. An absent attribute means MANUAL,
            // and any other value means UNKNOWN.
            if (startup != null && startup.equalsIgnoreCase("auto")) {
               eStart = Start.AUTO;
            } else if (startup != null && startup.equalsIgnoreCase("manual")) {
               eStart = Start.MANUAL;
            } else if (startup == null) {
               eStart = Start.MANUAL;
            }

            Mode eMode = Mode.NONE;
            // GroupRename is matched with letter case: usecase, instance and none map to their
            // modes, and an absent attribute means NONE. Any other value, including None, gives
            // UNKNOWN.
            if (groupRename != null && groupRename.equals("usecase")) {
               eMode = Mode.USECASE;
            } else if (groupRename != null && groupRename.equals("instance")) {
               eMode = Mode.INSTANCE;
            } else if (groupRename != null && groupRename.equals("none")) {
               eMode = Mode.NONE;
            } else if (groupRename != null) {
               eMode = Mode.UNKNOWN;
            }

            final UcChild cChild = new UcChild(szChildName, szChildId, bMultiple, eStart, eMode);

            cChildArray.add(cChild);
         } // end for()
         m_cChildren.put(szId, cChildArray);
      } // end if()
   } // end extractChildren()




   public List<UcChild> getChildren(final String szUsecase)
   {
      return m_cChildren.get(szUsecase);
   } // end getChildren()
} // end class FileChildren
