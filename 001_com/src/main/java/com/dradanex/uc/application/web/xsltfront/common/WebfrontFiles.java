/*
 * Loads and caches internationalization properties per locale from the i18n directory set by the
 * parent class. getI18nResource picks the user's locale, storing the default language on the user
 * when none is set. It then has getI18n reuse or build a cached FileInfo by listing the matching
 * files and loading them in order. When the reload flag is "true", the files are reread if any
 * changed since the last load.
 */
package com.dradanex.uc.application.web.xsltfront.common;

import com.dradanex.uc.common.TextLoader;
import com.dradanex.uc.common.UnicodeProperties;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.error.FatalError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stores information about the dynamically changed information regarding the Webfront.
 */
public class WebfrontFiles extends WebfrontInfo {
	private static final long serialVersionUID = -7313056463575023829L;
	static private Logger m_cLog = LoggerFactory.getLogger( WebfrontFiles.class );
	private final String m_szDir;
	/**
	 * Cache keyed by locale. Entries are created on first request and are only reloaded in place,
	 * never removed.
	 */
	private final HashMap<Locale,FileInfo> m_cLocale = new HashMap<Locale,FileInfo>();
	
	/** Construct a new instance of the WebfrontFiles class.
	 * @param szPath The root directory of the templates.
	 * @throws FatalError 
	 */
	public WebfrontFiles( String szPath ) throws FatalError {
		super( szPath );
		// DIR_I18N was stored by the superclass constructor as the path plus
		// "internationalization" and a separator, so it is readable only after super has run.
		m_szDir = retrieveString( DIR_I18N );
		
	}
	
	/** Retrieve the Resource for the I18N library.
	 * @param cUser The user to retrieve the Information from.
	 * @return An always valid Properties object of the appropriate resources.
	 * @throws FatalError
	 */
	public Properties getI18nResource( UserInfo cUser ) throws FatalError {
		FileInfo cRet = null;
		Properties cProps = null;
		
		Locale cLocale = (Locale)cUser.retrieveObject( WebUserInfo.CURRENT_LANGUAGE );
		if( null == cLocale ) {
			cLocale = new Locale( retrieveString( DEFAULT_LANGUAGE ));
			cUser.store( WebUserInfo.CURRENT_LANGUAGE, cLocale );
		}
		
		// Check the real file.
		cRet = getI18n( cUser, cLocale );
		if( null != cRet ) {
			// The flag must equal the exact string "true". Any other value keeps the properties as
			// first loaded.
			if( retrieveString( RELOAD_OFTEN ).equals("true") ) {
				reloadIfModified( cUser, cRet );
			}
			cProps = cRet.m_cProps;
		} else {
			// Reached when the i18n directory is missing or is not a directory, so callers get
			// empty properties instead of null.
			cProps = new Properties();
		}		
		
		return( cProps );
	}
	
	private FileInfo getI18n( UserInfo cUser, Locale cLocale ) {
		FileInfo cRet = null;
		File cFile = new File( m_szDir );
		if( cFile.exists() && cFile.isDirectory() ) {
			cRet = m_cLocale.get( cLocale );
			if( null == cRet ) {
				cRet = new FileInfo();
				cRet.m_lLoadTime = System.currentTimeMillis();
				cRet.m_cFiles = getFilesForLocale( cLocale );
				cRet.m_cProps = load( cUser, cRet.m_cFiles );
				m_cLocale.put( cLocale, cRet );
			}
		}
		
		return( cRet );
	}

	/**
	 * All files go into one properties object in list order. A read error is logged and ends the
	 * loop, and the properties loaded so far are returned.
	 */
	private UnicodeProperties load( UserInfo cUser, ArrayList<File> cList ) {
		UnicodeProperties cProps = new UnicodeProperties();
		
		BufferedReader cReader = null;
		String szFileName = null;
		try {
			for( int i = 0; i < cList.size(); i += 1 ) {
				szFileName = cList.get( i ).getAbsolutePath();
				cReader = TextLoader.loadFile( szFileName );
				cProps.load( cReader, szFileName );
				closeReader( cReader, szFileName );
			}
		} catch( FileNotFoundException fe ) {
			m_cLog.error("Could not load file: " + szFileName, fe );
		} catch( IOException ie ) {
			m_cLog.error("Could not load file: " + szFileName, ie );
		} catch( FatalError fe ) {
			m_cLog.error("Could not load file: " + szFileName, fe );
		} finally {
			closeReader( cReader,  szFileName );
		}
		
		return( cProps);
	}
	
	private void closeReader( Reader cReader, String szFileName ) {
		if( null != cReader ) {
			try {
				cReader.close();
			} catch( Exception e ) {
				m_cLog.error( "closeReader(Reader,String): Error closing file " + szFileName, e );
			}
		}
	}

	protected void reloadIfModified( UserInfo cUser, FileInfo c ) {
		boolean boReload = false;
		for( int i = 0; i < c.m_cFiles.size(); i += 1 ) {
			// Only the file list fixed at first load is checked. Example: a file modified at 1000
			// against a load time of 900 makes every file for the locale reload, and the load time
			// is reset first.
			if( c.m_cFiles.get( i ).lastModified() > c.m_lLoadTime ) {
				boReload = true;
				break;
			}
		}
		if( boReload ) {
			c.m_lLoadTime = System.currentTimeMillis();
			c.m_cProps = load( cUser, c.m_cFiles );
		}
	}
	
	/**
	 * Builds the list in three passes: base files with no underscore, then names containing
	 * "_lang.", then names containing "_lang_COUNTRY.". Example: for Locale("de","AT"),
	 * msg.properties, msg_de.properties and msg_de_AT.properties come in that order.
	 */
	private ArrayList<File> getFilesForLocale( Locale cLocale ) {
		ArrayList<File> cList = new ArrayList<File>();
		
        File cFile = new File( m_szDir );
        final String szLanguage = cLocale.getLanguage();
        final String szCountry = cLocale.getCountry();
        File[] l = cFile.listFiles();
        // Base files first, then language specific, then language and country specific.
	    for( int i = 0; i < l.length; i += 1 ) {
	        String szName = l[ i ].getName();
	        if( szName.endsWith( ".properties" ) && szName.indexOf( '_' ) == -1 ) {
	            cList.add( l[ i ]);
	        }
	    }
	    if( null != szLanguage && szLanguage.length() > 0 ) {
            final String szSearch = "_" + szLanguage + ".";
            for( int i = 0; i < l.length; i += 1 ) {
                String szName = l[ i ].getName();
                if( szName.endsWith( ".properties" ) && szName.indexOf( szSearch ) != -1 ) {
                    cList.add( l[ i ]);
                }
            }
	    }
	    if( null != szCountry && szCountry.length() > 0 ) {
            final String szSearch = "_" + szLanguage + "_" + szCountry + ".";
            for( int i = 0; i < l.length; i += 1 ) {
                String szName = l[ i ].getName();
                if( szName.endsWith( ".properties" ) && szName.indexOf( szSearch ) != -1 ) {
                    cList.add( l[ i ]);
                }
            }
	    }

		return cList;
	}
	

	/**
	 * Cache entry per locale. m_lLoadTime is in milliseconds, so it compares directly with
	 * File.lastModified.
	 */
	static class FileInfo {
		public long m_lLoadTime = 0l;
		public UnicodeProperties m_cProps = new UnicodeProperties();
		public ArrayList< File> m_cFiles = new ArrayList< File >();
	}
}
