package com.dradanex.uc.site.api.reader.action;

import com.dradanex.uc.file.xml.XmlElement;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface IScreenAction extends IBaseAction
{
    /**
     * These codes are the aType values accepted by getLogicForElement below.
     */
    public static final int LOGIC_TYPE_GROUP = 0;

    public static final int LOGIC_TYPE_OBJECT = 1;

    public static final int LOGIC_TYPE_ELEMENT = 2;

    public static final int LOGIC_TYPE_RULE = 3;

    /**
     * Indexed by the LOGIC_TYPE_ codes, so LOGIC_TYPE_NAMES[LOGIC_TYPE_RULE] is "rule"; adding or
     * moving a code means changing this array in the same order.
     */
    public static final String[] LOGIC_TYPE_NAMES =
    {
        "group", "object", "element", "rule"
    };

    public enum Type
    {
        TYPE_UNKNOWN,
        TYPE_XSLT,
        TYPE_XSLT_FRAGMENT,
        TYPE_JSON,
        TYPE_JSON_OBJECT;

        /**
         * Null and unrecognised strings both give TYPE_XSLT, never TYPE_UNKNOWN. Matching ignores
         * case, so "json" gives TYPE_JSON and "Xslt_Fragment" gives TYPE_XSLT_FRAGMENT.
         */
        public static Type decode( final String aString )
        {
            Type cType;
            cType = TYPE_XSLT;

            if( aString != null )
            {
                if( aString.equalsIgnoreCase( "XSLT" ) )
                {
                    cType = TYPE_XSLT;
                }
                else if( aString.equalsIgnoreCase( "XSLT_FRAGMENT" ) )
                {
                    cType = TYPE_XSLT_FRAGMENT;
                }
                else if( aString.equalsIgnoreCase( "JSON" ) )
                {
                    cType = TYPE_JSON;
                }
                else if( aString.equalsIgnoreCase( "JSON_OBJECT" ) )
                {
                    cType = TYPE_JSON_OBJECT;
                }
            }

            return cType;
        }
    }

    public IAttrBean getDisplayName();

    /**
     * Returns an attribute rather than a boolean, so the menu setting may be static or dynamic.
     */
    public IAttrBean hasMenu();

    public IAttrBean getScreenType();

    public IAttrBean getUiClass();

    /**
     * Get all the choices associated with a screen.
     *
     * @param aRoleList A list of roles (so far calculated from all aliases of current actors)
     * @return The list of associated choices
     */
    public List<IScreenChoice> getChoices( String[] aRoleList );
    
    /** Get an individual choice */
    public IScreenChoice getChoice( String[] aRoles, String aChoice );

    /**
     * Get a list of all parameters associated with a choice.
     *
     * @param aRoleList A list of roles (so far calculated from all aliases of current actors)
     * @param aChoice   Optional choice, if null only returns free data
     * @return The list of data associated with the choice (or all the free data if no choice)
     */
    public List<IScreenData> getDataObjects( String[] aRoleList,
                                             String aChoice );

    /** Get all the free default data elements */
    public List<IScreenData> getFreeDataObjects( String[] aRoles );

    /**
     * Return the list of all groups (and actors) associated with this screen. Includes all default
     * elements as well (so empty if no rules).
     */
    public List<IGroupAttrs> getGroupAttrs();

    /** Get any logic associated with a name element */
    public Set<XmlElement> getLogicForElement( int aType,
                                               String aName );

    /** Get every choice */
    public Collection<String> getAllChoices();

    /** Get every data element associated with a choice (or null for free) */
    public Collection<String> getAllDataNames( String aChoice );

    /** Get every data element */
    public Collection<String> getAllDataNames();

    /** Get all attributes for this object. */
    public Collection<IAttrBean> getAttributes();

    /** Get the shortcut for the item. */
    public String getShortcut();
    
    /** Get the shortcut for an item. */
    public String getDynamicShortcut();
}
