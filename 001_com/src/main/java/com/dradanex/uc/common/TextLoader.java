package com.dradanex.uc.common;

import com.dradanex.uc.error.FatalError;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens text files, detecting their encoding from a byte order mark
 * (UTF-8, UTF-16LE or UTF-16BE); files without one are read as UTF-8.
 */
public class TextLoader
{
  private static final Logger m_cLog = LoggerFactory.getLogger(TextLoader.class);

  private TextLoader()
  {
  }

  /**
   * Open a text file for reading.  The byte order mark, if any, is skipped.
   *
   * @param szPath the path of the file
   * @return a reader positioned after the byte order mark
   * @throws FileNotFoundException when the file does not exist or cannot be opened
   * @throws FatalError when the start of the file cannot be read
   */
  public static BufferedReader loadFile(String szPath)
    throws FileNotFoundException
  {
    InputStream cIn = new BufferedInputStream(new FileInputStream(szPath));
    try
    {
      Charset cCharset = StandardCharsets.UTF_8;
      byte[] aBom = new byte[3];

      cIn.mark(3);
      int nCount = cIn.readNBytes(aBom, 0, 3);
      cIn.reset();

      int nSkip = 0;
      if (nCount >= 3 && (aBom[0] & 0xFF) == 0xEF && (aBom[1] & 0xFF) == 0xBB && (aBom[2] & 0xFF) == 0xBF)
      {
        nSkip = 3;
      }
      else if (nCount >= 2 && (aBom[0] & 0xFF) == 0xFF && (aBom[1] & 0xFF) == 0xFE)
      {
        cCharset = StandardCharsets.UTF_16LE;
        nSkip = 2;
      }
      else if (nCount >= 2 && (aBom[0] & 0xFF) == 0xFE && (aBom[1] & 0xFF) == 0xFF)
      {
        cCharset = StandardCharsets.UTF_16BE;
        nSkip = 2;
      }
      cIn.skipNBytes(nSkip);

      return new BufferedReader(new InputStreamReader(cIn, cCharset));
    }
    catch (IOException cEx)
    {
      try
      {
        cIn.close();
      }
      catch (IOException cIgnore)
      {
      }
      FatalError.throwError(m_cLog, "loadFile(String)", "Could not read file: " + szPath, cEx);
      return null;
    }
  }
}
