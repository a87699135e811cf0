package com.dradanex.uc.data.system;

import com.dradanex.uc.data.StringBase;
import com.dradanex.uc.engine.Session;

import java.util.Locale;

/**
 * This is a read/write data element within a system use case element that provides the ISO/IEC 3166 country code
 * 
 * This element is defined as follows:
 *  <WebElement>
 *  	<ElementTag Id="sorrisoCountry" ShowType="string" EditType="o" HelpString="The code for the country where the system users reside." Default="sorrisoCountry" />
 *  </WebElement>
 */
public class CountryCodeString extends StringBase {

	public CountryCodeString() {
		super(null, null, "system", "sorrisoCountry", null);
	}
	
	@Override
	public boolean setValue(String country) {
		// The country is kept as part of the session user's Locale under "engine_language".
		// Changing it keeps the current language. The value is not validated and the method always
		// returns true.
		Locale language = (Locale) Session.getUser().retrieveObject("engine_language");
		Locale newLanguage = new Locale(language.getLanguage(), country);
		Session.getUser().store("engine_language", newLanguage);
		return true;
	}

	@Override
	public String getStringValue() {
		// This reads the same session Locale that LanguageCodeString writes, so each element sees
		// the other's changes.
		Locale language = (Locale) Session.getUser().retrieveObject("engine_language");
		return language.getCountry();
	}
}
