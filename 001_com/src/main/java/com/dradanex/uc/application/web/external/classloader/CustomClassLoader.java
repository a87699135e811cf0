package com.dradanex.uc.application.web.external.classloader;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The class loader of an application (or of the application server).
 * Delegation is parent-first; only then are the repositories searched, in
 * list order, for classes and resources.
 */
public class CustomClassLoader
  extends ClassLoader
{
  private final List<Repo> m_cRepos;

  /**
   * @param cParent the parent loader, asked first
   * @param cRepos  the repositories (<code>DirRepo</code>, <code>JarRepo</code>), searched in order
   */
  public CustomClassLoader(ClassLoader cParent, List<? extends Repo> cRepos)
  {
    super(cParent);
    m_cRepos = new ArrayList<Repo>(cRepos);
  }

  /**
   * One-time set-up.  Nothing is needed: the resource URLs handed out by the
   * repositories carry their own stream handlers.
   */
  public static void init()
  {
  }

  @Override
  protected Class<?> findClass(String szName)
    throws ClassNotFoundException
  {
    String szResource = szName.replace('.', '/') + ".class";
    for (Repo cRepo : m_cRepos)
    {
      byte[] aBytes = cRepo.getBytes(szResource);
      if (aBytes != null)
      {
        return defineClass(szName, aBytes, 0, aBytes.length);
      }
    }
    throw new ClassNotFoundException(szName);
  }

  @Override
  protected URL findResource(String szName)
  {
    for (Repo cRepo : m_cRepos)
    {
      URL cUrl = cRepo.getResource(szName);
      if (cUrl != null)
      {
        return cUrl;
      }
    }
    return null;
  }

  @Override
  protected Enumeration<URL> findResources(String szName)
    throws IOException
  {
    List<URL> cList = new ArrayList<URL>();
    for (Repo cRepo : m_cRepos)
    {
      URL cUrl = cRepo.getResource(szName);
      if (cUrl != null)
      {
        cList.add(cUrl);
      }
    }
    return Collections.enumeration(cList);
  }
}
