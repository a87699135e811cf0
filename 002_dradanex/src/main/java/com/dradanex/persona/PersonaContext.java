/*
 * Servlet context that serves resources from the class path. getResource builds classpath: URLs,
 * getResourceAsStream opens them and returns null after logging any failure, and getResourcePaths
 * lists a directory from its dir.txt index.
 */
package com.dradanex.persona;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jetty.server.handler.ContextHandler;

public class PersonaContext extends ContextHandler.StaticContext
{
  @Override
  public URL getResource(String path) throws MalformedURLException
  {
    // Opening this URL needs a handler for the classpath protocol, found through
    // java.protocol.handler.pkgs, which Start extends with this package.
    return new URL("classpath:" + path);
  }

  @Override
  public InputStream getResourceAsStream(String path)
  {
    InputStream result = null;
    try
    {
      result = getResource(path).openStream();
    }
    catch (Throwable e)
    {
      System.err.println("Could not find resource: " + path);
      e.printStackTrace(System.err);
    }
    return result;
  }

  @Override
  public Set<String> getResourcePaths(String path)
  {
    HashSet<String> cResources = new HashSet<>();

    // Drops the first character, expected to be a slash: /web/ reads web/dir.txt, and a first line
    // a.js:img/ yields /web/a.js and /web/img/. A missing index gives an empty set.
    InputStream in = getClass().getClassLoader().getResourceAsStream(path.substring(1) + "dir.txt");
    if (in != null)
    {
      try
      {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String[] aszChildren = reader.readLine().split(":");
        for (String child : aszChildren)
          cResources.add(path + child);
        in.close();
      }
      catch (IOException e)
      {
        e.printStackTrace(System.err);
      }
    }

    return cResources;
  }
}
