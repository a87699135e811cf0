package com.dradanex.uc.engine.api.step.out.data;

import java.util.List;

/**
 * A string selection list data object.
 * <ul>
 * <li><b>{@code getList()}</b>
 *  <br/> The data options this list object displays.
 * <li><b>{@code canSelectMultiple()}</b>
 *  <br/> Whether this list allows multiple selections.
 * <li><b>{@code getValues()}</b>
 *  <br/> A list of values selected as this list allows multiple selections.
 * </ul>
 * 
 *
 * @see {@link ISimpleObject}
 * @see {@link IOption}
 */
public interface IListObject extends ISimpleObject
{
   /**
    * A list option entry.
    * <ul>
    * <li><b>{@code getName()}</b>
    *  <br/> The user visible name of this list entry.
    * <li><b>{@code getValue()}</b>
    *  <br/> The value of this option.
    * </ul>
    */
   public static interface IOption
   {
      /**
       * The user visible name of this list entry.
       * @return The user visible name of this list entry.
       */
      public String getName();
      
      /**
       * The value of this option.
       * @return The value of this option.
       */
      public String getValue();
   }
   
   /**
    * THe list of options in this list.
    * @return The list of options in this list.
    */
   public List<IOption> getList();
   
   /**
    * The display format for the name of the list.
    * Could be null.  Engines should handle a null and make a default.
    * @return   The display format for the name of the list.
    */
   public String getDisplayFormat();
   
   /**
    * Whether this list can be selected for multiple items.
    * @return Whether this list can be selected for multiple items.
    */
   public boolean canSelectMultiple();
   
   /**
    * The list of values for this multi selection list.
    * @return The list of values for this multi selection list.
    */
   public List<String> getValues();
}
