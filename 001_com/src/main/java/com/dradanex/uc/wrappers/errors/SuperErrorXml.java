/*
 * Represents an XML file-format error as a message key plus a map of named string parameters,
 * which the constructor both passes to FileFormatError and keeps in its own fields. A logger and
 * subsystem name can be attached later through setters. Each get...Map helper builds the parameter
 * map for one kind of error from an XmlElement's base name and its start and end lines, turning
 * numbers into strings. Each helper pairs by name with one of the key constants, and a subclass
 * passes the key, the map and a message to the protected constructor. convertArgs offers a second
 * way to build such a map, from a two-column string array.
 */
package com.dradanex.uc.wrappers.errors;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * A generic XML file format error carrying a message key and its parameter values.
 */
public class SuperErrorXml extends FileFormatError
{
    private static final long serialVersionUID = -6800636976692411476L;

    /**
     * Public int codes numbered 1 through 5; no field of this class holds one, so a level is not
     * stored with the error object.
     */
    public static final int STEP_ERROR = 1;
    public static final int SESSION_ERROR = 2;
    public static final int APP_ERROR = 3;
    public static final int STOP_APP = 4;
    public static final int FATAL_ERROR = 5;
    /**
     * Starts false and is exposed only through isLogged.
     */
    private boolean m_bLogged = false;
    /**
     * Reads this class's own key field, so a later setKey call changes what is returned here.
     */
    @Override
    public String getKey() {
        return m_szKey;
    }

    public void setKey(String szKey) {
        m_szKey = szKey;
    }

    /**
     * Returns the stored map itself, not a copy, so a caller that edits it changes this error's
     * parameters.
     */
    @Override
    public Map<String, String> getValues() {
        return m_cValues;
    }

    /**
     * Stores the reference as given without copying; passing null makes getValues return null.
     */
    public void setValues(Map<String, String> cValues) {
        m_cValues = cValues;
    }

    /**
     * Kept alongside the values handed to the superclass so that the setters can change what
     * getKey and getValues report.
     */
    private String m_szKey = null;
    private Map<String, String> m_cValues = null;

    public Logger getLogger() {
        return m_cLogger;
    }

    public void setLogger(Logger cLogger) {
        this.m_cLogger = cLogger;
    }

    public String getSubsystem() {
        return m_szSubsystem;
    }

    public void setSubsystem(String szSubsystem) {
        this.m_szSubsystem = szSubsystem;
    }

    /**
     * Left null unless setLogger or setSubsystem is called; no other method in this class reads
     * these two fields.
     */
    private Logger m_cLogger = null;

    private String m_szSubsystem = null;

    /**
     * Message lookup keys, each meant to go with the get...Map helper of matching name; the last
     * two keys fall under a different prefix from the rest.
     */
    public static final String TOO_MANY_NAMED_CHILDREN_KEY = "common.xml.fileformaterror_too_many_named_child_elements";
    public static final String TOO_MANY_CHILD_ELEMENTS_KEY = "common.xml.fileformaterror_too_many_child_elements";
    public static final String MISSING_ATTRIBUTE_KEY = "common.xml.fileformaterror_missing_attribute";
    public static final String BAD_BOOLEAN_ATTR_KEY = "common.xml.fileformaterror_bad_boolean_attribute";
    public static final String UNEXPECTED_ELEMENT_KEY = "common.xml.fileformaterror_unexpected_element";
    public static final String UNKNOWN_ELEMENT_KEY = "common.xml.fileformaterror_unknown_element";
    public static final String MISSING_VALUE_KEY = "common.xml.fileformaterror_missing_value";
    public static final String BAD_VALUE_KEY = "common.xml.fileformaterror_bad_value";
    public static final String BAD_INT_ATTRIBUTE_KEY = "common.xml.fileformaterror_bad_int_attribute";
    public static final String TOO_MANY_WITH_ATTRIBUTE_KEY = "common.xml.fileformaterror_too_many_with_attribute";
    public static final String MISSING_ELEMENT_KEY = "common.xml.fileformaterror_missing_element";
    public static final String TOO_FEW_CHILDREN_KEY = "common.xml.fileformaterror_too_few_children";
    public static final String NO_ELEMENT_WITH_ID_ATTRIBUTE_KEY = "common.xml.fileformaterror_no_element_with_id_attribute";
    public static final String UNKNOWN_ATTR_VALUE_KEY = "site.reader.filereadererrors_unknown_attr_value";
    public static final String INVALID_DATA_OBJECT_VALUE_KEY = "site.reader.filereadererrors_invalid_data_object";

    /**
     * Protected, so only subclasses and classes in the same package can construct one; the map is
     * stored by reference, not copied.
     */
    protected SuperErrorXml(String szMsg, String szKey, Map<String, String> cValues)
    {
        super(szMsg, szKey, cValues);
        m_szKey = szKey;
        m_cValues = cValues;

    }

    /**
     * Converts an array of key/value pairs into a map.
     */
    protected static Map<String, String> convertArgs(final String[][] szArgs)
    {
        // A null array gives an empty map rather than null. For example,
        // {{"count","3"},{"max","2"}} becomes {count=3, max=2}.
        Map<String, String> cArgs = new HashMap<>();
        if (szArgs != null)
        {
            for (int i = 0; i < szArgs.length; i++)
            {
                // A later row with the same key overwrites an earlier one, and each row needs at
                // least two entries or indexing throws.
                cArgs.put(szArgs[i][0], szArgs[i][1]);
            }
        }
        return cArgs;
    }

    public boolean isLogged()
    {
        return m_bLogged;
    }

    /**
     * Six entries, with numbers as decimal text: kid "item", count 5 and max 3 give count="5" and
     * max="3". The parent entry and both line entries come from elemIn, which must not be null.
     */
    static public Map<String, String> getTooManyNamedChildrenMap(XmlElement elemIn, String kid, int count, int max)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("kid", kid);
        params.put("count", String.valueOf(count));
        params.put("max", String.valueOf(max));
        params.put("parent", elemIn.getBaseName());
        params.put("firstline", String.valueOf(elemIn.getStartLine()));
        params.put("lastline", String.valueOf(elemIn.getEndLine()));
        return params;
    }
    /**
     * Same as the named-children map minus the kid entry, so the message can only report a total
     * count against max.
     */
    static public Map<String, String> getTooManyChildrenMap(XmlElement elemIn, int count, int max)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("count", String.valueOf(count));
        params.put("max", String.valueOf(max));
        params.put("parent", elemIn.getBaseName());
        params.put("firstline", String.valueOf(elemIn.getStartLine()));
        params.put("lastline", String.valueOf(elemIn.getEndLine()));
        return params;
    }
    static public Map<String, String> getMissingAttributeMap(XmlElement elemIn, String attr)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("element", elemIn.getBaseName());
        params.put("attribute", attr);
        params.put("firstline", String.valueOf(elemIn.getStartLine()));
        params.put("lastline", String.valueOf(elemIn.getEndLine()));
        return params;
    }
    static public Map<String, String> getBadBooleanAttrMap(XmlElement elemIn, String attr, String val)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("element", elemIn.getBaseName());
        params.put("attribute", attr);
        params.put("value", val);
        params.put("firstline", String.valueOf(elemIn.getStartLine()));
        params.put("lastline", String.valueOf(elemIn.getEndLine()));
        return params;
    }
    /**
     * Records start and end lines for both parent and child, so the message can point at either
     * one; expectedListIn is passed through unchanged as one string.
     */
    static public Map<String, String> getUnexpectedElementMap(XmlElement parent, XmlElement child, String expectedListIn)
    {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("parentname", parent.getBaseName());
        params.put("childname", child.getBaseName());
        params.put("expected", expectedListIn);
        params.put("parentstart", String.valueOf(parent.getStartLine()));
        params.put("parentend", String.valueOf(parent.getEndLine()));
        params.put("childstart", String.valueOf(child.getStartLine()));
        params.put("childend", String.valueOf(child.getEndLine()));

        return params;
    }
    /**
     * Same entries as the unexpected-element map except that there is no expected list.
     */
    static public Map<String, String> getUnknownElementMap(XmlElement parent, XmlElement child)
    {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("parentname", parent.getBaseName());
        params.put("childname", child.getBaseName());
        params.put("parentstart", String.valueOf(parent.getStartLine()));
        params.put("parentend", String.valueOf(parent.getEndLine()));
        params.put("childstart", String.valueOf(child.getStartLine()));
        params.put("childend", String.valueOf(child.getEndLine()));

        return params;
    }
    static public Map<String, String> getMissingValueMap(final XmlElement elemIn)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("element", elemIn.getBaseName());
        params.put("firstline", String.valueOf(elemIn.getStartLine()));
        params.put("lastline", String.valueOf(elemIn.getEndLine()));
        return params;
    }
    /**
     * The value entry is read from the element itself with getValue rather than passed in; a null
     * value is allowed because HashMap accepts null values.
     */
    static public Map<String, String> getBadValueMap(XmlElement elemIn)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("element", elemIn.getBaseName());
        params.put("value", elemIn.getValue());
        params.put("firstline", String.valueOf(elemIn.getStartLine()));
        params.put("lastline", String.valueOf(elemIn.getEndLine()));
        return params;
    }
    static public Map<String, String> getBadIntAttributeMap(XmlElement elemIn, String name, String bad_value)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("element", elemIn.getBaseName());
        params.put("name", name);
        params.put("value", bad_value);
        params.put("firstline", String.valueOf(elemIn.getStartLine()));
        params.put("lastline", String.valueOf(elemIn.getEndLine()));
        return params;
    }

    /**
     * The line entries come from the parent, since the duplicated children are named only by the
     * childname string.
     */
    static public Map<String, String> getTooManyWithAttributeMap(XmlElement parent, String childname, String attr)
    {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("child", childname);
        params.put("parent", parent.getBaseName());
        params.put("attribute", attr);
        params.put("firstline", String.valueOf(parent.getStartLine()));
        params.put("lastline", String.valueOf(parent.getEndLine()));
        return params;
    }
    /**
     * The missing element is given only by name, so the line entries describe the parent that
     * should have contained it.
     */
    static public Map<String, String> getMissingElementMap(XmlElement parent, String missing)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("element", missing);
        params.put("parent", parent.getBaseName());
        params.put("firstline", String.valueOf(parent.getStartLine()));
        params.put("lastline", String.valueOf(parent.getEndLine()));
        return params;
    }
    /**
     * Mirrors the too-many-children map with min in place of max; for example, 1 child against a
     * minimum of 2 gives count="1" and min="2".
     */
    static public Map<String, String> getTooFewChildrenMap(XmlElement parent, int children, int min)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("parent", parent.getBaseName());
        params.put("count", String.valueOf(children));
        params.put("min", String.valueOf(min));
        params.put("firstline", String.valueOf(parent.getStartLine()));
        params.put("lastline", String.valueOf(parent.getEndLine()));
        return params;
    }
    /**
     * The element passed as child supplies both the parent entry and the line entries, while
     * element, attribute and value come from the string arguments.
     */
    static public Map<String, String> getNoElementWithIdAttributeMap(XmlElement child, String name, String attr, String attrval)
    {
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("element", name);
        params.put("attribute", attr);
        params.put("value", attrval);
        params.put("parent", child.getBaseName());
        params.put("firstline", String.valueOf(child.getStartLine()));
        params.put("lastline", String.valueOf(child.getEndLine()));
        return params;
    }
    /**
     * Carries no element name, only the attribute, its value and the element's line span.
     */
    static public Map<String, String> getUnknownAttrValueMap(XmlElement child, String attr, String attrval)
    {
        HashMap<String, String> params = new HashMap<String,String>();
        params.put("attribute", attr);
        params.put("value", attrval);
        params.put("firstline", String.valueOf(child.getStartLine()));
        params.put("lastline", String.valueOf(child.getEndLine()));
        return params;
    }
    /**
     * Only the object name and the parent's line span are stored.
     */
    static public Map<String, String> getInvalidDataObjectValueMap(XmlElement parent, String objectName)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("objectname", objectName);
        params.put("firstline", String.valueOf(parent.getStartLine()));
        params.put("lastline", String.valueOf(parent.getEndLine()));
        return params;
    }

}
