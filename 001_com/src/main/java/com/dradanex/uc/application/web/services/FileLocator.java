package com.dradanex.uc.application.web.services;

import com.dradanex.svcs.external.IFileLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This implementation of the <code>IFileLocator</code> interface provides all
 * internal programs with a default way to access files that they might be allowed
 * to.
 */
public class FileLocator implements IFileLocator
{
    /** The logger we are to use for logging messages to the System Logger. */
    private static Logger m_cLog = LoggerFactory.getLogger(FileLocator.class);
    
    /** The application path, where files are to primarily be found. */
    protected String m_szPath = null;
    
    /**
     * The constructor is used to instantiate this services manager and store
     * the path information that will be used to extract files from. NOTE this
     * accessor takes in the application path and appends the file separator
     * to the application path.
     * 
     * @param szAppPath The application path that will be used.
     */
    public FileLocator( final String szAppPath )
    {
        // Debugging information.

        if( m_cLog.isDebugEnabled() )
        {
            // The constructor joins the path and the separator as plain text. A null application
            // path therefore becomes the literal text "null" followed by the separator.
            m_cLog.debug("FileLocator(szAppPath - " + szAppPath + ")");
        }
        
        // Let's save the path that has been provided, followed by the file
        // separator.

        m_szPath = szAppPath + File.separator;
    }
    
    /**
     * This implementation of this method will create a <code>File</code> object
     * based on the current application path and the name provided, returning the
     * resulting object to the caller. This method will return <code>null</code>
     * in the event that the file does not exist.
     * 
     * @param szName The name of the file in question.

     * @return If successful, a File model object will be returned. If the file
     * does not exist, <code>null</code> will be returned to the caller.
     */
    @Override
    public File getFile(final String szName)
    {
        // Debugging information.

        if( m_cLog.isDebugEnabled() )
        {
            m_cLog.debug("getFile(szName - " + szName + ")");
        }
    
        // Let's create the file object and check that the file exists.

        File cFile = new File( m_szPath + szName );
        // Names are appended to the stored path by plain concatenation. For example, "/apps/a" and
        // "conf/x.xml" give "/apps/a/conf/x.xml" on Unix. exists() is also true for directories,
        // so a directory name returns a non-null File here.
        if( cFile.exists() == false )
        {
            // The file doesn't exist. Set the file object to null so that loggin
            // is easier to process.

            cFile = null;
        }
        
        // Debugging information.

        if( m_cLog.isDebugEnabled() == true )
        {
            // Only the last name segment is logged, not the full resolved path.
            m_cLog.debug("getFile() => " + ((cFile == null)?("null"):("File(" + cFile.getName() + ")")) );
        }
        
        // Return the file object back to the caller.

        return cFile;
    }

    /**
     * This implementation is used to create a <code>InputStream</code> model
     * object of the file requested so that the caller can process the stream of
     * bytes contained within.
     * 
     * @param szName The name of the file that should be opened.
     * 
     * @return If successful, this method will return a valid model, otherwise
     * this method will return <code>null</code>.
     */
    public InputStream getFileAsStream(final String szName)
    {
        // Debugging information.

        if( m_cLog.isDebugEnabled() )
        {
            m_cLog.debug("getFileAsStream(szName - " + szName + ")");
        }
    
        // Let's create the file object, if possible, and then attempt to open the
        // file.

        FileInputStream cInput = null;
        // A null result from getFile means the file is missing, and it skips the open entirely.
        File cFile = this.getFile( szName );
        if( cFile != null )
        {
            // Let's attempt to open the file such that we can read the bytes
            // contained within.

            try
            {
                // Opening can still fail after the existence check, for a directory, an unreadable
                // file or a file removed in between. Every such case collapses into a null return.
                // A returned stream belongs to the caller, who must close it.
                cInput = new FileInputStream( cFile );
            }
            catch(FileNotFoundException cException)
            {
                // We had an error opening the file; no stream is returned.
                
                cInput = null;
            }
        }
        
        // Debugging information.

        if( m_cLog.isDebugEnabled() == true )
        {
            m_cLog.debug("getFileAsStream() => " + ((cInput == null)?("null"):("InputStream")) );
        }
    
        // Return the stream back to the caller.

        return cInput;
    }
}
