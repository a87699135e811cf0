/*
 * Wraps a PersonaImage as external image data, exposing only its name as the data ID used for
 * message lookup.
 */
package com.dradanex.uc.data.external;

import com.dradanex.svcs.itfc.data.IImageData;
import com.dradanex.uc.data.PersonaImage;

public class ImageData extends BaseData implements IImageData
{
  protected final PersonaImage m_cObject;

  public ImageData(PersonaImage aObject)
  {
    m_cObject = aObject;
  }

  @Override
  public String getDataId()
  {
    return m_cObject.getName();
  }
}
