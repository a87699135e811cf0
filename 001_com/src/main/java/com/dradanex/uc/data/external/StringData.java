package com.dradanex.uc.data.external;

import com.dradanex.svcs.itfc.data.IStringData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.StringBase;

public class StringData extends BaseData implements IStringData
{
  private final StringBase m_cObject;

  public StringData(StringBase aObject)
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

  @Override
  public String getValue() throws MargaritaDataException
  {
    // Any failure is wrapped instead of returning this empty default.
    String cValue = "";

    try
    {
      cValue = m_cObject.getStringValue();
    } catch (Exception e)
    {
      throw new MargaritaDataException(e);
    }

    return cValue;
  }

  public void putValue(String aString) throws MargaritaDataException
  {
    // Logged before setting, so values that fail also show up in the trace.
    debugStep("External [setValue]: Target [" + m_cObject.getName() + "] Value [" + aString + "]");

    try
    {
      m_cObject.setValue(aString);
    } catch (Exception e)
    {
      throw new MargaritaDataException(e);
    }
  }
}
