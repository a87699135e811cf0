package com.dradanex.uc.common;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * Properties read from character streams, so that files of any encoding
 * (see <code>TextLoader</code>) can be loaded.  Each load adds to the
 * entries already present; keys loaded later override earlier ones.
 */
public class UnicodeProperties
  extends Properties
{
  private static final long serialVersionUID = 1L;

  public UnicodeProperties()
  {
  }

  /**
   * Add the entries of a <code>.properties</code> stream.
   *
   * @param cReader    the stream to parse
   * @param szFileName the name of the file being read
   * @throws IOException when the stream cannot be read or is malformed
   */
  public void load(Reader cReader, String szFileName)
    throws IOException
  {
    try
    {
      super.load(cReader);
    }
    catch (IllegalArgumentException cEx)
    {
      // A malformed unicode escape; report it against the file so the caller logs it.
      throw new IOException("Malformed properties file: " + szFileName, cEx);
    }
  }
}
