/*
 * Reads a whole text file, located by name through the file-locator service, into a string so a
 * page can show it inline. When the file cannot be located or read, the result is a message naming
 * the file instead of its content, so callers always receive text.
 */
package com.dradanex.uc.application.web.tags;

import com.dradanex.svcs.external.IFileLocator;
import com.dradanex.svcs.external.IServiceLocator2;
import com.dradanex.uc.common.TextLoader;
import com.dradanex.uc.error.FatalError;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

public class InsertTextFile {
	public String displayI18nText( IServiceLocator2 cServices, String szFile ) {
		String szData = null;
		IFileLocator fileLocator = (IFileLocator)cServices.findService( IFileLocator.class.getName());
		File cFile = fileLocator.getFile(szFile);
		if( null != cFile ) {
			try {
			    Reader cReader = TextLoader.loadFile( cFile.getAbsolutePath() );
			    StringWriter cWriter = new StringWriter();
				char buffer[] = new char[ 1024 ];
				int nLen;
			    // The loop ends when read returns -1 at end of input. Each pass appends up to 1024
			    // chars to the writer.
			    while( 0 < (nLen = cReader.read( buffer ) )) {
			    	cWriter.write( buffer, 0, nLen );
			    }
			    cReader.close();
			    szData = cWriter.toString();
			} catch( IOException ie ) {
				szData =  "Could not find file: " + szFile + "(" + ie.getMessage() + ")";
			} catch( FatalError fe ) {
				szData =  "Could not find file: " + szFile + "(" + fe.getMessage() + ")";
			}
			
		}else	{
			szData =  "Could not find file: " + szFile;
		}
	    
        return szData;
     }

}
