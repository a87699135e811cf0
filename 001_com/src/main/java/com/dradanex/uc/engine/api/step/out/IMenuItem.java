package com.dradanex.uc.engine.api.step.out;

import java.util.List;

/**
 * A menu item.
 * <ul>
 * <li><b>{@code getSubMenus()}</b>
 *  <br/> Sub menu list.
 * <li><b>{@code getTargetType()}</b>
 *  <br/> 0 = Submenu, 1 = Use case jump, 2 = URL
 * <li><b>{@code isActive}</b>
 *  <br/> Whether the page this movement will lead to is currently active
 * </ul>
 * 
 *
 * @see IMenu
 */
public interface IMenuItem extends IMovement
{
   /**
    * The target type is a submenu.
    */
   public static final int TARGET_SUBMENU = 0;
   
   /**
    * The target type is a use case.
    */
   public static final int TARGET_USECASE = 1;
 
   /**
    * The target type is a URL.
    */
   public static final int TARGET_URL = 2;
   
   /**
    * The target type of this menu item (one of the TARGET_x values).
    * @return The target type of this menu item.
    */
   public int getTargetType();
   
   /**
    * Whether this submenu item is currently active.
    * @return Whether this submenu item is currently active.
    */
   public boolean isActive();

   /**
    * Sub menus of this menu item.
    * @return Sub menus of this menu item.
    */
   public List<IMenu> getSubMenus();
}
