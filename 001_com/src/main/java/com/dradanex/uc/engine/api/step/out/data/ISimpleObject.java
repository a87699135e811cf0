package com.dradanex.uc.engine.api.step.out.data;

/**
 * An arbitrary data object.  This is used when the ui rendering of this object is unknown.  The UI type is specific on the IUiInfo interface.
 * <ul>
 * <li><b>{@code getValue()}</b>
 *  <br/> The value of this data object.
 * <li><b>{@code isReadOnly()}</b>
 *  <br/> Whether the user is allowed to edit this field.
 * <li><b>{@code isPassword()}</b>
 *  <br/> Whether this string represents a password.
 * </ul>
 * 
 *
 * @see IDataObject
 */
public interface ISimpleObject extends IDataObject
{
   /**
    * The value of this data object.
    * @return The value of this data object.
    */
   public String getValue();
   
   /**
    * Whether the user is allowed to edit this field.
    * @return Whether the user is allowed to edit this field.
    */
   public boolean isReadOnly();

   /**
    * Whether this string represents a password and should be hidden to user's view.
    * @return Whether this string represents a password.
    */
   public boolean isPassword();
}
