package com.dradanex.uc.engine.api.step.out.data;

/**
 * A number data object.
 * <ul>
 * <li><b>{@code getMinSpace()}</b>
 *  <br/> The minimum number of digits before the decimal place.
 * <li><b>{@code getMaxSpace()}</b>
 *  <br/> The maximum number of digits before the decimal place.
 * </ul>
 * 
 *
 * @see ISimpleObject
 */
public interface INumberObject extends ISimpleObject
{
   /**
    * The minimum number of digits before the decimal place.
    * @return The minimum number of digits before the decimal place.
    */
   public int getMinSpace();
   
   /**
    * The maximum number of digits before the decimal place.
    * @return The maximum number of digits before the decimal place.
    */
   public int getMaxSpace();
}
