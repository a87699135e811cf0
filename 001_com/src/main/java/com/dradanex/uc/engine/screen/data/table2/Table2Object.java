/*
 * Builds the screen-side view of a PersonaTable2. The constructor first runs the table's
 * transforms and then copies its paging figures. It builds one header per column in display order,
 * one row object per data row with a lookup by row id, wrappers for the metadata rows and copies
 * of the page size options. The movement object is created on first request from the copied
 * figures and then cached. update writes a new value into one element of a row, addressed by a
 * reference string that Table2ElementRef parses.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.PageSizeOption;
import com.dradanex.uc.data.table2.TableMetaRow;
import com.dradanex.uc.data.table2.TableRow;
import com.dradanex.uc.data.table2.TableTransform;
import com.dradanex.uc.engine.api.step.out.data.ITable2Object;
import com.dradanex.uc.engine.api.step.out.data.table2.IPageSizeOption;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Header;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Movement;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row;
import com.dradanex.uc.engine.screen.data.DataObject;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Table2Object extends DataObject implements ITable2Object {

    /**
     * Version ID for serialization
     */
    private static final long serialVersionUID = 1L;
    /**
     * Lets update find a row by id; for duplicate ids the map keeps only the last row, though
     * every row stays in m_cRows.
     */
    private final HashMap<String, Table2Row> m_cRowIdMap; // A map of row Ids to Rows
    private final List<ITable2Row> m_cRows; // The rows in the table
    private List<ITable2Header> m_cHeader; // The header row
    private Collection<String> m_cDisplayTags; // The display tags of the table
    private ITable2Movement m_cMovement; // The set of movements available on the table
    private List<IPageSizeOption> m_cPageSizeOptions;
    private String m_szTableName; // The name of the table
    private int m_iColumns; // The number of columns in the table
    private int m_iPage; // The current page number
    private int m_iRow; // The current row number within the entire table
    private int m_iTotalPages; // The total number of pages in the entire table
    private int m_iTotalRows; // The total number of rows in the table
    private int m_iPageSize;
    private String m_szEmptyTableMessage;
    private boolean m_bEmptyTableDisplayColumns;
    private final String m_szUseCase;
    private final int m_iUseCaseId;
    /**
     * One wrapper per metadata row, in the table's order.
     */
    private ITable2Row[] m_aMetaRows = null;

    /**
     * Object constructor
     */
    public Table2Object(IScreenAction cParent, // The parent screen
            PersonaTable2 cTable, ActiveUsecase cUsecase) {

        // Ensure any table transformations are applied
        if (cTable.getTableTransforms() != null) {
            // Transforms run before anything is read; each receives the table itself, and every
            // later step reads from that table.
            for (TableTransform transform : cTable.getTableTransforms()) {
                transform.runTransform(cTable);
            }
        }

        // Record the basic info
        m_iPageSize = cTable.getPageSize();
        m_iColumns = cTable.getColumns().getCount();
        m_iPage = cTable.getPageNumber();
        m_iRow = cTable.getCurrentRow();
        m_iTotalPages = cTable.getTotalPages();
        m_szTableName = cTable.getName();
        m_iTotalRows = cTable.getTotalRows();
        m_szUseCase = cUsecase.getUsecase();
        m_iUseCaseId = cUsecase.getUcInstance();
        m_szEmptyTableMessage = cTable.getEmptyTableMessage();
        m_bEmptyTableDisplayColumns = cTable.getEmptyTableDisplayColumns();

        // Build the header
        m_cHeader = new ArrayList<ITable2Header>(m_iColumns);
        // Headers follow the column order from getColumnByOrder, from index 0 to the column count
        // minus one.
        for (int iColumn = 0; iColumn < m_iColumns; iColumn++) {
            String szColumnId = cTable.getColumns().getColumnByOrder(iColumn);
            m_cHeader.add(new Table2Header(cTable, szColumnId, cUsecase));
        }

        // Build the rows
        TableRow[] cRows = cTable.getTableData(true);
        m_cRows = new ArrayList<ITable2Row>(cRows.length);
        m_cRowIdMap = new HashMap<String, Table2Row>(cRows.length);
        for (TableRow cRow : cRows) {
            Table2Row cTable2Row = new Table2Row(cParent, cUsecase, cTable, cRow);
            m_cRows.add(cTable2Row);
            // The map key is taken from the wrapped row, so it is the same id that update later
            // looks up.
            m_cRowIdMap.put(cTable2Row.getRowId(), cTable2Row);
        }

        // Setup the metadata rows
        List<TableMetaRow> aMetaRows = cTable.getMetaRowset();
        m_aMetaRows = new ITable2Row[aMetaRows.size()];
        for (int i = 0; i < aMetaRows.size(); i++) {
            TableMetaRow cMetaRow = aMetaRows.get(i);
            Table2MetaRow cMetaRowObject = new Table2MetaRow(cParent, cUsecase, cMetaRow, cTable);
            m_aMetaRows[i] = cMetaRowObject;
        }

        m_cDisplayTags = cTable.getDisplayTags();

        // A null option list leaves an empty list, so getPageSizeOptions does not return null.
        setupPageSizeOptions(cTable.getPageSizeOptions());
    }


    private void setupPageSizeOptions(List<PageSizeOption> cOriginalObjects) {
        m_cPageSizeOptions = new ArrayList<IPageSizeOption>();
        if (cOriginalObjects != null) {
            for (PageSizeOption cOriginal : cOriginalObjects) {
                // Each option is copied into a Table2PageSizeOption with the same id, value and
                // text.
                m_cPageSizeOptions.add(new Table2PageSizeOption(cOriginal.getId(), cOriginal.getValue(), cOriginal.getText()));
            }
        }
    }


    public void update(String statementType, String origin) {
        // The reference has the form t2:TableId:DataId:RowId.Remainder; for "t2:orders:qty:r7.x"
        // the row id is "r7" and the data id is "qty". wrap returns null for any other string, and
        // the result passes the notNull check before any part is read.
        Table2ElementRef cRef = Table2ElementRef.wrap(statementType);

        ObjectValidator.notNull("cRef", cRef);

        String szRowId = cRef.getRowId();

        Table2Row cRow = m_cRowIdMap.get(szRowId);
        cRow.getElement(cRef.getDataId()).setValue(origin);
    }


    @Override
    public List<ITable2Header> getHeader() {
        return m_cHeader;
    }


    @Override
    public int getRows() {
        // Counts the row objects built here, whereas getTotalRows returns the figure the table
        // reported.
        return m_cRows.size();
    }


    @Override
    public int getTotalRows() {
        return m_iTotalRows;
    }


    @Override
    public int getColumns() {
        return m_iColumns;
    }


    @Override
    public int getCurrentRow() {
        return m_iRow;
    }


    @Override
    public ITable2Row getRow(int iRowNumber) {
        // The index is zero-based within the rows held here; an index outside 0 to getRows() minus
        // one makes ArrayList.get throw IndexOutOfBoundsException.
        return m_cRows.get(iRowNumber);
    }


    @Override
    public ITable2Row[] getMetaRows() {
        return m_aMetaRows;
    }


    @Override
    public int getPages() {
        return m_iTotalPages;
    }


    @Override
    public int getPageSize() {
        return m_iPageSize;
    }


    @Override
    public int getCurrentPage() {
        return m_iPage;
    }


    @Override
    public ITable2Movement getMovement() throws FatalError {
        // Created on the first call and reused afterwards, using the row, page size and option
        // values captured in the constructor.
        if (m_cMovement == null) {
            m_cMovement = new Table2Movement(
                    m_szUseCase,
                    m_iUseCaseId,
                    m_szTableName,
                    m_iRow,
                    m_iTotalRows,
                    m_iPageSize,
                    getPageSizeOptions());
        }

        return m_cMovement;
    }

    @Override
    public String getEmptyTableMessage() {
        return m_szEmptyTableMessage;
    }

    @Override
    public boolean getEmptyTableDisplayColumns() {
        return m_bEmptyTableDisplayColumns;
    }

    /**
     * @return the display tags for the Table
     */
    @Override
    public Collection<String> getDisplayTags() {
        // Returns a new set on each call, empty when the table had no tags, so callers can change
        // it without affecting this object.
        if (m_cDisplayTags == null) {
            return new HashSet<String>();
        }
        return new HashSet<String>(m_cDisplayTags);
    }


    @Override
    public List<IPageSizeOption> getPageSizeOptions() {
        return m_cPageSizeOptions;
    }
}
