/*
 * Builds one column of a table metadata row for the screen layer by turning each cell of that
 * column into a DataObject. TableDataElement cells are resolved against the meta row's value map
 * and passed to createData. Plain BaseObject cells are converted by DataObjectHelper, and cells of
 * any other type are dropped. The column carries no sort data and uses its id as its name.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.TableDataElement;
import com.dradanex.uc.data.table2.TableMetaRow;
import com.dradanex.uc.engine.api.step.out.IUiElement;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Column;
import com.dradanex.uc.engine.screen.data.DataObject;
import com.dradanex.uc.reuse.ReadOnlySet;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Table2MetaColumn extends Table2ColumnBase implements ITable2Column {

    private final String m_szColumnId;
    private final List<IUiElement> m_cElements;
    private final ReadOnlySet<String> m_cDisplayTags;

    protected Table2MetaColumn(IScreenAction cParent,
            ActiveUsecase cUsecase,
            String szColumnId,
            TableMetaRow cMetaRow
            ) {
        m_szColumnId = szColumnId;

        // Filled once in the constructor and exposed only as a read-only view through getElements.
        m_cElements = new LinkedList<IUiElement>();

        Iterable<Object> cElements = cMetaRow.getCellContents(szColumnId);

        for (Object cCell : cElements) {

            Class<? extends Object> cClass = cCell.getClass();
            // The TableDataElement test comes first, so a cell matching both types takes this
            // path.
            if (TableDataElement.class.isAssignableFrom(cClass)) {
                TableDataElement cElement = (TableDataElement) cCell;
                // The element's data object is built from the meta row's value map, so the row's
                // values apply before conversion.
                BaseObject cData = cElement.getDataObject(cMetaRow.getValueMap());
                DataObject cObj = createData(cParent, cUsecase, cElement, cData, null);
                m_cElements.add(cObj);
            }
            else if (BaseObject.class.isAssignableFrom(cClass)) {
                DataObject cData = DataObjectHelper.convertDataObject(cParent, cUsecase, (BaseObject) cCell);
                m_cElements.add(cData);
            }
        }

        // These tags come from this column's cell, not from the whole row.
        m_cDisplayTags = cMetaRow.getCellDisplayTags(szColumnId);
    }


    @Override
    public List<IUiElement> getElements() {
        return Collections.unmodifiableList(m_cElements);
    }


    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.api.step.out.data.table2.ITable2Column#getDisplayTags()
     */
    @Override
    public ReadOnlySet<String> getDisplayTags() {
        return m_cDisplayTags;
    }


    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.screen.data.table2.Table2ColumnBase#getIdentifier()
     */
    @Override
    public String getIdentifier() {
        return m_szColumnId;
    }


    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.screen.data.table2.Table2ColumnBase#getName()
     */
    @Override
    public String getName() {
        // A meta column has no separate display name, so the id doubles as the name.
        return m_szColumnId;
    }


    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.screen.data.table2.Table2ColumnBase#getSortValues()
     */
    @Override
    public String[] getSortValues() {
        // Null here and in getReverseSort, because meta columns carry no sort keys.
        return null;
    }


    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.screen.data.table2.Table2ColumnBase#getReverseSort()
     */
    @Override
    public boolean[] getReverseSort() {
        return null;
    }
}
