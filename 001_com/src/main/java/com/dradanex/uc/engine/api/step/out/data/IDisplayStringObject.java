package com.dradanex.uc.engine.api.step.out.data;

/**
 * A display string data object.
 * <ul>
 * <li><b>{@code internationalize()}</b>
 *  <br/> Whether to translate with i18n.
 * </ul>
 * 
 *
 * @see ISimpleObject
 */
public interface IDisplayStringObject extends ISimpleObject
{
   /**
    * Whether to translate with i18n.
    * @return Whether to translate with i18n.
    */
   public boolean internationalize();
}
