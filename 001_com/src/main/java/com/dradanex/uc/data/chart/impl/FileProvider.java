package com.dradanex.uc.data.chart.impl;

import com.dradanex.uc.data.chart.IFileProvider;

import java.io.File;

/**
 * Provides files located below a base path.
 *
 */
public class FileProvider
    implements IFileProvider
{

    /**
     * The path from which files will be read.
     */
    protected String m_szPath = null;


    /**
     * The constructor
     */
    public FileProvider(final String szPath)
    {
        // The separator is appended once here, so "base" plus "a.png" resolves to "base/a.png"
        // where the separator is "/".
        m_szPath = szPath + File.separator;
    }


    @Override
    public File getFile(final String szFileName)
    {
        final File cFile = new File(m_szPath + szFileName);

        // Null when nothing exists at the path.
        return (cFile.exists() ? cFile : null);
    }

} // End class FileProvider
