/*
 * Exposes a PersonaStructure to external code and hands out its children as matching wrappers.
 * Nested structures can be walked by calling getChild on each returned StructureData. Each call
 * builds a new wrapper around the child found by name.
 */
package com.dradanex.uc.data.external;

import com.dradanex.svcs.itfc.data.IMargaritaData;
import com.dradanex.svcs.itfc.data.IStructureData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.PersonaNumber;
import com.dradanex.uc.data.PersonaStructure;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.StringBase;

public class StructureData extends BaseData implements IStructureData
{
  private final PersonaStructure m_cStructure;

  public StructureData(PersonaStructure aStructure)
  {
    m_cStructure = aStructure;
  }

  /**
   * Return the ID of the data in order to find messages programmed by or for the Usecase for this data element.
   */
  @Override
  public String getDataId()
  {
    return m_cStructure.getName();
  }

  public IMargaritaData getChild(String aChild) throws MargaritaDataException
  {
    IMargaritaData cReturn = null;

    // A null name, an unknown name and an unsupported child type each throw
    // MargaritaDataException, so null is never returned.
    if ( aChild == null )
    {
      throw new MargaritaDataException("Null value passed in.");
    }

    BaseObject cChild = m_cStructure.getChild(aChild);

    if ( cChild != null )
    {
      // Types are tested in this order and the first match wins, which matters for a child that is
      // an instance of more than one listed class. Example: a PersonaNumber child comes back as a
      // NumberData whose data ID is that child's own name.
      if ( cChild instanceof PersonaFileObject )
      {
        cReturn = new FileObjectData((PersonaFileObject)cChild);
      } else if ( cChild instanceof PersonaList)
      {
        cReturn = new ListData((PersonaList)cChild);
      } else if ( cChild instanceof PersonaNumber)
      {
        cReturn = new NumberData((PersonaNumber)cChild);
      } else if ( cChild instanceof StringBase)
      {
        cReturn = new StringData((StringBase)cChild);
      } else if ( cChild instanceof PersonaStructure)
      {
        cReturn = new StructureData((PersonaStructure)cChild);
      } else if ( cChild instanceof PersonaTable2)
      {
        cReturn = new Table2Data((PersonaTable2)cChild);
      } else
      {
        throw new MargaritaDataException("Child element [" + aChild + "] cannot be accessed by external applications.");
      }
    } else
    {
      throw new MargaritaDataException("Could not find child [" + aChild + "]");
    }

    return cReturn;
  }
}
