package com.dradanex.uc.engine.api.step.out.data;

/**
 * A string data object.  This may represent a single or multiline string.
 * <ul>
 * <li><b>{@code getMinSize()}</b>
 *  <br/> The minimum size of this string necessary to be non-blank.
 * <li><b>{@code getMaxSize()}</b>
 *  <br/> The maximum size of this string.
 * <li><b>{@code getRegex()}</b>
 *  <br/> The regex this string must follow.
 * <li><b>{@code isMultiLine()}</b>
 *  <br/> Checks whether this segment is multi-line.
 * </ul>
 * 
 *
 * @see ISimpleObject
 */
public interface IStringObject extends ISimpleObject
{
   /**
    * The minimum size of this string necessary to be non-blank.
    * @return The minimum size of this string necessary to be non-blank.
    */
   public int getMinSize();

   /**
    * Gets regex this string must follow.
    * @return Gets regex this string must follow.
    */
   public String getRegex();
   
   /**
    * The maximum size of this string.
    * @return The maximum size of this string.
    */
   public int getMaxSize();
   
   /**
    * Checks whether this segment is multi-line.
    * @return Checks whether this segment is multi-line.
    */
   public boolean isMultiLine();
}
