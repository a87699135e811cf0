package com.dradanex.uc.engine.api.step.out.data;

/**
 * A string data object that contains an indexed code and the index.
 * <ul>
 * <li><b>{@code setIndex()}</b>
 *  <br/> Sets the index of this string.
 * <li><b>{@code getIndex()}</b>
 *  <br/> Gets the index of this string.
 * <li><b>{@code getIndexedCode()}</b>
 *  <br/> Gets the code of this string with the index applied to it.
 * </ul>
 * 
 *
 * @see IStringObject
 */
public interface IIndexedStringObject extends IStringObject
{
   /**
    * Sets the index of this string.
    * @param   nIndex  The index of this string.
    */
   public void setIndex(int nIndex);
   
   /**
    * Gets the index of this string.
    * @return The index of this string.
    */
   public int getIndex();
   
   /**
    * Gets the code of this string with the index applied to it.
    * @return The code of this string with the index applied to it.
    */
   public String getIndexedCode();
}
