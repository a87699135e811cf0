/*
 * Holds a menu's display name and its list of items, both set by callers; the no-argument
 * constructor leaves both null.
 */
package com.dradanex.uc.engine.screen.menu;

import com.dradanex.uc.engine.api.step.out.IMenu;
import com.dradanex.uc.engine.api.step.out.IMenuItem;

import java.util.List;

/**
 * A named menu holding a list of menu items.
 */
public class Menu implements IMenu
{
    private String m_szName;
    private List<IMenuItem> m_cItems;

    public Menu()
    {
    }

    public Menu(String szName)
    {
        m_szName = szName;
    }

    @Override
    public String getName()
    {
        return m_szName;
    }

    @Override
    public List<IMenuItem> getItems()
    {
        // Returns the stored list itself, so it is null until setItems is called and is the same
        // list that was passed in.
        return m_cItems;
    }

    public void setItems(List<IMenuItem> cItems)
    {
        m_cItems = cItems;
    }

    public void setName(String szName)
    {
        m_szName = szName;
    }
}
