/*
 * Wraps one table metadata row for the screen layer. It creates a Table2MetaColumn for each column
 * id the row reports, in that order, and exposes the row's display tags and id.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.TableMetaRow;
import com.dradanex.uc.data.table2.TableRow;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Column;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row;
import com.dradanex.uc.reuse.ReadOnlySet;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Table2MetaRow implements ITable2Row {

    /**
     * Holds the meta row itself; getRowId reads the id from it.
     */
    private TableRow m_cRow = null;
    private final ReadOnlySet<String> m_cDisplayTags;
    private final List<ITable2Column> m_cColumns;

    protected Table2MetaRow(IScreenAction cParent,
            ActiveUsecase cUsecase,
            TableMetaRow cMetaRow,
            PersonaTable2 cTable)
            {
        Collection<String> cMetaColumns = cMetaRow.getColumns();
        // Sized to the column count so the list needs no growth while it is filled.
        m_cColumns = new ArrayList<ITable2Column>(cMetaColumns.size());
        for (String szId : cMetaColumns) {
            m_cColumns.add(new Table2MetaColumn(cParent, cUsecase, szId, cMetaRow));
        }

        // These tags belong to the whole row; each column reads its own cell tags separately.
        m_cDisplayTags = cMetaRow.getDisplayTags();
        m_cRow = cMetaRow;
    }


    /**
     * @return the columns
     */
    @Override
    public List<ITable2Column> getColumns() {
        // Callers get a read-only view; the column list does not change after construction.
        return Collections.unmodifiableList(m_cColumns);
    }


    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row#getDisplayTags()
     */
    @Override
    public ReadOnlySet<String> getDisplayTags() {
        return m_cDisplayTags;
    }


    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row#getRowId()
     */
    @Override
    public String getRowId() {
        return m_cRow.getId();
    }


    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row#isHidden()
     */
    @Override
    public boolean isHidden() {
        // Meta rows are never reported as hidden.
        return false;
    }

}
