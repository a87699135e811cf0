/*
 * Builds one cell of a table-2 row entirely in its constructor; the getters only return what was
 * stored. For each element configured in the column, the constructor creates a data object, a link
 * or a select element through the Table2ColumnBase factories. Elements hidden by a transform come
 * back null and are skipped. It then gathers the column's display tags, adding any AddCellTag
 * transform aimed at this column. Last, it records one sort value and direction per sort
 * configured for the column.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.BaseTableElement;
import com.dradanex.uc.data.table2.ElementAttribute;
import com.dradanex.uc.data.table2.TableColumns;
import com.dradanex.uc.data.table2.TableDataElement;
import com.dradanex.uc.data.table2.TableLinkElement;
import com.dradanex.uc.data.table2.TableSelectElement;
import com.dradanex.uc.data.table2.transforms.AddCellTag;
import com.dradanex.uc.data.table2.transforms.Transform;
import com.dradanex.uc.engine.api.step.out.IUiElement;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Column;
import com.dradanex.uc.engine.screen.UiInfo;
import com.dradanex.uc.engine.screen.data.DataObject;
import com.dradanex.uc.engine.screen.movement.ScreenMovement;
import com.dradanex.uc.reuse.ReadOnlySet;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A single column of a table 2 row, holding its output elements, display tags and sort values.
 */
public class Table2Column extends Table2ColumnBase implements ITable2Column
{
    private final String m_szColumnId;
    private final String m_szColumnName;

    private final List<IUiElement> m_cElements;

    /**
     * Not final, because each matching AddCellTag transform swaps in a new set from the tag cache.
     */
    private ReadOnlySet<String> m_cDisplayTags;

    /**
     * Sort arrays are parallel: entry i holds the row's value for the i-th sort element and
     * whether that sort is descending.
     */
    private final String[] m_aSort;
    private final boolean[] m_aSortReverse;

    protected Table2Column(IScreenAction cScreenAct, ActiveUsecase cActUc, PersonaTable2 cTable, String cInColumnId, Table2Row cInRow, List<Transform> cInTransforms)
    {
        TableColumns cColumns = cTable.getColumns();

        this.m_szColumnId = cInColumnId;
        this.m_szColumnName = cColumns.getColumnDisplayName(this.m_szColumnId);

        // Generate the output objects for this column.
        this.m_cElements = new LinkedList<>();
        // Elements keep the column's configured order. The kind is tested on the element's runtime
        // class, and an element that is none of the three kinds adds nothing.
        for (String cElementId : cColumns.getColumnElements(this.m_szColumnId)) {
            // Need to get the column attributes to send along
            List<ElementAttribute> cAttrs = cColumns.getColumnAttrs(this.m_szColumnId, cElementId);

            // Now get the element object that we are creating.
            BaseTableElement cElement = cTable.getTableElement(cElementId);
            Class<? extends BaseTableElement> zElement = cElement.getClass();
            if (TableDataElement.class.isAssignableFrom(zElement)) {
                BaseObject cDataObject = cInRow.getElement(cElementId);
                DataObject cNewObject = createData(cScreenAct, cActUc, (TableDataElement) cElement, cDataObject, cInTransforms);
                // A null result means a HideObject transform hid this element.
                if (cNewObject != null) {
                    cNewObject.setUiInfo(new UiInfo(cActUc, cInRow, cAttrs));
                    this.m_cElements.add(cNewObject);
                }
            } else if (TableLinkElement.class.isAssignableFrom(zElement)) {
                ScreenMovement cNewMove = createMovement(cScreenAct, cActUc, cTable.getName(), cInRow, (TableLinkElement) cElement, cInTransforms);
                if (cNewMove != null) {
                    cNewMove.setUiInfo(new UiInfo(cActUc, cInRow, cAttrs));
                    this.m_cElements.add(cNewMove);
                }
            } else if (TableSelectElement.class.isAssignableFrom(zElement)) {
                // The select element receives the attributes through its constructor instead of
                // through setUiInfo.
                Table2SelectElement cNewObject = createSelect(cActUc, cInRow, (TableSelectElement) cElement, cInTransforms, cAttrs);
                if (cNewObject != null) {
                    this.m_cElements.add(cNewObject);
                }
            }
        }

        // If we have display tags set
        this.m_cDisplayTags = cColumns.getDisplayTags(this.m_szColumnId);
        for(Transform cInTransform : cInTransforms){
            Class<? extends Transform> zTransform = cInTransform.getClass();
            if (AddCellTag.class.isAssignableFrom(zTransform)){
                AddCellTag cTag = (AddCellTag) cInTransform;
                if (cTag.getColumn().equals(this.m_szColumnId)){
                    // Every AddCellTag whose column equals this column id adds its value to the
                    // set in turn.
                    this.m_cDisplayTags = PersonaTable2.TAG_CACHE.add(this.m_cDisplayTags, cTag.getValue());
                }
            }
        }

        // Sort by elements in this column.
        List<String[]> cSort = cColumns.getColumnSorts(this.m_szColumnId);
        // Each sort entry is {elementId, direction}, and only the exact text "descending" reverses
        // it. For example, {"price","descending"},{"link1","ascending"} gives the row's price
        // string and "" (link1 is not a data element), with reverse flags {true,false}. A column
        // with no sorts leaves both arrays null rather than empty.
        if (cSort.size() > 0) {
            this.m_aSort = new String[cSort.size()];
            this.m_aSortReverse = new boolean[cSort.size()];
            for (int i = 0; i < cSort.size(); i++) {
                String cSortElementId = cSort.get(i)[0];
                boolean bSortReverse = cSort.get(i)[1].equals("descending");
                BaseTableElement cSortElement = cTable.getTableElement(cSortElementId);
                if (TableDataElement.class.isAssignableFrom(cSortElement.getClass())) {
                    BaseObject cSortDataObject = cInRow.getElement(cSortElementId);
                    this.m_aSort[i] = cSortDataObject.getStringValue();
                } else {
                    this.m_aSort[i] = "";
                }
                this.m_aSortReverse[i] = bSortReverse;
            }
        } else {
            this.m_aSort = null;
            this.m_aSortReverse = null;
        }
    }

    @Override
    public List<IUiElement> getElements()
    {
        // Callers get a read-only view over the list built in the constructor.
        return Collections.unmodifiableList(this.m_cElements);
    }

    @Override
    public Collection<String> getDisplayTags()
    {
        return this.m_cDisplayTags;
    }
    
    @Override
    public String getIdentifier() {
        return this.m_szColumnId;
    }

    @Override
    public String getName() {
        return this.m_szColumnName;
    }

    @Override
    public String[] getSortValues() {
        // Returns the stored array itself, or null when the column has no sorts.
        return this.m_aSort;
    }

    @Override
    public boolean[] getReverseSort() {
        return this.m_aSortReverse;
    }
}
