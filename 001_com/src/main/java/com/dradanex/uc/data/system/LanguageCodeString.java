package com.dradanex.uc.data.system;

import com.dradanex.uc.data.StringBase;
import com.dradanex.uc.engine.Session;

import java.util.Locale;

/**
 * This is a read/write data element within a system use case element that provides the ISO language code for the UI
 * 
 * This element is defined as follows:
 *  <WebElement>
 *  	<ElementTag Id="sorrisoLanguage" ShowType="string" EditType="o" HelpString="The code for the language in which to display the user interface." Default="sorrisoLanguage" />
 *  </WebElement>
 */
public class LanguageCodeString extends StringBase {

	public LanguageCodeString() {
		super(null, null, "system", "sorrisoLanguage", null);
	}
	
	@Override
	public boolean setValue(String language) {
		// The language is kept as part of the session user's Locale under "engine_language".
		// Changing it keeps the current country. The value is not validated and the method always
		// returns true.
		Locale locale = (Locale) Session.getUser().retrieveObject("engine_language");
		Locale newLocale = new Locale(language, locale.getCountry());
		Session.getUser().store("engine_language", newLocale);
		return true;
	}

	@Override
	public String getStringValue() {
		// This reads the same session Locale that CountryCodeString writes, so each element sees
		// the other's changes.
		Locale language = (Locale) Session.getUser().retrieveObject("engine_language");
		return language.getLanguage();
	}
}
