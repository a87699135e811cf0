/*
 * Read-only view of one menu entry. The TARGET_ codes classify what getTarget points at (a
 * submenu, a use case or a URL), and the DISPLAY_ codes say whether the entry shows normally or
 * greyed.
 */
package com.dradanex.uc.site.api.reader;

import com.dradanex.uc.site.api.reader.action.IAttrBean;

import java.util.Collection;

public interface IMenuElement
{
    public static final int TARGET_SUBMENU = 0;

    public static final int TARGET_USECASE = 1;

    public static final int TARGET_URL = 2;

    public static final int DISPLAY_NORMAL = 0;

    public static final int DISPLAY_GREYED = 1;

    public int getTargetType();

    public int getDisplayType();

    public String getText();

    public String getCode();

    public String getTarget();

    public Collection<IAttrBean> getAttributes();

    public int getOrder();

    public String getStyle();

    public String getType();

    public String getSection();

    public boolean isObfuscated();
}
