package com.dradanex.uc.engine.api.step.out;

import com.dradanex.uc.engine.api.step.out.data.IDataObject;

import java.util.List;
import java.util.Set;

/**
 * A movement within the use case step.
 * <ul>
 * <li><b>{@code getName()}</b>
 *  <br/> The name or display text.
 * <li><b>{@code getValue()}</b>
 *  <br/> The value associated with this movement.
 * <li><b>{@code isJump()}</b>
 *  <br/> Whether this movement stems from a shortcut jump.
 * <li><b>{@code isActive()}</b>
 *  <br/> Finds out if this movement points to the current pageKey.
 * <li><b>{@code getDataObjects()}</b>
 *  <br/> The data objects related to this movement if it was movement shortcut selected (search).
 * <li><b>{@code getActions()}</b>
 *  <br/> The ways this data object may be manipulated (movement is a read-only type)
 * <li><b>{@code isDisplay()}</b>
 *  <br/> Whether this movement option is basic informational display only, in case of arrow cursor is needed.
 * <li><b>{@code isObfuscated()}</b>
 *  <br/> Whether the display text of this component was obfuscated (a real but hidden option).
 * </ul>
 * 
 *
 */
public interface IMovement extends IUiElement
{
   /**
    * The actual name or code of this movement (not i18n'd). This is what should be displayed to the user. 
    * @return The actual name or code of this movement (not i18n'd).
    */
   public String getName();
 
   /**
    * The value associated with this movement. This is the value sent back to the server when selected by a user.
    * @return The value associated with this movement.
    */
   public String getValue();

   /**
    * Whether this movement stems from a shortcut jump.
    * @return Whether this movement stems from a shortcut jump.
    */
   public boolean isJump();

   /**
    * Finds out if this movement points to the current pageKey.
    * @return if this movement points to the current page key.
    */
   public boolean isActive();

   /**
    * Whether this movement option is basic informational display only, in case of arrow cursor is needed.
    * @return Whether this movement option is basic informational display only, in case of arrow cursor is needed.
    */
   public boolean isDisplay();

   /**
    * Whether the display characteristics of this component were obfuscated (a real but hidden option).
    * @return Whether the display characteristics of this component were obfuscated (a real but hidden option).
    */
   public boolean isObfuscated();
   
   /**
    * The data objects related to this movement if it was movement shortcut selected (search).
    * @return The data objects related to this movement if it was movement shortcut selected (search).
    */
   public List<IDataObject> getDataObjects();

   /**
    * The action codes available for this movement.
    * @return The action codes available for this movement.
    */
   public Set<String> getActions();
}
