/*
 * Holds one start case: the use case to start, its priority (0 when the attribute is absent), and
 * the rules from its child elements. The case matches only when all of its rules match. compareTo
 * orders cases by descending priority for the sort in InitialUseCase.
 */
package com.dradanex.uc.site.reader.initial;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <ini:Case Usecase="Reset" Priority="">
 * 
 */
class StartUseCase implements Comparable<StartUseCase>
{
    private static Logger m_cLog = LoggerFactory.getLogger(Rule.class);
    
    private final Rule[]        m_aRules;
    private final String        m_szUsecase;
    private final int           m_iPriority;
    
    public StartUseCase(XmlElement elem) throws FileFormatError
    {
        m_szUsecase = AppXmlUtils.getRequiredAttrV2(elem, "Usecase", m_cLog, "XML Loader", 4);
        m_iPriority = AppXmlUtils.getIntAttrV2(elem, "Priority", 0, m_cLog, "XML Loader", 4);
        
        List<XmlElement> kids = elem.getChildren();
        // Every child element is passed to Rule, which reports element names it does not know.
        m_aRules    = new Rule[kids.size()];
        for (int i = 0; i < m_aRules.length; i++)
            m_aRules[i] = new Rule(elem, kids.get(i));
    }
    
    public boolean match(Map<String,String> parms)
    {
        // the rules are "and"ed together
        boolean ret = true;
        // Stops at the first rule that fails; a case with no rules matches every map.
        for (int i=0; ((i<m_aRules.length) && (ret == true)); i++)
        {
            ret = m_aRules[i].match(parms);
        }
        return ret;
    }
    
    public String getUsecase()
    {
        return m_szUsecase;
    }
    
    @Override
    public int compareTo(StartUseCase right)
    {
        // Returns -1 when this priority is higher, so with priorities 2 and 7 the case with 7
        // sorts first; equal priorities give 0.
        int ret = 0;
        if (m_iPriority > right.m_iPriority)
            ret = -1;
        else if (m_iPriority < right.m_iPriority)
            ret = 1;        
        return ret;
    }

}
