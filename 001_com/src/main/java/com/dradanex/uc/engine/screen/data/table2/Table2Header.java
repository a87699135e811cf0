/*
 * Describes one column heading of a table for the screen layer. The constructor reads the column's
 * sort order, sortability, select flag, display tags and name from the table's column definitions.
 * For sortable columns it also prepares three sort movements whose code and value encode the table
 * name, the operation and the column id. getSort then picks the movement that reverses the current
 * order, so activating the heading alternates between ascending and descending.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.TableColumns;
import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Header;
import com.dradanex.uc.engine.screen.movement.ScreenMovement;
import com.dradanex.uc.reuse.ReadOnlySet;

import java.util.ArrayList;

public class Table2Header implements ITable2Header {

    public static final int SORT_NONE = 0;
    public static final int SORT_ASCENDING = 1;
    public static final int SORT_DESCENDING = 2;
    /**
     * Holds one of the SORT_ constants as read from the column definitions; the initial value is
     * always replaced in the constructor.
     */
    private int m_iSort = SORT_NONE;
    private final boolean m_bSortable;
    private final boolean m_bSelect;
    private final String m_szColumnId;
    private final String m_szColumnName;
    private final ReadOnlySet<String> m_cDisplayTags;
    private final IMovement m_cSortAsc;
    private final IMovement m_cSortDesc;
    private final IMovement m_cSortNone;

    protected Table2Header(PersonaTable2 cTable, // The source table
            String szColumnId, ActiveUsecase cUsecase) {

        // Assigned first because createMovement reads it to build every movement code.
        m_szColumnId = szColumnId;
        TableColumns cColumns = cTable.getColumns();

        this.m_iSort = cColumns.getColumnSortOrder(m_szColumnId);
        this.m_bSortable = cColumns.isColumnSortable(m_szColumnId);
        // Name type 3 marks a select column
        this.m_bSelect = cColumns.getColumnNameType(m_szColumnId) == 3;
        this.m_cDisplayTags = cColumns.getDisplayTags(m_szColumnId);

        // The name must be set before the sort movements are created, since createMovement copies
        // m_szColumnName into each movement's name.
        if (!m_bSelect) {
            m_szColumnName = cColumns.getColumnDisplayName(m_szColumnId);
        }
        else {
            m_szColumnName = cColumns.getSelectNameForColumn(m_szColumnId);
        }

        // Non-sortable columns keep all three movements null, so getSortAscending,
        // getSortDescending, getSortNone and getSort return null for them.
        if (m_bSortable) {
            // We are sortable so provide movements for this

            String szTableName = cTable.getName();
            m_cSortAsc = createMovement(cUsecase, szTableName, "_SortAsc_");
            m_cSortDesc = createMovement(cUsecase, szTableName, "_SortDesc_");
            m_cSortNone = createMovement(cUsecase, szTableName, "_SortNone_");
        }
        else {
            m_cSortAsc = null;
            m_cSortDesc = null;
            m_cSortNone = null;
        }
    }

    private IMovement createMovement(ActiveUsecase cUsecase, String szTableName, // The name of the table
            String szPrefix // The operation of the movement, e.g. _SortAsc_
            ) {
        ScreenMovement m = new ScreenMovement(false);
        String szUsecase = cUsecase.getUsecase();
        int nInstance = cUsecase.getUcInstance();

        m.setUsecase(szUsecase);
        m.setUcInstance(nInstance);
        // For table "orders", column "qty" and prefix "_SortAsc_", the code, i18n id and value are
        // all "TABLE.orders_SortAsc_qty".
        m.setCode("TABLE." + szTableName + szPrefix + m_szColumnId);
        m.setI18nId("TABLE." + szTableName + szPrefix + m_szColumnId);
        m.setName(this.m_szColumnName);
        m.setValue("TABLE." + szTableName + szPrefix + m_szColumnId);

        // Each movement gets its own empty data object list.
        m.setDataObjects(new ArrayList<>());

        return m;
    }


    @Override
    public ReadOnlySet<String> getDisplayTags() {
        return m_cDisplayTags;
    }


    @Override
    public boolean isSortable() {
        return m_bSortable;
    }


    @Override
    public boolean isSelect() {
        return m_bSelect;
    }


    @Override
    public String getIdentifier() {
        return m_szColumnId;
    }


    @Override
    public String getName() {
        return m_szColumnName;
    }


    @Override
    public IMovement getSortAscending() {
        return m_cSortAsc;
    }


    @Override
    public IMovement getSortDescending() {
        return m_cSortDesc;
    }


    @Override
    public IMovement getSortNone() {
        return m_cSortNone;
    }


    @Override
    public IMovement getSort() {

        IMovement cMovement = null;

        if (isSortable()) {
            // Returns the movement that reverses the order: an ascending column offers descending,
            // while a descending, unsorted or unknown value offers ascending.
            switch (m_iSort) {
            case SORT_ASCENDING:
                cMovement = m_cSortDesc;
                break;
            case SORT_DESCENDING:
            case SORT_NONE:
            default:
                cMovement = m_cSortAsc;
                break;
            }
        }

        return cMovement;
    }


    @Override
    public int getCurrentSort() {
        return m_iSort;
    }
}
