/*
 * Reads the "Blades" section of a use case XML element into lookups keyed by each child's ID
 * attribute. The constructor walks each child, records its ID, and then processChildren sends each
 * element under that child's "Info" element to a handler that fills the matching map. All parsing
 * happens at construction; after that the public getters only read. Missing Blades, ID, Role or
 * required values are handled by the AppXmlUtils and StopAppXml helpers. Content problems in
 * Parameters and Shortcuts are added to the inherited error list, so parsing carries on.
 */
package com.dradanex.uc.site.reader.file;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.site.reader.ErrorList;
import com.dradanex.uc.site.reader.usecase.UseCaseShortcut;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This stores information about the use cases listed under "Blades"
 * in the use case file.
 * The maps are keyed by the use case ID.
 */
public class FileUseCase extends ErrorList
{
    private static Logger m_cLog = LoggerFactory.getLogger(FileUseCase.class);
    
    private final TreeMap<String,Set<String>>    m_cActors      = new TreeMap<String,Set<String>>();
    private final TreeMap<String,Set<String>>    m_cMenus       = new TreeMap<String,Set<String>>();
    private final TreeMap<String,String>         m_cName        = new TreeMap<String,String>();
    /**
     * Holds every ID seen, even those with no Info element, so exists() can be true while the
     * other maps have no entry for that ID.
     */
    private final TreeSet<String>                m_cUseCases    = new TreeSet<String>();
    
    private final TreeMap<String,Boolean>        m_cPersistent  = new TreeMap<String,Boolean>();
    private final TreeMap<String,Set<String>>    m_cParameters  = new TreeMap<String,Set<String>>();
    private final TreeMap<String,Collection<UseCaseShortcut>> m_cShortcuts = new TreeMap<String,Collection<UseCaseShortcut>>();
    
    protected FileUseCase(XmlElement elem) throws FileFormatError
    {
        // Replaces elem with the Blades element found by the unique-element lookup; every later
        // step works on the children of that element.
        elem = AppXmlUtils.getUniqueElementByNameV2(elem, "Blades", m_cLog, "XML Loader", 4);
        
        List<XmlElement> kids = elem.getChildren();
        if (kids != null)
        {
            for (XmlElement child : kids)
            {
                // Each use case child must carry an ID. Duplicate IDs are not rejected, so a later
                // child's entries replace the earlier ones in each map.
                String id = AppXmlUtils.getRequiredAttrV2(child, "ID", m_cLog, "XML Loader", 4);
                processChildren(id, child);
            }
        }
    }

    private void processChildren(String id, XmlElement elem) throws FileFormatError
    {
        // Recorded before the Info lookup so that a use case with no Info element still counts as
        // existing.
        m_cUseCases.add(id);
        elem = XmlUtils.getUniqueByName(elem, "Info");
        if (elem == null)
            return;
        
        List<XmlElement> kids = elem.getChildren();
        if (kids != null)
        {
            for (XmlElement child : kids)
            {
                // Names here are compared ignoring case, unlike the "Param" and "Shortcut" checks
                // further down. Unrecognised children are skipped without an error, and a repeated
                // element of the same kind replaces the earlier entry for this ID.
                if (child.getBaseName().equalsIgnoreCase("Roles"))
                    m_cActors.put(id, getActors(child));
                else if (child.getBaseName().equalsIgnoreCase("Menus"))
                    m_cMenus.put(id, getMenus(child));
                else if (child.getBaseName().equalsIgnoreCase("Name"))
                    m_cName.put(id, AppXmlUtils.getRequiredValue(child, m_cLog, "XML Loader", 4));
                else if (child.getBaseName().equalsIgnoreCase("Persistent"))
                {
                    // Any value other than "true" in any letter case, such as "yes" or "1", is
                    // stored as false.
                    if (AppXmlUtils.getRequiredValue(child, m_cLog, "XML Loader", 4).equalsIgnoreCase("true"))
                        m_cPersistent.put(id, Boolean.TRUE);
                    else
                        m_cPersistent.put(id, Boolean.FALSE);
                }
                else if (child.getBaseName().equalsIgnoreCase("Parameters"))
                    processParameters(id, child);
                else if (child.getBaseName().equalsIgnoreCase("Shortcuts"))
                    processShortcuts(id, child);
            }
        }
    }
    
    /**
     * Collects the value of every child of a Roles element without checking the child names. An
     * empty Roles element is reported as a missing "Role" element through StopAppXml.
     */
    private Set<String> getActors(XmlElement elem) throws FileFormatError
    {
        Set<String> tree = new HashSet<String>();
        
        List<XmlElement> kids = elem.getChildren();
        if ((kids != null) && (kids.size() > 0))
        {
            for (XmlElement child : kids)
                tree.add(AppXmlUtils.getRequiredValue(child, m_cLog, "XML Loader", 4));
        }
        else
            StopAppXml.throwError("common.xml.fileformaterror_missing_element", StopAppXml.getMissingElementMap(elem, "Role"), "XML Loader", m_cLog);

        return tree;
    }

    /**
     * Unlike getActors(XmlElement), an element with no MenuItem children gives an empty set rather
     * than an error. Each MenuItem must carry an ID, and repeated IDs collapse in the set.
     */
    private Set<String> getMenus(XmlElement elem) throws FileFormatError
    {
        Set<String> tree = new HashSet<String>();
        List<XmlElement> kids = AppXmlUtils.getByNameV2(elem, "MenuItem", true);
        if ((kids == null) || (kids.size() <= 0))
            return tree;
            
        for (XmlElement child : kids)
            tree.add(AppXmlUtils.getRequiredAttrV2(child, "ID", m_cLog, "XML Loader", 4));

        return tree;
    }

    /**
     * Returns "" rather than null for an unknown ID or for one with no Name element.
     */
    public String getName(String id)
    {
        String val = m_cName.get(id);
        if (val == null)
            val = "";
        return val;
    }

    /**
     * Returns null when the use case had no Roles element; otherwise it returns a read-only view
     * over the stored set.
     */
    public Set<String> getActors(String id)
    {
        Set<String> tree = m_cActors.get(id);
        if (tree != null)
            tree = Collections.unmodifiableSet(tree);
        return tree;
    }

    /**
     * Never returns null: an ID with no Menus element gets an empty read-only set.
     */
    public Set<String> getMenus(String id)
    {
        Set<String> tree = m_cMenus.get(id);
        if (tree == null)
            tree = new HashSet<String>();
        return Collections.unmodifiableSet(tree);
    }

    public boolean exists(String id)
    {
        return m_cUseCases.contains(id);
    }

    /**
     * A missing Persistent element, or an unknown ID, reads as false.
     */
    public boolean isPersistent(String id)
    {
        Boolean temp = m_cPersistent.get(id);
        if (temp == null)
            temp = Boolean.FALSE;
        return temp.booleanValue();
    }
    
    /**
     * Builds the parameter set for one use case. Empty values and repeats are reported through
     * addError and left out, and so is each child not named exactly "Param". For example, Param
     * values "a", "", "a" keep {"a"} and add two errors. The set is stored even when it ends up
     * empty.
     */
    public void processParameters(String useid, XmlElement elem)
    {
        HashSet<String> set = new HashSet<String>();
        for (XmlElement child : elem.getChildren())
        {
            if (child.getBaseName().equals("Param"))
            {
                String data = XmlUtils.getCleanValue(child);
                if (data.length() == 0)
                    addError("v.blade.usecase.info.parameters.param.empty", new String[][] { { "usecase", useid } });
                else if (set.contains(data))
                    addError("v.blade.usecase.info.parameters.param.unknown", new String[][] { { "usecase", useid }, { "data", data } });
                else
                    set.add(data);
            }
            else
                addError("v.blade.usecase.info.parameters.param.unknown", new String[][] { { "usecase", useid }, { "unknown", child.getBaseName() } });
        }

        m_cParameters.put(useid, set);
    }

    /**
     * Parses each "Shortcut" child into a UseCaseShortcut and keeps them in document order. Each
     * shortcut's own errors are folded into this list with mergeErrors, while other children are
     * reported and skipped.
     */
    public void processShortcuts(String useid, XmlElement elem)
    {
        ArrayList<UseCaseShortcut> list = new ArrayList<UseCaseShortcut>();
        for (XmlElement child : elem.getChildren())
        {
            if (child.getBaseName().equals("Shortcut"))
            {
                UseCaseShortcut t = new UseCaseShortcut(useid, child);
                list.add(t);
                mergeErrors(t);
            }
            else
                addError("v.blade.usecase.info.shortcuts.shortcut.unknown", new String[][] { { "usecase", useid }, { "unknown", child.getBaseName() } });
        }
        
        m_cShortcuts.put(useid, list);
    }
    
    /**
     * Returns the stored set itself, or null when the use case had no Parameters element.
     */
    public Set<String> getParameters(String useid)
    {
        return m_cParameters.get(useid);
    }
    
    /**
     * Returns the stored list itself, or null when no Shortcuts element was seen for the use case.
     */
    public Collection<UseCaseShortcut> getShortcuts(String useid)
    {
        return m_cShortcuts.get(useid);
    }

}
