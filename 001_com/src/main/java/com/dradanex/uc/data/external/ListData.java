/*
 * Adapts a PersonaList to external code as list data. Options are key/text pairs from getOptions:
 * index 0 holds the value (key) and index 1 the display text. The selection is held as an array of
 * keys from getSelected. Getters translate these into text or value arrays, and setters turn
 * indexes or values into a key list for setSelected. Each mutator first writes a debug step
 * through the shared execution log, then calls the wrapped list. A FatalError is rewrapped as
 * MargaritaDataException, and setItems and clearList rewrap any Throwable the same way.
 */
package com.dradanex.uc.data.external;

import com.dradanex.svcs.itfc.data.IListData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.TableSelectionList;
import com.dradanex.uc.error.FatalError;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListData extends BaseData implements IListData
{
  private static Logger m_cLog = LoggerFactory.getLogger(ListData.class);

  protected final PersonaList m_cObject;

  public ListData(PersonaList aObject)
  {
    m_cObject = aObject;
  }

  @Override
  public boolean isSingleSelection()
  {
    return m_cObject.isSingleSelection();
  }

  /**
   * Return the ID of the data in order to find messages programmed by or for the Usecase for this data element.
   */
  @Override
  public String getDataId()
  {
    return m_cObject.getName();
  }

  /**
   * Returns the texts of the selected items from the list in successive array elements.
   */
  public String[] getSelectedText() throws MargaritaDataException
  {
    String[] aText = null;

    try
    {
      String[] aSelect = m_cObject.getSelected();

      // An empty or missing selection returns null, not an empty array.
      if ( aSelect != null && aSelect.length > 0 )
      {
        String[][] aItems = m_cObject.getOptions();
        aText = new String[aSelect.length];
  
        // Each selected key is matched against every option. A key with no matching option leaves
        // null in its slot, and if several options share the key, the last one's text wins.
        // Example: options {{"a","Apple"},{"b","Banana"}} with selection {"b","z"} give {"Banana",
        // null}.
        for ( int i=0; i<aSelect.length; i++ )
        {
          for ( int j=0; j<aItems.length; j++ )
          {
            if ( aItems[j][0].equals(aSelect[i]) )
            {
              aText[i] = new String(aItems[j][1]);
            }
          }
        }
      }
    } catch ( FatalError e )
    {
      throw new MargaritaDataException(e);
    }

    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug("getSelectedText() => " + ((aText != null) ? "String[" + aText.length + "]" : "null"));
    }

    return aText;
  }

  /**
   * Returns the values of the selected items in successive array elements.
   */
  @Override
  public String[] getSelectedValue() throws MargaritaDataException
  {
    String[] aValue = null;

    try
    {
      String[] aSelect = m_cObject.getSelected();

      if ( aSelect != null && aSelect.length > 0 )
      {
        // The array from getSelected is returned as is, without copying.
        aValue = aSelect;
      }
    } catch ( FatalError e )
    {
      throw new MargaritaDataException(e);
    }

    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug("getSelectedValue() => " + ((aValue != null) ? "String[" + aValue.length + "]" : "null"));
    }

    return aValue;
  }

  /**
   * Returns the text for every item contained by the list.
   */
  public String[] getItemTexts() throws MargaritaDataException
  {
    String[] aText = null;

    try
    {
      String[][] aItems = m_cObject.getOptions();

      // Null options give a null result, while an empty options array gives an empty one.
      if ( aItems != null )
      {
        aText = new String[aItems.length];

        for ( int i=0; i<aItems.length; i++ )
        {
          aText[i] = new String(aItems[i][1]);
        }
      }
    } catch (FatalError e)
    {
      throw new MargaritaDataException(e);
    }

    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug("getItemTexts() => " + ((aText != null) ? "String[" + aText.length + "]" : "null"));
    }

    return aText;
  }

  /**
   * Returns the value of every item contained by the list.
   */
  public String[] getItemValues() throws MargaritaDataException
  {
    String[] aValue = null;

    try
    {
      String[][] aItems = m_cObject.getOptions();

      if ( aItems != null )
      {
        aValue = new String[aItems.length];

        for ( int i=0; i<aItems.length; i++ )
        {
          // Column 0 holds each option's value; getItemTexts reads column 1, which holds its text.
          aValue[i] = new String(aItems[i][0]);
        }
      }
    } catch (FatalError e)
    {
      throw new MargaritaDataException(e);
    }

    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug("getItemValues() => " + ((aValue != null) ? "String[" + aValue.length + "]" : "null"));
    }

    return aValue;
  }

  /**
   * Sets which items in the list are selected based on their index.
   */
  public void setSelectedItem(int[] aIndex) throws MargaritaDataException
  {
    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug("setItems(aIndex - " + ((aIndex != null) ? "int[" + aIndex.length + "]" : "null" ) + ")");
    }

    if ( aIndex != null )
    {
      // Builds a readable list such as "[2, 0]" for the execution log only.
      StringBuffer cTmp = new StringBuffer();

      cTmp.append('[');
      for (int i=0; i<aIndex.length; i++)
      {
        if ( i > 0 )
        {
          cTmp.append(", ");
        }
        cTmp.append(aIndex[i]);
      }
      cTmp.append(']');

      debugStep("External [setSelected]: Target [" + m_cObject.getName() + "] Value [" + cTmp + "]");
    } else
    {
      debugStep("External [setSelected]: Target [" + m_cObject.getName() + "] Value [null]");
    }

    try
    {
      LinkedList<String> aKeys = new LinkedList<String>();

      // An empty index array skips the lookups and ends up setting the selection to an empty key
      // list.
      if ( aIndex != null && aIndex.length > 0 )
      {
        String aItems[][] = m_cObject.getOptions();

        if ( aItems != null )
        {
          for (int i = 0; i < aIndex.length; i++)
          {
            // Each index is checked as its key is collected, so a bad index throws before
            // setSelected is called and the previous selection stays as it was. That exception is
            // not a FatalError, so it passes through the catch below unwrapped. Example: with
            // three options, {2, 0} selects the keys of options 2 and 0 in that order, while {3}
            // throws "Index out of range: 3".
            if (aIndex[i] < 0 || aIndex[i] >= aItems.length)
            {
              throw new MargaritaDataException("Index out of range: " + aIndex[i]);
            } else
            {
              aKeys.add(aItems[aIndex[i]][0]);
            }
          }
        } else
        {
          // The error is logged and execution continues, so the selection is still set to the
          // empty key list.
          m_cLog.error("setSelectedItem - How can there be selected items when the list doesn't acknowledge any items?");
        }
      } else if ( aIndex == null )
      {
        // A TableSelectionList receives null first and then, below, the empty list; other lists
        // receive only the empty list.
        if ( m_cObject instanceof TableSelectionList)
        {
          m_cObject.setSelected(null);
        }
      }

      m_cObject.setSelected(aKeys);

    } catch (FatalError e)
    {
      throw new MargaritaDataException(e);
    }
  }

  /**
   * Sets which items in the list are selected based on their value.
   */
  @Override
  public void setSelectedItem(String[] aValues) throws MargaritaDataException
  {
    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug("setItems(aValues - " + ((aValues != null) ? "String[" + aValues.length + "]" : "null" ) + ")");
    }

    if ( aValues != null )
    {
      StringBuffer cTmp = new StringBuffer();

      cTmp.append('[');
      for (int i=0; i<aValues.length; i++)
      {
        if ( i > 0 )
        {
          cTmp.append('|');
        }
        cTmp.append(aValues[i]);
      }
      cTmp.append(']');

      debugStep("External [setSelected]: Target [" + m_cObject.getName() + "] Value [" + cTmp + "]");
    } else
    {
      debugStep("External [setSelected]: Target [" + m_cObject.getName() + "] Value [null]");
    }

    try
    {
      LinkedList<String> aKeys = new LinkedList<String>();

      // Values are taken as selection keys directly, without checking them against the options.
      if ( aValues != null && aValues.length > 0 )
      {
        for (int i = 0; i < aValues.length; i++)
        {
          aKeys.add(aValues[i]);
        }
      } else if ( aValues == null )
      {
        // As in the index variant, null input sets a TableSelectionList to null before the empty
        // key list is applied.
        if ( m_cObject instanceof TableSelectionList)
        {
          m_cObject.setSelected(null);
        }
      }
      m_cObject.setSelected(aKeys);
    } catch (FatalError e)
    {
      throw new MargaritaDataException(e);
    }
  }

  /**
   * Sets all the available items supported by the list.
   */
  public void setItems(String[][] aItems) throws MargaritaDataException
  {
    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug("setItems(aItems - " + ((aItems != null) ? "String[" + aItems.length + "]" : "null" ) + ")");
    }

    if ( aItems != null )
    {
      StringBuffer cTmp = new StringBuffer();

      cTmp.append('[');
      for ( int i=0; i<aItems.length; i++)
      {
        if ( i > 0 )
        {
          cTmp.append('|');
        }
        // Each row is logged as key=text, with rows separated by '|'. For example, {{"a","Apple"}}
        // gives "[a=Apple]".
        cTmp.append(aItems[i][0]);
        cTmp.append('=');
        cTmp.append(aItems[i][1]);
      }
      cTmp.append(']');

      debugStep("External [setItems]: Target [" + m_cObject.getName() + "] Value [" + cTmp + "]");
    } else
    {
      debugStep("External [setItems]: Target [" + m_cObject.getName() + "] Value [null]");
    }

    try
    {
      // Because Throwable is caught, runtime exceptions and errors from setOptions also reach the
      // caller as MargaritaDataException.
      m_cObject.setOptions(aItems);
    } catch (Throwable e)
    {
      throw new MargaritaDataException(e);
    }
  }

  /**
   * Clears out the list to have no content.
   */
  public void clearList() throws MargaritaDataException
  {
    debugStep("External [clear]: Target [" + m_cObject.getName() + "]");
    
    try
    {
      // Any Throwable from clearing is rethrown wrapped, as in setItems.
      m_cObject.clearList();
    } catch (Throwable e)
    {
      throw new MargaritaDataException(e);
    }
  }
}
