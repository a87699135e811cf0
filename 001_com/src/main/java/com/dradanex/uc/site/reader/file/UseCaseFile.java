/*
 * Parses a whole use case file by handing the same root element to one reader per section, then
 * exposes each reader through a getter. The order of construction fixes when each section is
 * parsed. Only the use case section's collected errors are copied into this object's error list.
 * An optional Modules section is read into a map from ID to value.
 */
package com.dradanex.uc.site.reader.file;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.site.reader.ErrorList;

import java.util.HashMap;
import java.util.Map;

/**
 * This provides access to all the data in use case file.
 * It is broken up by section
 */
public class UseCaseFile extends ErrorList
{
    private final XmlElement        m_cFile;
    
    private final FileObjects       m_cObjects;
    private final FileScreens       m_cScreens;
    private final FileDataObjects   m_cDataObjects;
    private final FileSequences     m_cSequences;
    private final FileActorRules    m_cActorRules;
    private final FileUseCase       m_cUseCase;
    private final FileMenu          m_cMenus;
    private final FileChildren      m_cChildren;
    private HashMap<String,String>  m_cModules = new HashMap<String,String>();
    
    
    public UseCaseFile(XmlElement file) throws FileFormatError, FatalError
    {
        m_cFile       = file;
        m_cObjects    = new FileObjects(m_cFile);
        m_cScreens    = new FileScreens(m_cFile);
        m_cDataObjects= new FileDataObjects(m_cFile);
        m_cSequences  = new FileSequences(m_cFile);
        m_cActorRules = new FileActorRules(m_cFile);
        m_cUseCase    = new FileUseCase(m_cFile);
        // Copies the errors FileUseCase gathered for Parameters and Shortcuts so callers can check
        // them on this object; errors from the other section readers are not merged here.
        mergeErrors(m_cUseCase);
        
        
        m_cMenus      = new FileMenu(m_cFile);
        m_cChildren   = new FileChildren(m_cFile);
        
        // Modules is optional. When present, each child needs an ID attribute and a value, and a
        // repeated ID keeps the last value read.
        XmlElement elem = XmlUtils.getUniqueByName(file, "Modules");
        if (elem != null)
        {
            for (XmlElement child : elem.getChildren())
            {
                String id  = XmlUtils.getRequiredAttrV2(child, "ID");
                String val = XmlUtils.getRequiredValue(child);
                m_cModules.put(id, val);
            }
        }
    }
    
    public XmlElement getFile()
    {
        return m_cFile;
    }    
    
    public FileDataObjects getData()
    {
        return m_cDataObjects;
    }
    
    public FileObjects getObjects()
    {
        return m_cObjects;
    }

    public FileSequences getSequences()
    {
        return m_cSequences;
    }

    public FileScreens getScreens()
    {
        return m_cScreens;
    }

    public FileActorRules getActorRules()
    {
        return m_cActorRules;
    }

    public FileUseCase getUseCase()
    {
        return m_cUseCase;
    }

    public FileMenu getMenus()
    {
        return m_cMenus;
    }
    
    public FileChildren getChildren()
    {
        return m_cChildren;
    }

    /**
     * Returns the internal map itself, not a copy, so changes made through it are seen by every
     * later caller.
     */
    public Map<String,String> getModules()
    {
        return m_cModules;
    }
}
