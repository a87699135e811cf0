/*
 * Produces the paging and row navigation movements for one table from a snapshot of its position:
 * the zero-based current row, the total rows and the page size. Each getter builds a fresh
 * ScreenMovement whose value has the form "TABLE.<table>_<operation>". It returns null when the
 * step would not move, such as next page on the last page or previous page on the first. The
 * private isFirstPage and isLastPage checks decide those cases, and a page size of zero makes both
 * true.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.data.table2.IPageSizeOption;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Movement;
import com.dradanex.uc.engine.screen.movement.ScreenMovement;
import com.dradanex.uc.error.FatalError;

import java.util.ArrayList;
import java.util.List;

public class Table2Movement implements ITable2Movement {

    private final String m_szTableName;
    private final int m_iTotalRows;
    /**
     * Zero-based index of the current row; getLine and getPage compare their one-based arguments
     * against it after subtracting one.
     */
    private final int m_iCurrentRow;
    private final int m_iPageSize;
    private final String m_szUsecase;
    private final int m_iUcInstance;
    /**
     * Page size options from which getPageSizeOptions builds its movements; the list is kept as
     * passed in.
     */
    private final List<IPageSizeOption> m_cPageSizeOptions;

    public Table2Movement(String szUsecase, // The usecase name
            int iInstance, // The instance of the usecase
            String szTableName, // The name of the table
            int iCurrentRow, // The current row
            int iTotalRows, // The total number of rows
            int iPageSize, // The size of the current page
            List<IPageSizeOption> cPageSizeOptions // The valid page size options
            ) throws FatalError
            {
        m_szUsecase = szUsecase;
        m_iUcInstance = iInstance;
        m_szTableName = szTableName;
        m_iTotalRows = iTotalRows;
        m_iCurrentRow = iCurrentRow;
        m_iPageSize = iPageSize;
        m_cPageSizeOptions = cPageSizeOptions;
    }


    @Override
    public IMovement getNextPage() {
        if (isLastPage()) {
            return null;
        }

        ScreenMovement m = new ScreenMovement(false);
        m.setUsecase(m_szUsecase);
        m.setUcInstance(m_iUcInstance);
        m.setCode("TABLE.NextPage");
        m.setI18nId("TABLE.NextPage");
        m.setName("Next Page");
        // For table "orders" the value is "TABLE.orders_NextPage", while the code and i18n id do
        // not depend on the table.
        m.setValue("TABLE." + m_szTableName + "_NextPage");

        m.setDataObjects(new ArrayList<>());

        return m;
    }


    @Override
    public IMovement getNextLine() {
        // Forward row movement uses the same last-page test as next page, so it is withheld once
        // the last page is reached.
        if (isLastPage()) {
            return null;
        }

        ScreenMovement m = new ScreenMovement(false);
        m.setUsecase(m_szUsecase);
        m.setUcInstance(m_iUcInstance);
        m.setCode("TABLE.NextRow");
        m.setI18nId("TABLE.NextRow");
        m.setName("Next Row");
        m.setValue("TABLE." + m_szTableName + "_NextRow");

        m.setDataObjects(new ArrayList<>());

        return m;
    }


    @Override
    public IMovement getPrevPage() {
        if (isFirstPage()) {
            return null;
        }

        ScreenMovement m = new ScreenMovement(false);
        m.setUsecase(m_szUsecase);
        m.setUcInstance(m_iUcInstance);
        m.setCode("TABLE.PrevPage");
        m.setI18nId("TABLE.PrevPage");
        m.setName("Previous Page");
        m.setValue("TABLE." + m_szTableName + "_PrevPage");

        m.setDataObjects(new ArrayList<>());

        return m;
    }


    @Override
    public IMovement getPrevLine() {
        if (isFirstPage()) {
            return null;
        }

        ScreenMovement m = new ScreenMovement(false);
        m.setUsecase(m_szUsecase);
        m.setUcInstance(m_iUcInstance);
        m.setCode("TABLE.PrevRow");
        m.setI18nId("TABLE.PrevRow");
        m.setName("Previous Row");
        m.setValue("TABLE." + m_szTableName + "_PrevRow");

        m.setDataObjects(new ArrayList<>());

        return m;
    }


    @Override
    public IMovement getPage(int iPageNumber // The page number to navigate to
            ) {
        // Page 0 is outside the one-based numbering and yields no movement.
        if (iPageNumber == 0) {
            return null;
        }

        // With page size 10, page 3 starts at row 20; if the current row is 20, no movement is
        // returned.
        int iPageStartRow = (iPageNumber - 1) * m_iPageSize;
        if (iPageStartRow == m_iCurrentRow) {
            return null;
        }

        ScreenMovement m = new ScreenMovement(false);
        m.setUsecase(m_szUsecase);
        m.setUcInstance(m_iUcInstance);
        m.setCode("TABLE.PageNum" + iPageNumber);
        m.setI18nId("TABLE.PageNum" + iPageNumber);
        m.setName("Page " + iPageNumber);
        m.setValue("TABLE." + m_szTableName + "_PageNum" + iPageNumber);

        m.setDataObjects(new ArrayList<>());

        return m;
    }


    @Override
    public IMovement getLastPage() {
        if (isLastPage()) {
            return null;
        }

        // The last page number is the row count divided by the page size, rounded up: 25 rows at
        // 10 per page gives page 3 and the value "TABLE.orders_PageNum3".
        int iPageNum = (int) Math.ceil((double) m_iTotalRows / m_iPageSize);

        ScreenMovement m = new ScreenMovement(false);
        m.setUsecase(m_szUsecase);
        m.setUcInstance(m_iUcInstance);
        m.setCode("TABLE.LastPage");
        m.setI18nId("TABLE.LastPage");
        m.setName("Last Page");
        m.setValue("TABLE." + m_szTableName + "_PageNum" + iPageNum);

        m.setDataObjects(new ArrayList<>());

        return m;
    }


    @Override
    public IMovement getFirstPage() {
        if (isFirstPage()) {
            return null;
        }

        ScreenMovement m = new ScreenMovement(false);
        m.setUsecase(m_szUsecase);
        m.setUcInstance(m_iUcInstance);
        m.setCode("TABLE.FirstPage");
        m.setI18nId("TABLE.FirstPage");
        m.setName("First Page");
        // The first page is addressed as page number 1, matching the one-based numbering of
        // getPage.
        m.setValue("TABLE." + m_szTableName + "_PageNum1");

        m.setDataObjects(new ArrayList<>());

        return m;
    }


    @Override
    public IMovement getCustomPage() {
        // No custom page movement is offered; getCustomLine likewise returns null.
        return null;
    }


    @Override
    public IMovement getLine(int iRowNum) {

        // Check if the new row Num is the current row
        if (iRowNum - 1 == m_iCurrentRow) {
            return null;
        }

        // If after the current row, then see if past the current page
        if ((iRowNum - 1 > m_iCurrentRow) && isLastPage()) {
            // Row numbers are one-based: with current row 4, getLine(5) was already refused above,
            // and getLine(9) is refused here only on the last page; strictly earlier rows are
            // never refused.
            return null;
        }

        ScreenMovement m = new ScreenMovement(false);
        m.setUsecase(m_szUsecase);
        m.setUcInstance(m_iUcInstance);
        m.setCode("TABLE.RowNum" + iRowNum);
        m.setI18nId("TABLE.RowNum" + iRowNum);
        m.setName("Row " + iRowNum);
        m.setValue("TABLE." + m_szTableName + "_RowNum" + iRowNum);

        m.setDataObjects(new ArrayList<>());

        return m;
    }


    @Override
    public IMovement getCustomLine() {
        return null;
    }


    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.api.step.out.data.table2.ITable2Movement#getPageSizeOptions()
     */
    @Override
    public List<IMovement> getPageSizeOptions() {
        List<IMovement> cPageSizeOptions = new ArrayList<IMovement>();
        // A new list is built on every call, with one movement per option. The code and value use
        // the option's numeric value, while the i18n id and name come from the option's id and
        // text.
        for (IPageSizeOption cOption : m_cPageSizeOptions) {
            Integer iPageSize = cOption.getValue();
            ScreenMovement m = new ScreenMovement(false);
            m.setUsecase(m_szUsecase);
            m.setUcInstance(m_iUcInstance);
            m.setCode("TABLE.PageSize" + iPageSize);
            m.setI18nId(cOption.getId());
            m.setName(cOption.getText());
            m.setValue("TABLE." + m_szTableName + "_PageSize" + iPageSize);

            m.setDataObjects(new ArrayList<>());
            cPageSizeOptions.add(m);
        }

        return cPageSizeOptions;
    }


    // Check if this is the last page, no movement is needed
    private boolean isLastPage() {
        // Check for the presence of rows per page
        if (this.m_iPageSize == 0) {
            // With no page size there is nothing to page through, so both edge checks treat the
            // table as a single page.
            return true;
        }

        // True once the remaining rows fit in one page: with 25 rows and page size 10, rows 15 and
        // beyond count as the last page, but row 10 does not.
        return m_iCurrentRow >= (m_iTotalRows - m_iPageSize);
    }


    // Check if this is the first page, no movement is needed
    private boolean isFirstPage() {
        // Check for the presence of rows per page
        if (m_iPageSize == 0) {
            return true;
        }

        // Only row 0 counts as the first page; a current row of 5 with page size 10 is not, so
        // previous page is offered.
        return m_iCurrentRow == 0;
    }

}
