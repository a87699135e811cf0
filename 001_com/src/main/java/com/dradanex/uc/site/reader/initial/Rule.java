/*
 * Tests one condition of a start case against a parameter map. The XML element's name picks one of
 * six comparisons, its key attribute names the parameter, and its value attribute, where used,
 * gives the text to compare. Contains, DoesNotContain, Equals and DoesNotEqual fall back to a
 * default attribute when the parameter is absent. Exists and DoesNotExist only ask whether the
 * parameter is present.
 */
package com.dradanex.uc.site.reader.initial;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  
 * <ini:Contains Key="u" Value="ResetMod"/>
 * 
 * Key is a variable, value is a value to be compared
 * 
 */
class Rule
{
    private static Logger m_cLog = LoggerFactory.getLogger(Rule.class);

    private static final int CONTAINS       = 1;
    private static final int DOES_NOT_CONTAIN  = 2;
    private static final int EQUALS         = 3;
    private static final int DOES_NOT_EQUAL    = 4;
    private static final int EXISTS         = 5;
    private static final int DOES_NOT_EXIST    = 6;

    private final int        m_iType;
    private final String     m_szKey;
    private final String     m_szValue;
    /**
     * The result the four value comparisons give when the parameter is missing; it is always false
     * for the two existence checks.
     */
    private final boolean    m_bDefault;
    
    /**
     * cParent is used only to name the enclosing element in the unknown-element error. Element
     * names are matched case-sensitively. Keys are lower-cased, so the map passed to match must
     * use lower-case keys for a rule to see the parameter.
     */
    public Rule(XmlElement cParent, XmlElement elem) throws FileFormatError
    {
        if (elem.getBaseName().equals("DoesNotContain"))
        {
            m_iType     = DOES_NOT_CONTAIN;
            m_szKey     = AppXmlUtils.getRequiredAttrV2(elem, "key", m_cLog, "XML Loader", 4).toLowerCase();
            m_szValue   = AppXmlUtils.getRequiredAttrV2(elem, "value", m_cLog, "XML Loader", 4);
            m_bDefault  = AppXmlUtils.getBooleantAttr(elem, "default", false, m_cLog, "XML Loader", 4);
        }
        else if (elem.getBaseName().equals("Contains"))
        {
            m_iType     = CONTAINS;
            m_szKey     = AppXmlUtils.getRequiredAttrV2(elem, "key", m_cLog, "XML Loader", 4).toLowerCase();
            m_szValue   = AppXmlUtils.getRequiredAttrV2(elem, "value", m_cLog, "XML Loader", 4);
            m_bDefault  = AppXmlUtils.getBooleantAttr(elem, "default", false, m_cLog, "XML Loader", 4);
        }
        else if (elem.getBaseName().equals("DoesNotEqual"))
        {
            m_iType     = DOES_NOT_EQUAL;
            m_szKey     = AppXmlUtils.getRequiredAttrV2(elem, "key", m_cLog, "XML Loader", 4).toLowerCase();
            m_szValue   = AppXmlUtils.getRequiredAttrV2(elem, "value", m_cLog, "XML Loader", 4);
            m_bDefault  = AppXmlUtils.getBooleantAttr(elem, "default", false, m_cLog, "XML Loader", 4);
        }
        else if (elem.getBaseName().equals("Equals"))
        {
            m_iType     = EQUALS;
            m_szKey     = AppXmlUtils.getRequiredAttrV2(elem, "key", m_cLog, "XML Loader", 4).toLowerCase();
            m_szValue   = AppXmlUtils.getRequiredAttrV2(elem, "value", m_cLog, "XML Loader", 4);
            m_bDefault  = AppXmlUtils.getBooleantAttr(elem, "default", false, m_cLog, "XML Loader", 4);
        }
        else if (elem.getBaseName().equals("DoesNotExist"))
        {
            m_iType     = DOES_NOT_EXIST;
            m_szKey     = AppXmlUtils.getRequiredAttrV2(elem, "key", m_cLog, "XML Loader", 4).toLowerCase();
            m_bDefault  = false;
            m_szValue   = null;
        }
        else if (elem.getBaseName().equals("Exists"))
        {
            m_iType     = EXISTS;
            m_szKey     = AppXmlUtils.getRequiredAttrV2(elem, "key", m_cLog, "XML Loader", 4).toLowerCase();
            m_bDefault  = false;
            m_szValue   = null;
        }
        else
        {
            // Every final field must be assigned on this path too, because the compiler cannot
            // tell that the error call does not return.
            m_iType     = -1;
            m_szKey     = null;
            m_szValue   = null;
            m_bDefault  = false;
            FileFormatError.throwUnknownElement(cParent.getBaseName(), elem.getBaseName());
        }
    }
    
    /**
     * Looks up the lower-cased key once, and values are compared case-sensitively. For example,
     * Contains with key "u" and value "Reset" gives true for {u="ResetMod"}, false for
     * {u="resetmod"}, and the default attribute when there is no "u" entry.
     */
    public boolean match(Map<String,String> parms)
    {
        boolean ret = m_bDefault;
        String val = parms.get(m_szKey);
        switch(m_iType)
        {
        case CONTAINS:
            if (val != null)
            {
                ret = ((val.indexOf(m_szValue) != -1) ? true : false);
            }
            // default to defaults.
            break;
            
        case DOES_NOT_CONTAIN:
            if (val != null)
            {
                ret = ((val.indexOf(m_szValue) == -1) ? true : false);
            }
            // default to defaults.
            break;
            
        case EQUALS:
            if (val != null)
            {
                ret = ((val.equals(m_szValue)) ? true : false);
            }
            // default to defaults.
            break;
            
        case DOES_NOT_EQUAL:
            if (val != null)
            {
                ret = ((val.equals(m_szValue)) ? false : true);
            }
            // default to defaults.
            break;
            
        // These two checks ignore m_bDefault entirely, since presence is the whole test.
        case EXISTS:
            ret = (val != null) ? true : false;
            break;

        case DOES_NOT_EXIST:
            ret = (val == null) ? true : false;
            break;

        
        }
        
        return ret;
    }

}
