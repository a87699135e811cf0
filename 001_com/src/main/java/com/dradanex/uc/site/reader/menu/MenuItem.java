package com.dradanex.uc.site.reader.menu;

import com.dradanex.uc.site.api.reader.IMenuElement;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.reader.ActorValidator;
import com.dradanex.uc.site.reader.screen.AttrBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Abstract base class for MenuItem. Used with ActionMenuItem and SubMenuItem
 * where the common but not shared logic can go.
 *
 */
public abstract class MenuItem extends ActorValidator implements IMenuElement {
    /** The field defines what type of menu item this is. */
    protected int m_iTarget = -1;

    /** The class of item to display. */
    protected int m_iDisplay = -1;

    /** The order to show the item in the menu. */
    protected int m_iOrder = Integer.MAX_VALUE;

    /** The display text of the menu item. */
    protected String m_szName = null;

    /** The menu code for the menu item. */
    protected String m_szCode = null;

    /**
     * The data associated with the menu item - either a URL, a use case ID
     * or a menu ID, depending on the target type.
     */
    protected String m_szTarget = null;

    /** The name of the style class that this menu item has. */
    protected String m_szStyle = null;

    /** The name of the style type (for ul and li we can do this) that this menu item has. */
    protected String m_szType = null;

    /** The section of the menu item. */
    protected String m_szSection = null;

    /** do we obfuscate this menu item */
    protected boolean m_bObfuscate = true;

    @Override
    public int getTargetType() {
        return m_iTarget;
    }

    @Override
    public int getDisplayType() {
        return m_iDisplay;
    }

    @Override
    public String getText() {
        return m_szName;
    }

    @Override
    public String getCode() {
        return m_szCode;
    }

    @Override
    public String getTarget() {
        return m_szTarget;
    }

    @Override
    public int getOrder() {
        return m_iOrder;
    }

    @Override
    public String getStyle() {
        return m_szStyle;
    }

    @Override
    public String getType() {
        return m_szType;
    }

    /**
     * Returns the section for this item.
     * @return          The section associated with the menu item.
     */
    @Override
    public String getSection() {
        return m_szSection;
    }

    /*
     * default is obfuscate
     */
    @Override
    public boolean isObfuscated() {
        return m_bObfuscate;
    }

    @Override
    public Collection<IAttrBean> getAttributes() {

        List<IAttrBean> attrs = new ArrayList<>(3);

        if (m_szSection != null) {
            attrs.add(new AttrBean(null, "section", true, m_szSection));
        }

        if (m_szStyle != null) {
            attrs.add(new AttrBean(null, "class", true, m_szStyle));
        }

        if (m_szType != null) {
            attrs.add(new AttrBean(null, "type", true, m_szType));
        }

        return attrs;
    }


}
