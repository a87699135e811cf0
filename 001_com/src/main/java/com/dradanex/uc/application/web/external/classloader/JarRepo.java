package com.dradanex.uc.application.web.external.classloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A repository serving the entries of a jar.  The jar is read completely into
 * memory through <code>URL.openStream()</code>, so any URL the JVM can open
 * works (<code>file:</code> as well as <code>classpath:</code>).  Resources
 * are handed out as <code>jarrepo:</code> URLs that read the in-memory bytes.
 */
public class JarRepo
  extends Repo
{
  private static final Logger m_cLog = LoggerFactory.getLogger(JarRepo.class);

  private static final String PROTOCOL = "jarrepo";

  private final String m_szJar;
  private final Map<String, byte[]> m_cEntries = new HashMap<String, byte[]>();

  /**
   * Read the jar.  A jar that cannot be read is logged and serves nothing.
   *
   * @param cJar the location of the jar
   */
  public JarRepo(URL cJar)
  {
    m_szJar = cJar.toExternalForm();

    try (JarInputStream cIn = new JarInputStream(cJar.openStream()))
    {
      Manifest cManifest = cIn.getManifest();
      if (cManifest != null)
      {
        ByteArrayOutputStream cOut = new ByteArrayOutputStream();
        cManifest.write(cOut);
        m_cEntries.put(JarFile.MANIFEST_NAME, cOut.toByteArray());
      }

      JarEntry cEntry;
      while ((cEntry = cIn.getNextJarEntry()) != null)
      {
        if (!cEntry.isDirectory())
        {
          m_cEntries.put(cEntry.getName(), cIn.readAllBytes());
        }
      }
      m_cLog.debug("JarRepo(URL): Loaded " + m_cEntries.size() + " entries from " + m_szJar);
    }
    catch (IOException cEx)
    {
      m_cLog.error("JarRepo(URL): Could not read jar: " + m_szJar, cEx);
    }
  }

  @Override
  public byte[] getBytes(String szName)
  {
    return m_cEntries.get(szName);
  }

  @Override
  public URL getResource(String szName)
  {
    final byte[] aBytes = m_cEntries.get(szName);
    if (aBytes == null)
    {
      return null;
    }

    URLStreamHandler cHandler = new URLStreamHandler()
    {
      @Override
      protected URLConnection openConnection(URL cUrl)
      {
        return new URLConnection(cUrl)
        {
          @Override
          public void connect()
          {
            connected = true;
          }

          @Override
          public InputStream getInputStream()
          {
            return new ByteArrayInputStream(aBytes);
          }

          @Override
          public long getContentLengthLong()
          {
            return aBytes.length;
          }
        };
      }
    };

    try
    {
      return new URL(PROTOCOL, "", -1, m_szJar + "!/" + szName, cHandler);
    }
    catch (MalformedURLException cEx)
    {
      m_cLog.error("getResource(String): Could not build URL for " + szName + " in " + m_szJar, cEx);
      return null;
    }
  }
}
