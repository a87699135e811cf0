package com.dradanex.uc.engine.screen.movement;

import com.dradanex.uc.engine.api.step.out.ILanguageMovement;

/**
 * Representation of a single language link in the Select Language link Section.
 *  This class keep track of :  Present language,  set to new language
 * 
 */
public class LanguageMovement implements ILanguageMovement , Comparable<LanguageMovement>
{
    /**
     * The Serial UID
     */
	private static final long serialVersionUID = 1L;

	private final String m_szLanguage;
    private final String m_szCountry;
    private final boolean m_bActive;
    /**
     * Starts empty rather than null, though setValue stores whatever it is given, null included.
     */
    private String m_szCode = "";

    
    /**
     * Null becomes empty and the input is lower-cased, so the built codes never hold "null" and
     * "EN" and "en" give equal codes.
     */
    public LanguageMovement( String language, String country, boolean active)
    {
    	m_szLanguage =  language != null ? language.toLowerCase() : "";  
    	m_szCountry  = country != null ? country.toLowerCase() : "";  
    	m_bActive = active;
    }

	/**
     * Returns the country code that is associated with the current language.
     * 
     * @return The country.
     */    
	@Override 
    public String getCountry() 
	{ 
    	return m_szCountry ;
    }
    
    /**
     * Returns the I18N code of the current language and country.
     * 
     * @return The I18N code of the current language and country, in the
     *         following form: system.language.language[_country]
     */
	@Override
	public String getI18nCode()
	{
		// Example: language "en" and country "us" give "system.language.en_us"; with no country
		// the result is "system.language.en".
		String code = "system.language." + m_szLanguage;
		
        if (m_szCountry != null && m_szCountry.length() > 0)
        	code = code + "_" + m_szCountry;
        
        return code;
    }

    /**
     * Returns the language code that is associated with the current language.
     * 
     * @return The language.
     */    
	@Override 
    public String getLanguage()
    { 
    	return m_szLanguage ;
    }

    /**
     * Returns the language and country codes that are associated with the
     * current language.
     * 
     * @return The language and country.
     */    
	@Override 
	  public String getLangCode() 
	  { 
		  // Same suffix rule as getI18nCode without the prefix, e.g. "en_us", or "en" when the
		  // country is empty.
		  String code = m_szLanguage;
		  
	      if (m_szCountry != null && m_szCountry.length() > 0)
	      	code = code + "_" + m_szCountry;
	      
		  return code ;
	    }
	
    
    @Override 
    public String getValue()
    {
    	return m_szCode;
    }
    
    public void setValue( String szCode)
    {
    	m_szCode = szCode;
    }
    

	@Override 
    public boolean isActive()
    {
    	return m_bActive;
    }
    
    /**
     * Compare 2 language movement objects
     * @param language Language movement to compare against
     * @return
     * <ul>
     * <li>0 - the same language</li>
     * <li>negative - this language is before the language specified as parameter</li>
     * <li>positive - this language is after the language specified as parameter</li>
     * </ul>
     */
	
	@Override 
	public int compareTo(LanguageMovement language) 
	{
		// Orders by the combined code only, so "en" sorts before "en_us"; the active flag and the
		// value play no part.
		return this.getLangCode().compareTo( language.getLangCode());
	}

}
