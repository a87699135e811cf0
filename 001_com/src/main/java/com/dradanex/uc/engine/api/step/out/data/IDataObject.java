package com.dradanex.uc.engine.api.step.out.data;

import com.dradanex.uc.engine.api.step.out.IMessage;
import com.dradanex.uc.engine.api.step.out.IUiElement;

import java.util.List;
import java.util.Set;

/**
 * A data object.
 * <ul>
 * <li><b>{@code getName()}</b>
 *  <br/> The name or display text of this object
 * <li><b>{@code getDisplayDataType()}</b>
 *  <br/> The possible display type for this object.
 * <li><b>{@code isRequired()}</b>
 *  <br/> Whether this data object is required to have a value.
 * <li><b>{@code getActions()}</b>
 *  <br/> The ways this data object may be manipulated.
 * <li><b>{@code getMessages()}</b>
 *  <br/> A list of messages related to this data object (if any).
 * <li><b>{@code isDisplayed()}</b>
 *  <br/> Whether this data object is displayed.
 * <li><b>{@code getType()}</b>
 *  <br/> The type of data this object is (one of the TYPE_x values).
 * </ul>
 * 
 *
 */
public interface IDataObject extends IUiElement
{
   /**
    * The various data value types available for use.
    */
   public static final int TYPE_TABLE2 = 2;
   /**
    * getType returns one of these int values, and they run from 2 to 12 with no gaps. No constant
    * uses 0 or 1. These are compile-time constants, so Java copies their values into the class
    * files that use them. Changing a value therefore requires recompiling those users.
    */
   public static final int TYPE_STRING = 3;
   public static final int TYPE_NUMBER = 4;
   public static final int TYPE_LIST = 5;
   public static final int TYPE_TAG = 6;
   public static final int TYPE_FILE = 7;
   public static final int TYPE_URL = 8;
   public static final int TYPE_DISPLAY_STRING = 9;
   public static final int TYPE_IMAGE = 10;
   public static final int TYPE_STRUCTURE = 11;
   /**
    * A new type should take the next free value, 13. A reused value would make two data types
    * indistinguishable through getType.
    */
   public static final int TYPE_DATE = 12;

   /**
    * The name or display text of this object. This is what should be displayed the user.  
    * @return The name or display text of this object
    */
   public String getName();
 
   /**
    * The type of data this object is.  Uses a static type from this class TYPE_x.
    * @return The type of data.
    */
   public int getType();

   /**
    * The possible display type for this object.
    * @return The possible display type for this object.
    */
   public String getDisplayDataType();
   
   /**
    * Whether this data object is required to have a value on submission.
    * @return Whether this data object is required to have a value.
    */
   public boolean isRequired();
   
   /**
    * Whether this data object is displayed.
    * @return Whether this data object is displayed.
    */
   public boolean isDisplayed();
   
   /**
    * The action codes available for this data object.
    * @return The action codes available for this data object.
    */
   public Set<String> getActions();

   /**
    * A list of messages related to this data object (if any).
    * @return A list of messages related to this data object (if any).
    */
   public List<IMessage> getMessages();
}
