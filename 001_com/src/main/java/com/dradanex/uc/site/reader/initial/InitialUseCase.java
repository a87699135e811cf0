/*
 * Chooses the use case to start with from a request's parameter map. The cases built from the XML
 * children are sorted once at construction, and getStartUseCase returns the first case whose rules
 * all match, or the default when none does.
 */
package com.dradanex.uc.site.reader.initial;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Picks the start use case: the first case (highest priority first)
 * whose rules all match, otherwise the default use case.
 */
public class InitialUseCase
{
    private final String      m_szDefault;
    private final StartUseCase[]  m_aBlocks;

    public InitialUseCase(String def, List<XmlElement> kids) throws FileFormatError
    {
        m_szDefault = def;
        m_aBlocks = new StartUseCase[kids.size()];
        for (int i=0; i<m_aBlocks.length; i++)
            m_aBlocks[i] = new StartUseCase(kids.get(i));
        // Arrays.sort on objects is stable, so cases of equal priority keep their document order.
        // With priorities 5, 9, 5 the order becomes 9 first, then the two 5s as written.
        if (m_aBlocks.length > 1)
            Arrays.sort(m_aBlocks);    // sorts by priority, highest first
    }
    
    
    public String getStartUseCase(Map<String,String> parms)
    {
        String ret = m_szDefault;
        for (int i=0; i<m_aBlocks.length; i++)
        {
            if (m_aBlocks[i].match(parms))
            {
                ret = m_aBlocks[i].getUsecase();
                break;
            }
        }
        return ret;
    }
    
    /**
     * Lists every use case that can be chosen, the default included; a name used by several cases
     * appears once.
     */
    public Set<String> getStartCases()
    {
        HashSet<String> ret = new HashSet<String>();
        ret.add(m_szDefault);
        for (int i=0; i<m_aBlocks.length; i++)
            ret.add(m_aBlocks[i].getUsecase());
        return ret;
    }
    
}
