package com.dradanex.uc.engine.api.step.out;

import java.io.Serializable;

/**
 * A language movement available to the user.
 * <ul>
 * <li><b>{@code getLangCode()}</b>
 *  <br/> The language code for this movement.
 * <li><b>{@code getLanguage()}</b>
 *  <br/> The language this movement allows the user to switch to.
 * <li><b>{@code getCountry()}</b>
 *  <br/> The country code for this language movement.
 * <li><b>{@code getI18nCode()}</b>
 *  <br/> The I18N resource lookup code for the name of the language
 * <li><b>{@code isActive()}</b>
 *  <br/> The current, active language.
 * <li><b>{@code getValue()}</b>
 *  <br/> The URL or code this element leads to.
 * </ul>
 * 
 *
 */
public interface ILanguageMovement extends Serializable
{
   /**
    * The language code for this language movement.
    * @return The language code for this language movement.
    */
   public String getLangCode();
   
   /**
    * The language this movement allows the user to switch to.
    * @return The language this movement allows the user to switch to.
    */
   public String getLanguage();

   /**
    * The country code for this language movement.
    * @return The country code for this language movement.
    */
   public String getCountry();

   /**
    * The I18N resource lookup code for the name of the language.
    * @return The I18N resource lookup code for the name of the language.
    */
   public String getI18nCode();
   
   /**
    * Whether this language is the current language.
    * @return Whether this language is the current language.
    */
   public boolean isActive();

   /**
    * The coded version of this language movement.
    * @return The coded version of this language movement.
    */
   public String getValue();
}
