/*
 * Loads the language settings from a properties file once, in the constructor, and serves them
 * through two getters. The key initial.language, when present and not blank, sets the default
 * locale, which is otherwise English; keys language.1, language.2 and so on form the language list
 * in number order. A missing file leaves English and an empty list, and a read error is logged and
 * keeps whatever was set before it failed.
 */
package com.dradanex.uc.site;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Languages
{
    private static final Logger LOG = LoggerFactory.getLogger( Languages.class );
    
    private Locale m_cDefault;
    
    private final Locale[] m_aLanguages;
    
    
    
    public Languages( File aConfig )
    {
        final ArrayList<Locale> aLangList = new ArrayList<Locale>();
        
        m_cDefault = Locale.ENGLISH;
        
        // Handle the configuration of the languages ;)
        final Properties cProperty = new Properties();
        
        if( aConfig.exists() ) {
            try
            {
                final FileInputStream cInput = new FileInputStream( aConfig );
                
                cProperty.load( cInput );
                
                cInput.close();
                
                if( cProperty.containsKey( "initial.language" )
                        &&
                        ( cProperty.getProperty( "initial.language" ).trim().length() > 0 ) )
                {
                    // Parsed as a language tag, so a value such as en-GB gives English for Great
                    // Britain.
                    m_cDefault = Locale.forLanguageTag( cProperty.getProperty( "initial.language" ).trim() );
                }
                
                int nNext = 1;
                
                // Reading stops at the first missing number: with language.1 and language.3 only,
                // language.3 is never read. A blank entry is skipped but does not end the loop.
                while( cProperty.containsKey( "language." + nNext ) ) {
                    final String sLang = cProperty.getProperty( "language." + nNext ).trim();
                    
                    if( sLang.length() > 0 ) {
                        aLangList.add( Locale.forLanguageTag( sLang ) );
                    }
                    nNext++;
                }
            }
            catch ( IOException e )
            {
                LOG.error( "Could not read the I18N configuration file.", e );
            }
        }
        
        m_aLanguages = aLangList.toArray( new Locale[ aLangList.size() ] );
    }
    
    /**
     * Get all the languages on the server
     * @return
     */
    public Locale[] getLanguages()
    {
        return m_aLanguages;
    }

    /**
     * Get the default language.
     * @return
     */
    public Locale getDefaultLanguage()
    {
        return m_cDefault;
    }
    
}
