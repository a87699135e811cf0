package com.dradanex.uc.engine.api.step.out.data;

import java.util.Collection;

/**
 * A structure data object.
 * <ul>
 * <li><b>{@code getChildren()}</b>
 *  <br/> Gets the children of this data object (i.e. this structure).
 * </ul>
 * 
 *
 * @see IDataObject
 */
public interface IStructureObject extends IDataObject
{
   /**
    * Gets the children of this data object (i.e. this structure).
    * @return The children of this data object (i.e. this structure).
    */
   public Collection<IDataObject> getChildren();
}
