/*
 * Exposes a PersonaFileObject to external code as file data. Reads return the held upload item's
 * bytes, stream or filename, and setFile replaces the content with an in-memory MemoryFile. Any
 * exception from the wrapped object is rethrown as MargaritaDataException.
 */
package com.dradanex.uc.data.external;

import com.dradanex.svcs.itfc.data.IFileObjectData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.PersonaFileObject;

import java.io.InputStream;

import org.apache.commons.fileupload.FileItem;

public class FileObjectData extends BaseData implements IFileObjectData
{
  protected final PersonaFileObject m_cObject;

  public FileObjectData(PersonaFileObject aObject)
  {
    m_cObject = aObject;
  }

  /**
   * Return the ID of the data in order to find messages programmed by or for the Usecase for this data element.
   */
  @Override
  public String getDataId()
  {
    return m_cObject.getName();
  }

  public byte[] getData() throws MargaritaDataException
  {
    byte[] aReturn = null;

    try
    {
      FileItem cItem = m_cObject.getData();

      // When there is no uploaded item, the result is null rather than an empty array; getStream
      // does the same.
      if ( cItem != null )
      {
        // Returns whatever array FileItem.get gives, without copying it here.
        aReturn = cItem.get();
      }
    } catch (Exception e)
    {
      throw new MargaritaDataException(e);
    }

    return aReturn;
  }

  public InputStream getStream() throws MargaritaDataException
  {
    InputStream cStream = null;

    try
    {
      FileItem cItem = m_cObject.getData();

      if ( cItem != null )
      {
        cStream = cItem.getInputStream();
      }
    } catch (Exception e)
    {
      throw new MargaritaDataException(e);
    }

    return cStream;
  }

  public String getFilename() throws MargaritaDataException
  {
    String cReturn = null;

    try
    {
      cReturn = m_cObject.getFilename();
    } catch (Exception e )
    {
      throw new MargaritaDataException(e);
    }

    return cReturn;
  }

  public void setFile(String aFilename, byte[] aData) throws MargaritaDataException
  {
    try
    {
      // The new content lives only in memory, with the filename and bytes kept exactly as given.
      m_cObject.setData(new MemoryFile(aFilename, aData));
    } catch (Exception e)
    {
      throw new MargaritaDataException(e);
    }
  }

}
