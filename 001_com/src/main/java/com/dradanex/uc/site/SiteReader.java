/*
 * Builds the site model from a site XML file and a language properties file through loadSiteFile,
 * which parses the XML and passes its root data to the private constructor. The constructor builds
 * the use cases, loads the languages, then throws a ValidationException, first for errors reported
 * while reading the use cases and then for errors found by XmlValidator. Once built, the instance
 * only hands out the use cases and languages through getters.
 */
package com.dradanex.uc.site;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlFileReader;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.reader.UseCases;
import com.dradanex.uc.site.validation.XmlValidator;
import com.dradanex.uc.site.validation.error.IValidationError;
import com.dradanex.uc.site.validation.error.ValidationException;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SiteReader
        implements Serializable
{
    /** Serial version UID */
    private static final long serialVersionUID = 1L;

    /** General logger */
    private static Logger m_cLog = LoggerFactory.getLogger( SiteReader.class );

    private UseCases m_cUseCases;

    private final Languages m_cLang;

    /** Read the use cases and languages, then validate the use cases. */
    private SiteReader( XmlElement aXmlElement, File aConfig )
            throws FatalError,
                   FileFormatError
    {
        m_cUseCases = new UseCases( aXmlElement );
        
        m_cLang = new Languages( aConfig );
        
        // A non-null error collection rejects the site even when it is empty, and it does so
        // before XmlValidator runs its checks.
        if( m_cUseCases.getErrors() != null )
        {
            final ValidationException cVal = new ValidationException();
            cVal.addErrors( m_cUseCases.getErrors() );
            throw cVal;
        }
        
        final LinkedList<IValidationError> aErrors = new LinkedList<IValidationError>();

        // process fills the aErrors list passed in here; a single entry is enough to reject the
        // site.
        new XmlValidator( m_cUseCases, aErrors ).process();

        if( aErrors.size() > 0 )
        {
            final ValidationException cVal = new ValidationException();
            cVal.addErrors( aErrors );
            throw cVal;
        }
    }

    /** Load in a site file used to initialise the site */
    public static SiteReader loadSiteFile( File aFile,
                                           File aConfig )
            throws FatalError,
                   FileFormatError,
                   IOException

    {
        SiteReader cBean = null;

        final XmlFileReader cReader = new XmlFileReader();

        try
        {
            // A failed parse does not throw: the reader's messages are logged as warnings and null
            // is returned.
            if( cReader.loadFile( aFile.getAbsolutePath(), true ) )
            {
                cBean = new SiteReader( cReader.getData(), aConfig );
            }
            else
            {
                final String[] aErrors = cReader.getError();

                for( int ii = 0; ii < aErrors.length; ii++ )
                {
                    m_cLog.warn( aErrors[ ii ] );
                }
            }
        }
        catch( ValidationException e )
        {
            // Rethrown unchanged, so the caller receives the validation errors themselves rather
            // than the StopAppXml handling below.
            throw e;
        }
        catch( FileFormatError e )
        {
            m_cLog.error( "SiteReader::loadSiteFile - Error processing the XML.", e );
            StopAppXml.throwError( e.getKey(), e.getValues(),
                                   "XML Loader", m_cLog );
        }

        // Null when the XML file could not be loaded.
        return cBean;
    }
    
    public Locale[] getLanguages()
    {
        return m_cLang.getLanguages();
    }
    
    public Locale getDefaultLanguage()
    {
        return m_cLang.getDefaultLanguage();
    }

    public IUseCases getUseCases()
    {
        return m_cUseCases;
    }
}
