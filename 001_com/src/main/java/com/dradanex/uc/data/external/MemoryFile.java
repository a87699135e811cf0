/*
 * Implements commons-fileupload's FileItem over a filename and a byte array held in memory, so
 * content set from code can be stored where an uploaded item is expected. Reads come straight from
 * the array. Header, content type and field name are always null, their setters and delete do
 * nothing, and getOutputStream always throws, so the content can only be replaced by creating a
 * new instance.
 */
package com.dradanex.uc.data.external;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemHeaders;

public class MemoryFile implements FileItem
{
  private final String mFileName;
  private final byte[] mData;

  public MemoryFile(String aFileName, byte[] aData)
  {
    mFileName = aFileName;
    mData = aData;
  }

  public FileItemHeaders getHeaders()
  {
    return null;
  }

  public void setHeaders(FileItemHeaders headers)
  {
  }

  @Override
  public InputStream getInputStream() throws IOException
  {
    return new ByteArrayInputStream(mData);
  }

  public String getContentType()
  {
    return null;
  }

  @Override
  public String getName()
  {
    return mFileName;
  }

  public boolean isInMemory()
  {
    return true;
  }

  @Override
  public long getSize()
  {
    return mData.length;
  }

  @Override
  public byte[] get()
  {
    // Returns the held array itself, so any change made to it shows up in later reads.
    return mData;
  }

  @Override
  public String getString(String encoding) throws UnsupportedEncodingException
  {
    return new String(mData, encoding);
  }

  @Override
  public String getString()
  {
    // Decodes with the platform default charset.
    return new String(mData);
  }

  public void write(File file) throws Exception
  {
    FileOutputStream cStream = new FileOutputStream(file);
    cStream.write(mData);
    cStream.close();
  }

  public void delete()
  {
  }

  @Override
  public String getFieldName()
  {
    return null;
  }

  public void setFieldName(String name)
  {

  }

  @Override
  public boolean isFormField()
  {
    return false;
  }

  public void setFormField(boolean state)
  {

  }

  public OutputStream getOutputStream() throws IOException
  {
    throw new IOException();
  }
}
