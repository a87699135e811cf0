package com.dradanex.uc.engine.api.step.out;

import java.util.List;

/**
 * A menu of menu items.
 * <ul>
 * <li><b>{@code getName()}</b>
 *  <br/> The name of this menu.
 * <li><b>{@code getItems()}</b>
 *  <br/> The list of menu items
 * </ul>
 * 
 *
 * @see IMenuItem
 */
public interface IMenu
{
   /**
    * The name of this menu.
    * @return The name of this menu.
    */
   public String getName();

   /**
    * The list of menu items.
    * @return The list of menu items.
    */
   public List<IMenuItem> getItems();
}
