package com.dradanex.uc.data.system;

import com.dradanex.uc.data.BaseObject;

import java.util.HashMap;

/**
 * Class that injects system elements into the use case element hash by the use case engine. <br>
 * The "system" use case is reserved for system data. The creation of this data is done by this class and 
 * {@link #addSystemElements addSystemElements} method must be called by the {@link DataManager DataManager}.
 * These elements are instances of a static subclass of {@link BaseObject BaseObject}. The semantics of the BaseObject
 * are defined in the BaseObject.
 * 
 * Such elements are either read/write by elements defined outside of this use case, or read-only by
 * elements within the metadata object and application object sets. The actual methods for such interaction are
 * application/webElement dependent.
 */
public class SystemElementCreator {

	/**
	 * There is one instance of each class. Their values are read from the current session user on
	 * every call, and the same instances go into every hash.
	 */
	private static final LanguageCodeString m_cLanguage = new LanguageCodeString();
	private static final CountryCodeString m_cCountry = new CountryCodeString();
	
	/**
	 * Main method called by the {@link DataManager DataManager} to inject
	 * use "system" use case data objects into the element list. 
	 * @param szUseCaseID the String name for the use case. Should always be "system" in the current implementation.
	 * @param cElementsHash a Hashmap to place the new data objects in. Must ensure that none of the use case
	 * extension objects trample the ones here.
	 */
	public static void addSystemElements(String szUseCaseID, HashMap<String, BaseObject> cElementsHash)
	{
		// Entries already stored under these names are replaced, and szUseCaseID is not consulted.
		// A later put under the same name by the caller replaces these in turn.
		cElementsHash.put(m_cLanguage.getName(), m_cLanguage);
		cElementsHash.put(m_cCountry.getName(), m_cCountry);
	}
}
