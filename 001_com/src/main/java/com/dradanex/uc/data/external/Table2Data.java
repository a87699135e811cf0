/*
 * Adapts the one PersonaTable2 held in m_cBaseObject to the ITable2Data interface, so each call
 * here forwards to that table. Most changing calls first write a debugStep line naming the table,
 * then delegate. Nearly every call turns the engine's FatalError into MargaritaDataException, so
 * callers see one checked error type. Reads build new wrappers (Table2ColumnData, Table2RowData,
 * Table2ElementData, Table2MetaRowData) around the engine's columns, rows and elements on every
 * call. Columns are rebuilt by clearing and re-adding them. Rows are saved through addRow, and the
 * engine's values are then copied back into the caller's row.
 */
package com.dradanex.uc.data.external;

import com.dradanex.svcs.itfc.data.ITable2Data;
import com.dradanex.svcs.itfc.data.table2.ITable2ColumnData;
import com.dradanex.svcs.itfc.data.table2.ITable2ElementData;
import com.dradanex.svcs.itfc.data.table2.ITable2MetaRowData;
import com.dradanex.svcs.itfc.data.table2.ITable2RowData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.external.table2.Table2ColumnData;
import com.dradanex.uc.data.external.table2.Table2ElementData;
import com.dradanex.uc.data.external.table2.Table2MetaRowData;
import com.dradanex.uc.data.external.table2.Table2RowData;
import com.dradanex.uc.data.table2.BaseTableElement;
import com.dradanex.uc.data.table2.TableColumns;
import com.dradanex.uc.data.table2.TableMetaRow;
import com.dradanex.uc.data.table2.TableRow;
import com.dradanex.uc.error.FatalError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Table2Data extends BaseData implements ITable2Data
  {
  /**
   * The single engine table that every method reads and writes. It is set once in the constructor
   * and is also handed to the column wrappers built by getColumns and createColumn.
   */
  protected final PersonaTable2 m_cBaseObject;
  public Table2Data(PersonaTable2 cTableObj)
    {
    m_cBaseObject = cTableObj;
    }
  
  /**
   * The data id is the table's engine name, so two wrappers around the same table report the same
   * id.
   */
  public String getDataId()
    {
    return m_cBaseObject.getName();
    }
  
  public void empty() throws MargaritaDataException
    {
    debugStep("External [empty]: Target [" + m_cBaseObject.getName() + "] ");
    // Only FatalError is caught here and in the similar methods below. It is passed into the
    // MargaritaDataException constructor, so the engine error stays reachable from what the caller
    // receives.
    try
      {
      m_cBaseObject.empty();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public void clearMetaRows() throws MargaritaDataException
    {
    debugStep("External [clearMetaRows]: Target [" + m_cBaseObject.getName() + "] ");
    try
      {
      m_cBaseObject.clearMetaRows();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public void resetTable() throws MargaritaDataException
    {
    debugStep("External [resetTable]: Target [" + m_cBaseObject.getName() + "]");
    try
      {
      m_cBaseObject.resetTable();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  /**
   * The keys are logged inside brackets and joined by '|', so keys a and b appear as [a|b]. The
   * separator is added once the buffer holds more than the opening bracket.
   */
  public void setKeys(Collection<String> cKeySet) throws MargaritaDataException
    {
    if (cKeySet != null)
      {
      StringBuffer cOutput = new StringBuffer();
      cOutput.append('[');
      for (String szKey : cKeySet)
        {
        if (cOutput.length() > 1)
          {
          cOutput.append("|");
          }
        cOutput.append(szKey);
        }
      cOutput.append(']');
      debugStep("External [setKeys]: Target [" + m_cBaseObject.getName() + "] Keys [" + cOutput + "]");
      }
    else
      {
      debugStep("External [setKeys]: Target [" + m_cBaseObject.getName() + "] Keys [null]");
      }
    // A null collection is still passed on to the engine; only the log line differs.
    try
      {
      m_cBaseObject.setKeys(cKeySet);
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  /**
   * Returns one new Table2ColumnData per column name, in the order that getNamesInOrder gives.
   * Each wrapper is built from the table and the column id alone.
   */
  public List<ITable2ColumnData> getColumns() throws MargaritaDataException
    {
    try
      {
      List<String> cCols = m_cBaseObject.getColumns().getNamesInOrder();
      List<ITable2ColumnData> cResult = new ArrayList<ITable2ColumnData>();
      for (String szId : cCols)
        {
        cResult.add(new Table2ColumnData(m_cBaseObject, szId));
        }
      return cResult;
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  /**
   * Replaces the whole column set. Existing columns are cleared first, then each entry is added in
   * list order through addColumn. If an add fails part way, the table keeps only the columns added
   * before the failure.
   */
  public void setColumns(List<ITable2ColumnData> cDatas) throws MargaritaDataException
    {
    try
      {
      StringBuffer cBuffer = new StringBuffer();
      m_cBaseObject.getColumns().clearColumns();
      for (ITable2ColumnData cColumn : cDatas)
        {
        addColumn(cColumn);
        cBuffer.append('{');
        cBuffer.append(cColumn.getId());
        cBuffer.append('}');
        }
      // This summary line is written only after every column was added. Each id appears in braces,
      // e.g. {a}{b}.
      debugStep("External [setColumns]: Target [" + m_cBaseObject.getName() + "] Columns [" + cBuffer + "]");
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  /**
   * The id is registered first because every later TableColumns setter is keyed by it. Then the
   * name type, the name, the element ids in iteration order, the display tags and the sort keys
   * are set.
   */
  public void addColumn(ITable2ColumnData cData) throws MargaritaDataException
    {
    debugStep("External [addColumn]: Target [" + m_cBaseObject.getName() + "] Column [" + cData.getId() + "]");
    try
      {
      TableColumns cColumns = m_cBaseObject.getColumns();
      String szId = cData.getId();
      cColumns.addColumn(szId);
      cColumns.setColumnNameType(szId, cData.getNameType());
      cColumns.setColumnName(szId, cData.getName());
      Iterator<ITable2ElementData> cIter = cData.getElements().iterator();
      List<String> cElems = new ArrayList<String>();
      while(cIter.hasNext())
        {
        cElems.add(cIter.next().getId());
        }
      cColumns.setColumnElements(szId, cElems);
      // The display tags are passed through the shared PersonaTable2.TAG_CACHE.wrap before they
      // are stored on the column.
      cColumns.setDisplayTags(szId, PersonaTable2.TAG_CACHE.wrap(cData.getDisplayTags()));
      // Each sort entry is read as {field, direction} and needs at least two elements. Only the
      // text ascending, in any letter case, passes true. For example, {"name","ASCENDING"} passes
      // true and {"name","desc"} passes false.
      for (String[] aSortInfo : cData.getSortOrder())
        {
        cColumns.setColumnSortBy(szId, aSortInfo[0], aSortInfo[1].equalsIgnoreCase("ascending"));
        }
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public void removeColumn(String szId) throws MargaritaDataException
    {
    debugStep("External [addColumn]: Target [" + m_cBaseObject.getName() + "] Column [" + szId + "]");
    try
      {
      m_cBaseObject.getColumns().removeColumn(szId);
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  /**
   * This method declares no checked exception and catches nothing, so anything the engine throws
   * unchecked reaches the caller unchanged.
   */
  public void reorderColumns(List<String> cNewOrder)
    {
    debugStep("External [addColumn]: Target [" + m_cBaseObject.getName() + "] Order [" + cNewOrder + "]");
    m_cBaseObject.reorderColumns(cNewOrder);
    }
  
  /**
   * The result is a HashSet of new element wrappers, so the engine's element order is not kept.
   */
  public Set<ITable2ElementData> getElements() throws MargaritaDataException
    {
    Collection<BaseTableElement> cElems = m_cBaseObject.getTableElements();
    Set<ITable2ElementData> cResult = new HashSet<ITable2ElementData>();
    for (BaseTableElement cElem : cElems)
      {
      cResult.add(Table2ElementData.createElement(cElem));
      }
    return cResult;
    }
  
  /**
   * Returns null when the table has no element with that id, rather than throwing.
   */
  public ITable2ElementData getElement(String szId) throws MargaritaDataException
    {
    ITable2ElementData cData = null;
    BaseTableElement cElem = m_cBaseObject.getTableElement(szId);
    if (cElem != null)
      {
      cData = Table2ElementData.createElement(cElem);
      }
    return cData;
    }
  
  public int getPageSize() throws MargaritaDataException
    {
    try
      {
      return m_cBaseObject.getPageSize();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public void setPageSize(int aSize) throws MargaritaDataException
    {
    debugStep("External [setPageSize]: Target [" + m_cBaseObject.getName() + "] Size [" + aSize + "]");
    try
      {
      m_cBaseObject.setPageSize(aSize);
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public int getTotalRows() throws MargaritaDataException
    {
    try
      {
      return m_cBaseObject.getTotalRows();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public int getTotalPages() throws MargaritaDataException
    {
    try
      {
      return m_cBaseObject.getTotalPages();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  /**
   * Reports the engine's current row, which is the value that setCurrentRow changes.
   */
  public int getRowNum() throws MargaritaDataException
    {
    try
      {
      return m_cBaseObject.getCurrentRow();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public int getPageNum() throws MargaritaDataException
    {
    try
      {
      return m_cBaseObject.getPageNumber();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public ITable2RowData getRow(int nIndex) throws MargaritaDataException
    {
    ITable2RowData cResult = null;
    try
      {
      cResult = new Table2RowData(m_cBaseObject.getRowObject(nIndex));
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    return cResult;
    }
  
  public ITable2RowData getRow(String szId) throws MargaritaDataException
    {
    ITable2RowData cResult = null;
    try
      {
      cResult = new Table2RowData(m_cBaseObject.getRowByID(szId));
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    return cResult;
    }
  
  /**
   * Hands the row's values to addRow and attaches its display tags to the stored engine row. The
   * engine's value map is then written back into the caller's row as a new HashMap. This makes any
   * values that addRow filled in or changed visible to the caller.
   */
  public void saveRow(ITable2RowData cRow) throws MargaritaDataException
    {
    debugStep("External [saveRow]: Target [" + m_cBaseObject.getName() + "] Row ID [" + cRow.getId() + "]");
    try
      {
      TableRow cSpRow = m_cBaseObject.addRow(cRow.getDataValues());
      cSpRow.setDisplayTags(PersonaTable2.TAG_CACHE.wrap(cRow.getDisplayTags()));
      cRow.setDataValues(new HashMap(cSpRow.getValueMap()));
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  /**
   * getTableData(false) supplies the rows. Each row is wrapped in array order, so the list has as
   * many entries as the array.
   */
  public List<ITable2RowData> getCurrentPage() throws MargaritaDataException
    {
    try
      {
      List<ITable2RowData> cResult = new ArrayList<ITable2RowData>();
      TableRow[] aRows = m_cBaseObject.getTableData(false);
      for (int nCtr = 0; nCtr < aRows.length; nCtr++)
        {
        cResult.add(new Table2RowData(aRows[nCtr]));
        }
      return cResult;
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public void setCurrentRow(int nRowNum) throws MargaritaDataException
    {
    debugStep("External [setCurrentRow]: Target [" + m_cBaseObject.getName() + "] Row # [" + nRowNum + "]");
    try
      {
      m_cBaseObject.setCurrentRow(nRowNum);
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public String getEmptyTableMessage() throws MargaritaDataException
    {
    try
      {
      return m_cBaseObject.getEmptyTableMessage();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public void setEmptyTableMessage(String szValue) throws MargaritaDataException
    {
    debugStep("External [setEmptyTableMessage]: Target [" + m_cBaseObject.getName() + "] Message [" + szValue + "]");
    try
      {
      m_cBaseObject.setEmptyTableMessage(szValue);
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  /**
   * Returns the engine's collection as received; this method makes no copy.
   */
  public Collection<String> getDisplayTags() throws MargaritaDataException
    {
    try
      {
      return m_cBaseObject.getDisplayTags();
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public void setDisplayTags(Collection<String> cTags) throws MargaritaDataException
    {
    debugStep("External [setDisplayTags]: Target [" + m_cBaseObject.getName() + "] Tags [" + cTags + "]");
    try
      {
      m_cBaseObject.setDisplayTags(cTags);
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    }
  
  public void addDisplayTag(String szTag) throws MargaritaDataException
    {
    debugStep("External [addDisplayTag]: Target [" + m_cBaseObject.getName() + "] Tag [" + szTag + "]");
    try
      {
      m_cBaseObject.addDisplayTag(szTag);
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    
    }
  
  public void removeDisplayTag(String szTag) throws MargaritaDataException
    {
    debugStep("External [removeDisplayTag]: Target [" + m_cBaseObject.getName() + "] Tag [" + szTag + "]");
    try
      {
      m_cBaseObject.removeDisplayTag(szTag);
      }
    catch(FatalError cErr)
      {
      throw new MargaritaDataException(cErr);
      }
    
    }
  
  public Map<String, String> getAttributes()
    {
    return null;
    }
  
  public Object getAttributeValue(String szName)
    {
    return null;
    }
  
  public void setAttributeValue(String szName, Object cValue)
    {
    }
  
  /**
   * Refuses a null array, a null inner array or a null string anywhere inside it, before the
   * engine is touched. Each such case becomes a MargaritaDataException wrapping a
   * NullPointerException named aSort. For example, {{"name", null}} is refused, while
   * {{"name","ascending"}} and an empty array {} are forwarded.
   */
  public void setSort(String[][] aSort) throws MargaritaDataException
    {
    debugStep("External [setSort]: Target [" + m_cBaseObject.getName() + "] Sort [" + aSort + "]");
    // The flag starts true and can only turn false, so one null anywhere rejects the whole sort.
    boolean bValid = true;
    if (aSort != null)
      {
      for (int nCtr = 0; nCtr < aSort.length; nCtr++)
        {
        if (aSort[nCtr] != null)
          {
          for (int nCtr2 = 0 ; nCtr2 < aSort[nCtr].length; nCtr2++)
            {
            if (aSort[nCtr][nCtr2] == null)
              {
              bValid = false;
              }
            }
          }
        else
          {
          bValid = false;
          }
        }
      }
    else
      {
      bValid = false;
      }
    if (bValid)
      {
      try
        {
        m_cBaseObject.setSort(aSort);
        }
      catch(FatalError cErr)
        {
        throw new MargaritaDataException(cErr);
        }
      }
    else
      {
      throw new MargaritaDataException(new NullPointerException("aSort"));
      }
    }

  /**
   * This method calls no TableColumns method itself. In this class, only addColumn and setColumns
   * do that.
   */
  public ITable2ColumnData createColumn(String szId) throws MargaritaDataException
    {
    return new Table2ColumnData(m_cBaseObject, szId);
    }
  
  /**
   * Copies the map and turns each value into its toString text; a null value becomes an empty
   * string. For example, {"qty"=5, "note"=null} becomes {"qty"="5", "note"=""}. Keys are kept as
   * they are, and the row is built from the copy but not stored in the table.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public ITable2RowData createRow(Map<?, ?> cData)
    {
    Map cMap = new HashMap();
    for (Object cKey : cData.keySet())
      {
      if (cKey instanceof String)
        {
        cMap.put((String)cKey, cData.get(cKey) != null ? cData.get(cKey).toString() : "");
        }
      else
        {
        cMap.put(cKey, cData.get(cKey) != null ? cData.get(cKey).toString() : "");
        }
      }
    return new Table2RowData(cMap);
    }
  
  /**
   * Unlike createRow, this copies values unchanged and stores the copy in the table at once
   * through addMetaRow.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public ITable2MetaRowData createMetaRow(Map<?, ?> cData) throws MargaritaDataException
    {
    Map cMap = new HashMap();
    for (Object cKey : cData.keySet())
      {
      if (cKey instanceof String)
        {
        cMap.put((String)cKey, cData.get(cKey));
        } 
      else
        {
        cMap.put(cKey, cData.get(cKey));
        }
      }
    TableMetaRow cRow = null;
    try
      {
      // unique stamp stored under the key 0
      cMap.put(0, String.valueOf(System.nanoTime()));
      // The stamp goes into the copy only, so the caller's map is untouched. Any entry the caller
      // put under Integer 0 is replaced.
      cRow = m_cBaseObject.addMetaRow(cMap);
      return new Table2MetaRowData(cRow);
      }
    catch (FatalError e)
      {
      throw new MargaritaDataException(e);
      }
    }
  
  /**
   * Valid indexes run from 0 to getTotalRows minus 1. With 3 rows, index 3 or -1 sets the flag,
   * and "Index outside of range." is thrown after the try block, so that message carries no cause.
   */
  public void removeRow(int aIndex) throws MargaritaDataException
    {
    boolean outIndex = false;
    try 
      {
      if((aIndex < 0) || (aIndex >= m_cBaseObject.getTotalRows()))
      {
        outIndex = true;
      }
      else
      {
        m_cBaseObject.removeRow(aIndex);
      }
      }
    catch (Throwable e)
      {
      throw new MargaritaDataException(e);
      }
    if(outIndex)
    {
      throw new MargaritaDataException("Index outside of range.");
    }
    }
  
  /**
   * Removes by the row's id, not by position. A null row ends in MargaritaDataException too,
   * because the NullPointerException from getId is caught.
   */
  public void removeRow(ITable2RowData aRow) throws MargaritaDataException
    {
    try 
      { 
        String szId = aRow.getId();
        m_cBaseObject.removeRowByID(szId);
      }
    catch (Throwable e)
      {
      throw new MargaritaDataException(e);
      }
    }
  }
