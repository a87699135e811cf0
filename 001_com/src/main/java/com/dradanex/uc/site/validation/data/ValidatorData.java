/*
 * Gathers, once at construction, the names a data XML element depends on: the text of
 * SQL/Get/Query/Arg children typed data, the text of Param children typed variable under
 * ExternalGet, ExternalList and ExternalTrans, and the msg attribute values of validation-rule
 * children. All names go into one list in that scan order, with duplicates kept, and
 * getDependencies hands that list back. Before a child kind that may occur at most once is read,
 * any extra occurrence is reported through InvalidDataObjectErrorObject.throwError with the
 * counted number.
 */
package com.dradanex.uc.site.validation.data;

import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.site.validation.error.InvalidDataObjectErrorObject;
import com.dradanex.uc.site.validation.error.ValidationErrorObject;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidatorData implements IValidatorData {
    
    /**
     * Passed to every throwError call so that structure errors are logged under this class.
     */
    private static final Logger m_cLogger = LoggerFactory.getLogger(ValidatorData.class);
    
    private final XmlElement m_cElement;
    /**
     * Filled only by the three scans in the constructor; a tag referenced twice appears twice, and
     * an empty list means no references were found.
     */
    private final List<String> m_cDependencies = new LinkedList<>();
    
    /**
     * The order of these calls fixes the order of names in the list: SQL args first, then external
     * params, then msg values.
     */
    public ValidatorData(XmlElement cElement) throws ValidationErrorObject {
        m_cElement = cElement;
        getSqlDependencies();
        getExternalDependencies();
        getMsgDependencies();
    }
    
    /**
     * returns a list of dependent tags
     */
    
    @Override
    public List<String> getDependencies() {
        // Returns the list built by the constructor; nothing is recomputed on each call.
        return m_cDependencies;
    }
    
    /**
     * Processes the SQL/Get tags to determine if anything depends on a data tag
     */
    private void getSqlDependencies() throws ValidationErrorObject {
        List<XmlElement> cSqlList = XmlUtils.getByNameV2(m_cElement, "SQL", false);
        
        // Two or more SQL children break the at-most-one rule; for example, three SQL children are
        // reported with number 3 against max 1.
        if (cSqlList.size() > 1) {
            InvalidDataObjectErrorObject.throwError("validator.data.invalid_data_object_too_many_named_children", 
                    new String[][]{{"object",m_cElement.getBaseName()},
                    {"child","SQL"},{"max","1"},
                    {"number",Integer.toString(cSqlList.size())}}, m_cLogger);
        }
        // Only the first SQL child is read; with no SQL child, no SQL dependencies are added.
        if (cSqlList != null && cSqlList.size() != 0) {
            XmlElement cSql = cSqlList.get(0); 
            List<XmlElement> cGetList = XmlUtils.getByNameV2(cSql, "Get", false);
            if (cGetList.size() > 1) {
                InvalidDataObjectErrorObject.throwError("validator.data.invalid_data_object_too_many_named_children", 
                        new String[][]{{"object",cSql.getBaseName()},
                        {"child","Get"},{"max","1"},
                        {"number",Integer.toString(cGetList.size())}}, m_cLogger);
            }
            // An SQL child without a Get contributes nothing, so the method ends early.
            if (cGetList.size() == 0) {
                return;
            }
            XmlElement cGet = cGetList.get(0);
            List<XmlElement> cQueryList = XmlUtils.getByNameV2(cGet, "Query", false);
            // Every Query under the Get is scanned, and each Arg within it; an Arg counts only if
            // its type attribute is data in any letter case.
            for (XmlElement cQuery : cQueryList) {
                List<XmlElement> cArgList = XmlUtils.getByNameV2(cQuery, "Arg", false);
                for (XmlElement cArg : cArgList) {
                    String szArgType = cArg.getBaseAttrValue("type");
                    // For example, an Arg with type DATA and text custId adds custId, while type
                    // value or a missing type adds nothing.
                    if (szArgType != null && szArgType.equalsIgnoreCase("data")){
                        String szDataTag = cArg.getValue();
                        if (szDataTag != null) {
                            m_cDependencies.add(szDataTag);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Processes the ExternalGet and ExternalTrans tags to determine 
     * if anything depends on a data tag
     */
    private void getExternalDependencies() throws ValidationErrorObject {
        List<XmlElement> cGetList = XmlUtils.getByNameV2(m_cElement, "ExternalGet", false);
        
        // The same at-most-one check as for SQL, applied here to ExternalGet and below to
        // ExternalList and ExternalTrans.
        if (cGetList.size() > 1) {
            InvalidDataObjectErrorObject.throwError("validator.data.invalid_data_object_too_many_named_children", 
                    new String[][]{{"object",m_cElement.getBaseName()},
                    {"child","ExternalGet"},{"max","1"},
                    {"number",Integer.toString(cGetList.size())}}, m_cLogger);
        }

        // no external gets gives an empty param list
        XmlElement cGet = cGetList.isEmpty() ? null : cGetList.get(0);
        List<XmlElement> cQueryList = cGet == null ? new LinkedList<XmlElement>() : XmlUtils.getByNameV2(cGet, "Param", false);
        for (XmlElement cQuery : cQueryList) {
            String szArgType = cQuery.getBaseAttrValue("type");
            // Unlike the SQL Arg check, this match is case-sensitive: only a type of exactly
            // variable adds the Param's value.
            if (szArgType != null && szArgType.equals("variable")){
                String szDataTag = cQuery.getValue();
                if (szDataTag != null) {
                    m_cDependencies.add(szDataTag);
                }
            }
        }
        
        List<XmlElement> cExtListList = XmlUtils.getByNameV2(m_cElement, "ExternalList", false);
        
        if (cExtListList.size() > 1) {
            InvalidDataObjectErrorObject.throwError("validator.data.invalid_data_object_too_many_named_children", 
                    new String[][]{{"object",m_cElement.getBaseName()},
                    {"child","ExternalList"},{"max","1"},
                    {"number",Integer.toString(cExtListList.size())}}, m_cLogger);
        }

        // no external lists gives an empty param list
        XmlElement cExtList = cExtListList.isEmpty() ? null : cExtListList.get(0);
        // Params of ExternalList are read the same way as those of ExternalGet and are added to
        // the same list.
        List<XmlElement> cListParamList = cExtList == null ? new LinkedList<XmlElement>() : XmlUtils.getByNameV2(cExtList, "Param", false);
        for (XmlElement cQuery : cListParamList) {
            String szArgType = cQuery.getBaseAttrValue("type");
            if (szArgType != null && szArgType.equals("variable")){
                String szDataTag = cQuery.getValue();
                if (szDataTag != null) {
                    m_cDependencies.add(szDataTag);
                }
            }
        }
              
        List<XmlElement> cTransList = XmlUtils.getByNameV2(m_cElement, "ExternalTrans", false);
        
        if (cTransList.size() > 1) {
            InvalidDataObjectErrorObject.throwError("validator.data.invalid_data_object_too_many_named_children", 
                    new String[][]{{"object",m_cElement.getBaseName()},
                    {"child","ExternalTrans"},{"max","1"},
                    {"number",Integer.toString(cTransList.size())}}, m_cLogger);
        }

        if (cTransList.isEmpty()) {
            // no external trans to worry about
            return;
        }
             
        XmlElement cTrans = cTransList.get(0);
        // Only the first ExternalTrans is read; its variable Params are added like the other
        // external params.
        List<XmlElement> cParamList = XmlUtils.getByNameV2(cTrans, "Param", false);
        for (XmlElement cParam : cParamList) {
            String szArgType = cParam.getBaseAttrValue("type");
            if (szArgType != null && szArgType.equals("variable")){
                String szDataTag = cParam.getValue();
                if (szDataTag != null) {
                    m_cDependencies.add(szDataTag);
                }
            }
        }
    }
    
    /**
     * Processes the message tags in a data element.
     * Several child tags can carry a msg attribute, so each of them is checked.
     */
    
    private void getMsgDependencies() {
        // Scans direct children only; a null or empty child list adds nothing.
        List<XmlElement> cChildren = m_cElement.getChildren();
        if (cChildren != null && cChildren.size() > 0) {
            for (XmlElement cChild : cChildren) {
                // Only these eight rule names are considered; any other child is ignored even if
                // it has a msg attribute.
                if (cChild.getBaseName().equals("Alpha")
                        ||(cChild.getBaseName().equals("Numeric"))
                        ||(cChild.getBaseName().equals("MinSize"))
                        ||(cChild.getBaseName().equals("MaxSize"))
                        ||(cChild.getBaseName().equals("Invalid"))
                        ||(cChild.getBaseName().equals("RegEx"))
                        ||(cChild.getBaseName().equals("NoSymbols"))
                        ||(cChild.getBaseName().equals("Required"))) {
                    // An empty or absent msg is skipped, so a Required child with msg set to an
                    // empty value adds nothing, while a MinSize child with msg tooShort adds
                    // tooShort.
                    String szTag = cChild.getBaseAttrValue("msg");
                    if (szTag != null && szTag.length() > 0) {
                        m_cDependencies.add(szTag);
                    }
                }
            }
        }       
    }
}
