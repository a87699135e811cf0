/*
 * Serves classes and resources for CustomClassLoader from files under a root directory. A name is
 * resolved relative to that root, and only an existing regular file counts, so directories and
 * missing paths yield null. Read and URL failures are logged and also yield null, so the loader
 * goes on to its next repository.
 */
package com.dradanex.uc.application.web.external.classloader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A repository serving the files under a directory.  The directory need not exist.
 */
public class DirRepo
  extends Repo
{
  private static final Logger m_cLog = LoggerFactory.getLogger(DirRepo.class);

  private final File m_cDir;

  /**
   * @param cDir the root directory of the classes and resources
   */
  public DirRepo(File cDir)
  {
    m_cDir = cDir;
  }

  private File getFile(String szName)
  {
    File cFile = new File(m_cDir, szName);
    // isFile is false under a root that does not exist, so such a repository serves nothing.
    return cFile.isFile() ? cFile : null;
  }

  @Override
  public byte[] getBytes(String szName)
  {
    File cFile = getFile(szName);
    if (cFile == null)
    {
      return null;
    }

    try
    {
      return Files.readAllBytes(cFile.toPath());
    }
    catch (IOException cEx)
    {
      m_cLog.error("getBytes(String): Could not read file: " + cFile.getAbsolutePath(), cEx);
      return null;
    }
  }

  @Override
  public URL getResource(String szName)
  {
    File cFile = getFile(szName);
    if (cFile == null)
    {
      return null;
    }

    try
    {
      return cFile.toURI().toURL();
    }
    catch (MalformedURLException cEx)
    {
      m_cLog.error("getResource(String): Could not build URL for file: " + cFile.getAbsolutePath(), cEx);
      return null;
    }
  }
}
