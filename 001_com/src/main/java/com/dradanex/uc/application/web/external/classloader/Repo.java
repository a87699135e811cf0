package com.dradanex.uc.application.web.external.classloader;

import java.net.URL;

/**
 * A repository of classes and resources searched by <code>CustomClassLoader</code>.
 * Names are resource names: '/'-separated, without a leading '/'.
 */
public abstract class Repo
{
  /**
   * @param szName the resource name, e.g. <code>com/x/Y.class</code>
   * @return the content of the resource, or null when this repository does not hold it
   */
  public abstract byte[] getBytes(String szName);

  /**
   * @param szName the resource name
   * @return a URL through which the resource can be read, or null when this repository does not hold it
   */
  public abstract URL getResource(String szName);
}
