package com.dradanex.uc.engine.api.step.out.data;

/**
 * A date data object.
 * <ul>
 * <li><b>{@code getFormat()}</b>
 *  <br/> The date's display format.
 * </ul>
 * 
 *
 * @see ISimpleObject
 */
public interface IDateObject extends ISimpleObject
{
   /**
    * The date's display format.
    * @return The date's display format.
    */
   public String getFormat();
}
