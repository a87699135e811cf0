package com.dradanex.svcs.itfc.impl;

import com.dradanex.mode.pb.License;

/**
 * Keeps the server's license for the services.
 */
public class Sorriso
{
  /** the server's license, null when unlicensed */
  private static License s_cLicense;

  /**
   * Keeps the license of the server.
   * @param cLicense the license, may be null
   */
  public static void setLicense(License cLicense)
  {
    s_cLicense = cLicense;
  }
}
