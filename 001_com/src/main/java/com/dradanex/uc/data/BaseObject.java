package com.dradanex.uc.data;

import com.dradanex.uc.common.MessageDataUtils;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.access.LocalValues;
import com.dradanex.uc.data.access.PersistentStateValues;
import com.dradanex.uc.data.access.PersistentValues;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.common.DataCache;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>BaseObject</code> is the base class for all use case elements
 * that involve data retrieval, management and/or storage.   Note that
 * use case elements that are presentation only, do not have a data
 * object, only a presentation object.
 *
 * */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseObject
{

    // Values live in an IValues store, optionally mirrored in a per-user DataCache. Without the
    // cache, every read goes to the store.
    private final static Logger m_cLogger = LoggerFactory.getLogger(BaseObject.class);

    // Attributes
    private final BaseObject m_cParent;

    // Naming and caching attributes.
    protected final String m_szBaseName;
    protected final String m_szFullName;
    protected final String m_szI18n;
    protected final String m_szUseCase;
    protected final DataCache m_cCache;

    // Display and value attributes read from the XML definition.
    protected final String m_szDisplay;
    protected final boolean m_bDisplayOnly;
    protected final String m_szDisplayDataType;
    protected final XmlElement m_cExternalGet;
    protected final String m_szValue;

    private final IValues m_cValueStore;

    // Internal objects
    private HashMap<String, BaseObject> m_cChildren = null;
    private List<BaseObject> m_cSortedChildren = null;

    /**
     * Create a populated BaseObject; normally called by the child.
     * <p> Note: If no valueStore is provided during construction the default
     * (determined by Persistent configuration) will be used.
     * Persistent false = LocalValues, true = PersistentStateValues, or
     * PersistentValues when StateAware is false
     * </p>
     *
     * @param cParent           the parent BaseObject for this, use null if just a UsecaseObject
     * @param cValueStore       IValues used to store values for this object (can be null)
     * @param szUseCase         the name of the UsecaseObject
     * @param szName            the name as generated
     * @param cElement          XmlElement that we treat as a cDefinition.
     */
    protected BaseObject(BaseObject cParent, IValues cValueStore, String szUseCase, String szName, XmlElement cElement)
    {
        String szDisplay = null;
        boolean bDisplayOnly = false;
        String szDisplayDataType = null;
        XmlElement cExternalGet = null;
        String szValue = null;

        boolean bPersistent = false;

        boolean bIsSessionData = true;
        boolean bIsVolatile = false;

        if (cElement != null)
        {
            // If a child element appears more than once, the last occurrence wins.
            for (XmlElement cChild : cElement.getChildren())
            {
                String szBaseName = cChild.getBaseName();

                if (szBaseName.equals("Display"))
                {
                    szDisplay = cChild.getValue();
                }
                else if (szBaseName.equals("DisplayDataType"))
                {
                    szDisplayDataType = cChild.getValue();
                }
                else if (szBaseName.equals("DisplayOnly"))
                {
                    bDisplayOnly = processBooleanItem(cChild, false);
                }
                else if (szBaseName.equals("ExternalGet"))
                {
                    cExternalGet = cChild;
                }
                else if (szBaseName.equals("InitialValue"))
                {
                    szValue = cChild.getValue();
                }
                else if (szBaseName.equals("Persistent"))
                {
                    bPersistent = processBooleanItem(cChild, false);
                    // By default, Persistent true selects PersistentValues. With Persistent true
                    // and StateAware="true" the store is PersistentStateValues. With Persistent
                    // false the store is LocalValues whatever StateAware says.
                    bIsSessionData = !bPersistent; // if persistent then will be user stored

                    if (cChild.getBaseAttrValue("StateAware") != null)
                    {
                        bIsSessionData = cChild.getBaseAttrValue("StateAware").equalsIgnoreCase("true");
                    }
                }
                else if (szBaseName.equals("Volatile"))
                {
                    bIsVolatile = processBooleanItem(cChild, false);
                }
            }
        }

        // Assign the attributes
        m_szUseCase = szUseCase;
        // When an element is given, the base name comes only from its Name attribute and is null
        // if that attribute is absent; szName is used only without an element.
        m_szBaseName = cElement != null ? cElement.getBaseAttrValue("Name") : szName;
        m_szFullName = szName;

        m_cParent = cParent;
        // The parent's i18n id is prefixed. For example, parent id "Order" and base name "Total"
        // give "Order.Total". This requires a fully constructed parent.
        m_szI18n = (m_cParent != null) ? m_cParent.m_szI18n + "." + m_szBaseName : m_szBaseName;

        m_szDisplay = szDisplay;
        m_szDisplayDataType = szDisplayDataType;
        m_bDisplayOnly = bDisplayOnly;
        m_cExternalGet = cExternalGet;

        // Volatile true means no cache, so every read goes to the value store or re-runs the
        // external get.
        m_cCache = (bIsVolatile == false) ? new DataCache(szName) : null;
        // The element's own text takes precedence over an InitialValue child.
        m_szValue = null != cElement && null != cElement.getValue() ? cElement.getValue() : szValue;

        if ( null == cValueStore )
        {
            // getName() reads m_szFullName, which is assigned above, so the store must be created
            // after that assignment.
            if ( !bPersistent )
            {
                this.m_cValueStore = new LocalValues(getName());
            }
            else
            {
                if ( bIsSessionData )
                {
                    this.m_cValueStore = new PersistentStateValues(m_szUseCase, getName());
                }
                else
                {
                    this.m_cValueStore = new PersistentValues(m_szUseCase, getName());
                }
            }
        }
        else
        {
            // A store supplied by the caller overrides the Persistent, StateAware and Volatile
            // settings for storage; Volatile still controls caching.
            this.m_cValueStore = cValueStore;
        }
    }

    /**
     * @return a formal name, for use in lookup/storage situations
     * @see #getI18nId()
     */
    public String getName()
    {
        return m_szFullName;
    }

    /**
     * @return the full name for lookup of this element in the i18n
     * mapping
     * @see #getName()
     */
    public String getI18nId()
    {
        return m_szI18n;
    }

    /**
     * get the display value of this data element
     */
    public String getDisplay()
    {
        return ((m_szDisplay != null) ? m_szDisplay : "");
    }

    /**
     * @return the datatype identifier associated with this data
     * element
     */
    public String getDisplayDataType()
    {
        return ((m_szDisplayDataType != null) ? m_szDisplayDataType : "");
    }

    /**
     * Mark if the field is for display only.
     *
     * @return true if Display only.
     */
    public boolean isDisplayOnly()
    {
        return m_bDisplayOnly;
    }

    /**
     * Is the underlying state value local to this instantiation
     *
     * @return true if local only
     */
    public boolean isLocal()
    {
        return (LocalValues.class.isAssignableFrom(m_cValueStore.getClass()));
    }

    /**
     * @return true if we are storing the generated value rather than computing
     * it each time
     */
    public boolean nonVolatile()
    {
        return m_cCache != null;
    }

    /**
     * Get the name of the usecase that configured this object
     *
     * @return Usecase Name
     */
    public String getUsecase()
    {
        return m_szUseCase;
    }

    /**
     * store an object in the underlying persistence mechanism
     *
     * @param szId name of the object
     * @param cObj
     */
    protected void storeValue(String szId, Object cObj)
    {
        m_cValueStore.store(szId, cObj);
        if (nonVolatile())
        {
            UserInfo cUser = Session.getUser();
            // The cache is keyed by the current session user, so the same id keeps a separate
            // cached value per user.
            m_cCache.set(cUser, szId, cObj);
        }
    }

    /**
     * @param szId
     * @return value from the persistence mechanism
     * @throws FatalError
     */
    protected Object retrieveValue(String szId)
        throws FatalError
    {
        Object cObject = null;

        UserInfo cUser = Session.getUser();

        if (nonVolatile())
        {
            cObject = m_cCache.get(cUser, szId);

            // Only a non-null cache entry counts as a hit. Absent values are re-read from the
            // store on every call.
            if (cObject != null)
            {
                return cObject;
            }
        }

        cObject = m_cValueStore.retrieve(szId);
        if (nonVolatile())
        {
            m_cCache.set(cUser, szId, cObject);
        }

        return cObject;
    }

    /**
     * Remove a field's value from the underlying persistence mechanism
     *
     * @param szId
     */
    protected void deleteValue(String szId)
    {
        UserInfo cUser = Session.getUser();

        m_cValueStore.delete(szId);
        if (nonVolatile())
        {
            m_cCache.remove(cUser, szId);
        }
    }

    /**
     * @param szId
     * @return whether an entry for the field exists
     */
    protected boolean valueExists(String szId)
    {
        return m_cValueStore.exists(szId);
    }

    /**
     * typesafe wrapper for the use case object storage
     *
     * @param szKey
     * @return value from the persistence mechanism typed as a String
     * @throws FatalError
     */
    protected String retrieveString(String szKey)
        throws FatalError
    {
        Object cObj = retrieveValue(szKey);
        String szStr = null;
        if (cObj != null)
        {
            if (cObj instanceof String)
            {
                szStr = (String) cObj;
            }
            else
            {
                // A stored non-String value is a fatal error; an absent value reads as "".
                FatalError.throwError(m_cLogger, "retrieveString", "Object " + szKey + " is not a string.");
            }
        }
        else
        {
            szStr = "";
        }

        return szStr;
    }

    /**
     * typesafe wrapper for the use case object storage
     *
     * @param szKey
     * @param iArg
     */
    protected void storeInt(String szKey, int iArg)
    {
        // An absent value later reads back as 0 through retrieveInt, which cannot be told apart
        // from a stored 0.
        storeValue(szKey, new Integer(iArg));
    }

    /**
     * typesafe wrapper for the use case object storage
     *
     * @param szKey
     * @return value from the persistence mechanism typed as a int
     */
    protected int retrieveInt(String szKey)
    {
        int iStore = 0;

        Object cObj = retrieveValue(szKey);
        if (cObj != null)
        {
            if (cObj instanceof Integer)
            {
                iStore = ((Integer) cObj).intValue();
            }
            else
            {
                FatalError.throwError(m_cLogger, "retrieveInt", "Object " + szKey + " is not a integer.");
            }
        }

        return iStore;
    }

    /**
     * either run the external get or return what's in the element's value
     *
     * @return the string value of this data element
     */
    public String getStringValue()
    {
        UserInfo cUser = Session.getUser();
        IApplicationInfo cApp = Session.getApp();

        // A cached "value" shadows everything below, including the external get. setValue writes
        // this same cache entry.
        if (nonVolatile())
        {
            Object cValue = m_cCache.get(cUser, "value");
            if (cValue != null)
            {
                return cValue.toString();
            }
        }

        String szValue = "";

        if (m_cExternalGet != null)
        {
            // Do the external data retrieval
            ArrayList cList = m_cExternalGet.getChildren();
            String szClassName = null;
            String szMethod = null;
            ArrayList cParams = new ArrayList();

            for (int iIndex = 0; iIndex < cList.size(); iIndex++)
            {
                XmlElement cItem = (XmlElement) cList.get(iIndex);
                String szName = cItem.getBaseName();

                if (szName.equals("Name"))
                {
                    szClassName = AppXmlUtils.getRequiredValue(cItem, m_cLogger, "Data Management", 4);
                }
                else if (szName.equals("Method"))
                {
                    szMethod = AppXmlUtils.getRequiredValue(cItem, m_cLogger, "Data Management", 4);
                }
                else if (szName.equals("Param"))
                {
                    // Table-cell params are resolved against the stored tableValues before the
                    // arguments are built.
                    cParams.add(convertTableParameter(cItem));
                }
            }

            List cArgs = XmlArgHelper.getArg(cParams, m_szUseCase);

            Set cReturnSet = new HashSet();
            cReturnSet.add(String.class);

            try
            {
                ActiveUsecase cActive = ActiveUsecase.activeInstance();
                ObjectValidator.notNull("cActive", cActive);

                szValue = (String) cApp.getExtClass().call(cActive.getUsecase(), szClassName, szMethod, cArgs, cReturnSet,
                    Session.getRequest(), Session.getResponse());
            }
            catch (Exception e)
            {
                // When the call fails, szValue stays "" and that empty string is cached below like
                // a real result.
                m_cLogger.error("Error processing external call: " + e.getMessage(), e);
            }
        }
        else
        {
            if (valueExists("value"))
            {
                szValue = retrieveString("value");
            }
            else
            {
                szValue = m_szValue;
            }

            if (szValue == null)
            {
                szValue = "";
            }
        }

        if (nonVolatile())
        {
            // The value is cached for this user, so a non-volatile external get runs once until
            // the entry is replaced or removed.
            m_cCache.set(cUser, "value", szValue);
        }

        return szValue;

    }

    /**
     * @return true if this field needs user interaction
     */
    public boolean hasValue()
    {
        boolean bValue = false;

        // Answers "Do I need to display an input field?", not "is there a user-defined
        // value?"; to read an existing value call getStringValue().

        if (nonVolatile())
        {
            // A volatile object has no stored state to report, so only an external get makes it
            // true.
            bValue = (valueExists("value") || valueExists("selected"));
        }

        return bValue || (m_cExternalGet != null);
    }

    /**
     * Set the value associated with this data object.
     *
     * @param szValue
     * @return true if the value was successfully stored
     */
    public boolean setValue(String szValue)
    {
        storeValue("value", szValue);
        return true;
    }

    /**
     * Determines whether the boolean value in the cElement parameter is true/false.
     *
     * @param cElement  an XmlElement to examine
     * @param bDefault  default value of the field
     * @return a boolean value
     */
    protected static boolean processBooleanItem(XmlElement cElement, boolean bDefault)
    {
        String szValue = cElement.getValue();
        boolean bValue = bDefault;

        if (szValue != null)
        {
            // Only "true", in any case, gives true; any other non-null text gives false rather
            // than the default.
            bValue = szValue.equalsIgnoreCase("true");
        }

        return bValue;
    }

    /**
     * Parses the BigDecimal value in the cElement parameter.
     *
     * @param cElement an XmlElement to examine
     * @return a BigDecimal, or null if it could not be parsed
     */
    protected static BigDecimal processBigDecimalItem(XmlElement cElement)
    {
        String szValue = cElement.getValue();
        BigDecimal cValue = null;

        if (szValue != null)
        {
            try
            {
                cValue = new BigDecimal(szValue);
            }
            catch (NumberFormatException nfe)
            {
                // A problem occurred. Default of 'null' applies.
            }
        }

        return cValue;
    }

    /**
     * Parses the int value in the cElement parameter.
     *
     * @param cElement an XmlElement to examine
     * @return an int, or -1 if it could not be parsed
     */
    protected static int processPositiveIntItem(XmlElement cElement)
    {
        String szValue = cElement.getValue();
        int iValue = -1;

        if (szValue != null)
        {
            try
            {
                // Negative numbers parse as well, so a configured -1 cannot be told apart from
                // missing or invalid text.
                iValue = Integer.parseInt(szValue);
            }
            catch (NumberFormatException nfe)
            {
                // A problem occurred. Default of -1 applies.
            }
        }

        return iValue;
    }

    /**
     * Presentation elements that have a msg associated with them will have an entry in their XML
     * element with attribute msg="MessageID for Attribute".  However, some elements do not have msg
     * attributes set in the XML.  In this case, return the pre-defined message built from the
     * message type and the base name.
     *
     * @param elem the XmlElement that we are trying to find a message for
     * @param t    the default message type- typically a capitalized type of the class extending from
     *             BaseObject
     * @return the String of the message key
     */
    protected String getMessageId(XmlElement elem, MessageDataUtils.Type t)
    {
        String msgId = null;

        // Does the element exist?
        if (elem != null)
        {
            msgId = elem.getBaseAttrValue("msg");
        }

        // Does the msg attribute not exist?
        if (msgId == null || msgId.length() == 0)
        {
            msgId = MessageDataUtils.buildMsgId(t, m_szBaseName);
        }
        return msgId;
    }

    /**
     * Validate the data.  This can be implemented by inheriting classes but is optional.
     *
     * @param szData data that is being validated
     * @throws ValidationError        if the data does not match the specifications
     * @throws FileFormatError        if the XML information is in a bad format, this should be caught
     *                                during the Validation Phase
     * @throws FatalError             if a general exception occurs
     */
    public void validateData(String szData)
        throws ValidationError, FileFormatError, FatalError
    {
    }

    /**
     * Set the values for the TableModel instance
     *
     * @param cTableData Table Model
     */
    public void setTableValues(Map<Object, Object> cTableData)
    {
        // Remove the key 0 (Header Row).  Header row is used only for display.
        Map<String, Object> cTableValues = new HashMap<String, Object>(cTableData.size());
        Object cValue;
        Object cKey;

        for (Map.Entry<Object, Object> cEntry : cTableData.entrySet())
        {
            cKey = cEntry.getKey();
            cValue = cEntry.getValue();
            // Only Integer 0 is the header row; other keys are stored under their toString(), so
            // key 3 becomes "3".
            if (cKey.equals(new Integer(0)) == false)
            { // We don't want the header row.
                cTableValues.put(cKey.toString(), cValue);
            }
        }
        storeValue("tableValues", cTableValues);
    }

    /**
     * Presentation elements may contain Param elements that contain variable table cells.
     * Until such cells have been set, a token value should be used.  If the value is set,
     * the token should be replaced by the value.
     *
     * @param cElement XmlElement for the parameter's Param set.
     * @return Update Parameter Set XmlElement
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected XmlElement convertTableParameter(XmlElement cElement)
    {
        XmlElement cReturnElement = cElement;

        if (cElement.getBaseName().equals("Param"))
        {
            String szType = cElement.getBaseAttrValue("type");
            // Params without a type, or typed static, pass through unchanged.
            if (szType == null || szType.equals("static"))
                return cReturnElement;

            String szValue = null;

            if (valueExists("tableValues"))
            {
                Map<String, Object> cTableValues = (Map) retrieveValue("tableValues");
                // The param's text is the lookup key into tableValues, and the stored cell values
                // must be Strings.
                szValue = (String) cTableValues.get(cElement.getValue());

                if (szValue != null)
                {
                    // A resolved cell becomes a new static element. The original element is
                    // returned unchanged when the cell has not been set.
                    XmlElement cEle = new XmlElement();
                    cEle.addAttribute(new XmlAttribute("type", "static"));
                    cEle.setValue(szValue);
                    cReturnElement = cEle;
                }
            }
        }
        return cReturnElement;
    }

    /**
     * Add a child data element
     *
     * @param cChild
     */
    protected void addChild(BaseObject cChild)
    {
        ObjectValidator.notNull("cChild", cChild);

        if (m_cChildren == null)
        {
            m_cChildren = new HashMap<String, BaseObject>();
            m_cSortedChildren = new LinkedList<BaseObject>();
        }
        // A repeated name replaces the map entry, but the ordered list keeps both children.
        m_cChildren.put(cChild.getName(), cChild);
        m_cSortedChildren.add(cChild);
    }

    /**
     * @return all the children
     */
    public Collection<BaseObject> getChildren()
    {
        // Returns null until the first child is added; otherwise children come in the order they
        // were added.
        return m_cSortedChildren;
    }

    /**
     * Get the handle to a particular Child
     *
     * @param szChildName
     * @return the child
     */
    public BaseObject getChild(String szChildName)
    {
        ObjectValidator.notNull("szChildName", szChildName);
        return (m_cChildren != null) ? m_cChildren.get(szChildName) : null;
    }

    public abstract int compareTo(Object cObj)
        throws DatabaseError, PageExpiredException, FileFormatError, FatalError;

}
