/*
 * Builds a command-type action from an XML element and answers whether a caller's roles may use
 * it. The constructor reads the required Name attribute, then passes each child to a helper chosen
 * by the child's name: Roles fills the role set, Cmds the command list, Conditions the
 * reason-to-value map, and Default the default string. Once loading ends, an empty role set marks
 * the action public. isAccessable checks that flag before it compares roles.
 */
package com.dradanex.uc.site.reader.cmd;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.ICmdsAction;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmdAction implements ICmdsAction
{
   private static Logger m_cLog = LoggerFactory.getLogger(CmdAction.class);

   private String m_szName = null;

   private String m_szDefault = null;

   private HashSet<String> m_cRoles = new HashSet<String>();

   private ArrayList<XmlElement> m_cCmds = new ArrayList<XmlElement>();

   private HashMap<String, String> m_cConds = new HashMap<String, String>();

   private boolean m_bIsPublic = false;

   // public methods

   public CmdAction(XmlElement cE) throws FileFormatError
   {
      m_szName = AppXmlUtils.getRequiredAttrV2(cE, "Name", m_cLog, "XML Loader", 4);
      List children = cE.getChildren();
      if (children != null)
      {
         Iterator it = children.iterator();
         while (it.hasNext())
         {
            XmlElement x = (XmlElement) it.next();
            // Child names match in any letter case, so both roles and ROLES are accepted. A
            // repeated Roles element adds to the set, while a repeated Default replaces the
            // earlier value.
            if (x.getBaseName().equalsIgnoreCase("Roles"))
            {
               extractRoles(cE, x);
            }
            else if (x.getBaseName().equalsIgnoreCase("Cmds"))
            {
               extractCmds(x);
            }
            else if (x.getBaseName().equalsIgnoreCase("Conditions"))
            {
               extractCond(x);
            }
            else if (x.getBaseName().equalsIgnoreCase("Default"))
            {
               m_szDefault = AppXmlUtils.getRequiredValue(x, m_cLog, "XML Loader", 4);
            }
            else
            {
               StopAppXml.throwError("common.xml.fileformaterror_unknown_element", StopAppXml.getUnknownElementMap(cE, x), "XML Loader", m_cLog);
            }
         }
      }

      // An action with no Roles element, or whose Roles element has no children, ends up public
      // and open to any caller.
      if (m_cRoles.isEmpty())
      {
         m_bIsPublic = true;
      }
   }

   // private methods

   private void extractRoles(XmlElement cE, XmlElement r) throws FileFormatError
   {
      Iterator it = r.getChildren().iterator();
      while (it.hasNext())
      {
         XmlElement x = (XmlElement) it.next();
         String sRole = AppXmlUtils.getRequiredValue(x, m_cLog, "XML Loader", 4);
         if (m_cLog.isDebugEnabled())
         {
            m_cLog.debug("extractRole - Adding role for action " + m_szName);
         }
         // Duplicate role names collapse into one entry of the set.
         m_cRoles.add(sRole);
      }
   }

   private void extractCmds(XmlElement c)
   {
      List children = c.getChildren();
      // A Cmds element with no children keeps the commands read so far. One with children replaces
      // them, so if there are two non-empty Cmds elements only the last one counts.
      if (children != null && children.size() > 0)
      {
         m_cCmds = new ArrayList<XmlElement>(children.size());
         m_cCmds.addAll(children);
      }
   }

   private void extractCond(XmlElement c) throws FileFormatError
   {
      List children = c.getChildren();
      if (children != null)
      {
         Iterator it = children.iterator();
         while (it.hasNext())
         {
            XmlElement x = (XmlElement) it.next();
            String k = AppXmlUtils.getRequiredAttrV2(x, "Reason", m_cLog, "XML Loader", 4);
            String v = AppXmlUtils.getRequiredValue(x, m_cLog, "XML Loader", 4);
            // Conditions are keyed by their Reason attribute, and a repeated Reason overwrites the
            // earlier value.
            m_cConds.put(k, v);
            if (m_cLog.isDebugEnabled())
            {
               m_cLog.debug("extractCond - Adding condition " + k + " => " + v);
            }
         }
      }
   }

   // public methods - ICmdsAction

   @Override
   public String getName()
   {
      return m_szName;
   }

   @Override
   public int getType()
   {
      return TYPE_CMDS;
   }

   @Override
   public List<XmlElement> getCommands()
   {
      // Callers get a read-only view, and the list itself stays owned by this action.
      return Collections.unmodifiableList(m_cCmds);
   }

   @Override
   public Map<String, String> getConditions()
   {
      return Collections.unmodifiableMap(m_cConds);
   }

   @Override
   public String getDefault()
   {
      return m_szDefault;
   }

   @Override
   public boolean isAccessable(String[] roles)
   {
      boolean b = false;

      // A public action grants access even for null or empty roles. Otherwise at least one caller
      // role must be in the set. For example, roles {"user","guest"} against the set
      // {"admin","user"} give true, while null, an empty array or {"guest"} alone give false.
      if (m_bIsPublic)
      {
         b = true;
      }
      else if ((roles != null && roles.length > 0) && m_cRoles.size() != 0)
      {
         for (int i = 0; roles != null && i < roles.length; i++)
         {
            b |= m_cRoles.contains(roles[i]);
         }
      }
      else
      {
         b = false;
      }
      if (m_cLog.isDebugEnabled())
      {
         if (b)
         {
            m_cLog.debug("isAccessable - Role " + Arrays.toString(roles) + " granted access to action " + m_szName);

         }
         else
         {
            m_cLog.debug("isAccessable - Role " + Arrays.toString(roles) + " denied access to action " + m_szName);

         }
      }
      return b;
   }

} // end class CmdAction
