/*
 * Exposes a PersonaNumber to external code, passing values through as strings and rewrapping any
 * exception as MargaritaDataException.
 */
package com.dradanex.uc.data.external;

import com.dradanex.svcs.itfc.data.INumberData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.PersonaNumber;

public class NumberData extends BaseData implements INumberData
{
  protected final PersonaNumber m_cObject;

  public NumberData(PersonaNumber aObject)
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

  public boolean setValue(String aValue) throws MargaritaDataException
  {
    boolean bReturn = false;

    // The raw string is logged before it is passed on, so values that are rejected or fail are
    // still traced.
    debugStep("External [setValue]: Target [" + m_cObject.getName() + "] Value [" + aValue + "]");

    try
    {
      // The boolean comes straight from PersonaNumber.setValue; this wrapper adds no checks of its
      // own.
      bReturn = m_cObject.setValue(aValue);
    } catch (Exception e)
    {
      throw new MargaritaDataException(e);
    }

    return bReturn;
  }

  @Override
  public String getStringValue() throws MargaritaDataException
  {
    // This default is always overwritten or replaced by a thrown exception.
    String cReturn = "";

    try
    {
      cReturn = m_cObject.getStringValue();
    } catch (Exception e)
    {
      throw new MargaritaDataException(e);
    }

    return cReturn;
  }
}
