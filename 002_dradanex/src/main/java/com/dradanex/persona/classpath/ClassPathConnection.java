/*
 * Resolves a classpath: URL to a stream. Leading slashes are stripped from the path, and the
 * resource is looked up through PersonaContext's class loader or, when that is null, the thread's
 * context loader. A missing resource raises FileNotFoundException. connect does its work once;
 * getInputStream calls it and returns the same stream every time.
 */
package com.dradanex.persona.classpath;

import com.dradanex.persona.PersonaContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the class path resource that a classpath: URL names.
 */
public class ClassPathConnection extends URLConnection
{
  private InputStream m_cStream;

  public ClassPathConnection(URL url)
  {
    super(url);
  }

  @Override
  public void connect() throws IOException
  {
    if (!connected)
    {
      String szPath = url.getPath().replaceFirst("^/+", "");
      ClassLoader cLoader = PersonaContext.class.getClassLoader();
      if (cLoader == null)
        cLoader = Thread.currentThread().getContextClassLoader();
      m_cStream = cLoader.getResourceAsStream(szPath);
      if (m_cStream == null)
        throw new FileNotFoundException(url.toString());
      connected = true;
    }
  }

  @Override
  public InputStream getInputStream() throws IOException
  {
    connect();
    return m_cStream;
  }
}
