package example.data;

import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.svcs.itfc.data.IFileObjectData;
import com.dradanex.svcs.itfc.data.IStringData;

/**
 * The upload use case's own code (dataUpload): describes the uploaded file by its name and size.
 */
public final class Upload
{
  private Upload()
  {
  }

  /** writes "name (n bytes)" of the uploaded file into the info string */
  public static void describe(IFileObjectData cFile, IStringData cInfo) throws MargaritaDataException
  {
    byte[] aData = cFile.getData();
    cInfo.putValue(cFile.getFilename() + " (" + (aData == null ? 0 : aData.length) + " bytes)");
  }
}
