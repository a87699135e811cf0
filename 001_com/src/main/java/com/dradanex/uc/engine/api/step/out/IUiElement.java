package com.dradanex.uc.engine.api.step.out;

import java.io.Serializable;

/**
 * A user interface element.
 * <ul>
 * <li> <b>{@code getUcInstance()}</b>
 *  <br/> The use case instance this ui element is found in.
 * <li> <b>{@code getUsecase()}</b>
 *  <br/> The use case this ui element is found in.
 * <li> <b>{@code getCode()}</b>
 *  <br/> The movement, data object, etc associated with this element.
 * <li> <b>{@code getI18nId()}</b>
 *  <br/> Hash Id of this element, used for internationalization library lookups.
 * <li> <b>{@code getUiInfo()}</b>
 *  <br/> UI layout objects related to this element's UI display in a page.
 * </ul>
 * 
 *
 */
public interface IUiElement extends Serializable
{
   /**
    * The use case instance this ui element is found in.
    * @return The use case instance this ui element is found in.
    */
   public int getUcInstance();
   
   /**
    * The use case this ui element is found in.
    * @return The use case this ui element is found in.
    */
   public String getUsecase();
   
   /**
    * The movement, data object, etc associated with this element.
    * @return The movement, data object, etc associated with this element.
    */
   public String getCode();

   /**
    * Hash Id of this element, used for internationalization library lookups.
    * @return Hash Id of this element, used for internationalization library lookups.
    */
   public String getI18nId();
   
   /**
    * UI layout objects related to this element's UI display in a page.
    * @return UI layout objects related to this element's UI display in a page.
    */
   public IUiInfo getUiInfo();
}
