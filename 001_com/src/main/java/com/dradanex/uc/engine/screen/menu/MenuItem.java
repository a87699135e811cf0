package com.dradanex.uc.engine.screen.menu;

import com.dradanex.uc.engine.api.step.out.IMenu;
import com.dradanex.uc.engine.api.step.out.IMenuItem;
import com.dradanex.uc.engine.screen.movement.ScreenMovement;

import java.util.List;

/**
 * Class representing a single menu item in the Left Navigation Bar.
 * This class keep track of :  name to display, if it disabled or active , use case name to execute
 */
public class MenuItem extends ScreenMovement implements IMenuItem
{
	/**
     * The Serial UID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * This flag hides the one in ScreenMovement, because isActive and setActive here use only this
     * field. It starts false, while the superclass flag starts true.
     */
    private boolean m_bActive;
    private int m_iTargetType;
    /**
     * Null until setSubMenus is called; getSubMenus returns the list as stored.
     */
    private List<IMenu> m_cSubMenus = null;
    
    /**
     * Constructor for MenuItem.
     * 
     */
    public MenuItem()
    {
        // Menu items are always created as JUMP movements, while the no-argument ScreenMovement
        // constructor leaves a movement a CHOICE.
        super(true);
    }
    
    @Override
    public boolean isActive()
    {
        return m_bActive;
    }
    
    @Override
    public void setActive(boolean bActive)
    {
        m_bActive = bActive;
    }
    
    /**
     * Returns the target type of the menu item.
     * 
     * @return The target type.
     */
    @Override
    public int getTargetType()
    {
        return m_iTargetType;
    }
    
    /**
     * Sets the target type of the menu item.
     * 
     * @param iTargetType
     *            The target type.
     */
    public void setTargetType(final int iTargetType)
    {
        m_iTargetType = iTargetType;
    }

	public void setSubMenus(List<IMenu> m_cSubMenus)
	{
		this.m_cSubMenus = m_cSubMenus;
	}
	
	@Override
	public List<IMenu> getSubMenus()
	{
		return m_cSubMenus;
	}
}
