package com.dradanex.uc.engine.api.step.out.data;

/**
 * A checkbox data object
 * <ul>
 * <li><b>{@code isGrouped()}</b>
 *  <br/> Whether this is grouped with other check boxes.
 * <li><b>{@code getGroupName()}</b>
 *  <br/> Accesses the name of this checkbox's partial group.
 * </ul>
 * 
 *
 * @see ISimpleObject
 */
public interface IOptionObject extends ISimpleObject
{
   /**
    * Whether this is grouped with other check boxes (more than itself).
    * @return Whether this is grouped with other check boxes.
    */
   public boolean isGrouped();
   
   /**
    * Accesses the name of this checkbox's partial group.
    * @return The name of this checkbox's partial group.
    */
   public String getGroupName();
}
