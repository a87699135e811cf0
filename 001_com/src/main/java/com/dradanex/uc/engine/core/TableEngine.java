/*
 * Applies a table navigation or sort request, carried in a step response string, to a table held
 * in the data repository, then re-runs the current screen's action. executeTable splits the
 * response into a table key and an action. It processes the step's response data, looks the table
 * up by user, active use case and key, and hands it to one private handler per action. Each
 * handler acts only when the object is a PersonaTable2: it moves the current page or row, or
 * changes the page size or sort, then calls getTableData(false). A move that would leave the valid
 * range is logged and the table is left as it was.
 */
package com.dradanex.uc.engine.core;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.PageSizeOption;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.List;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes paging, row and sort actions requested on tables.
 */
public class TableEngine extends StepEngine {
    private final static Logger m_cLog = LoggerFactory.getLogger(TableEngine.class);
    /**
     * Zero or negative page and row numbers are reported on this execution logger at error level,
     * while moves past the end go to m_cLog at info level.
     */
    private final static Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);
    /**
     * These action names are found with indexOf anywhere in the response, so the order of the
     * checks in executeTable decides which one wins when a response contains several.
     */
    private final static String ACTION_SORT_ASCENDING = "SortAsc";
    private final static String ACTION_SORT_DESCENDING = "SortDesc";
    private static final String ACTION_TOGGLE_EXPANDED_NODE = "toggleOpen";
    private static final String ACTION_EXPAND_TREE_NODE = "openNode";
    private static final String ACTION_COLLAPSE_TREE_NODE = "closeNode";
    private static final String ACTION_SELECT_TREE_NODE = "select";

    /**
     * The table key starts after the response's first dot. Any action that matches no dispatch
     * branch below changes no table, but the screen action and processResult still run.
     */
    public void executeTable(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws DatabaseError, FileFormatError, FatalError, PageExpiredException, ValidationError, BaseException {
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("execute(...): Entering method");
        }
        int usedIndex;
        String action;
        String tableKey;
        UserInfo cUser = Session.getUser();
        String response = cRequest.getStepResponse().getResponse();

        // For sort and tree actions the key ends one character before the action name, which drops
        // the separator, and the action runs to the end. For example "t.orders_SortAsc_price"
        // gives key "orders" and action "SortAsc_price".
        if (response.indexOf(ACTION_SORT_ASCENDING) > -1) {
            usedIndex = response.indexOf(ACTION_SORT_ASCENDING);
            tableKey = response.substring(response.indexOf('.') + 1, usedIndex - 1);
            action = response.substring(usedIndex);
        } else if (response.indexOf(ACTION_SORT_DESCENDING) > -1) {
            usedIndex = response.indexOf(ACTION_SORT_DESCENDING);
            tableKey = response.substring(response.indexOf('.') + 1, usedIndex - 1);
            action = response.substring(usedIndex);
        } else if (response.indexOf(ACTION_SELECT_TREE_NODE) > -1) {
            usedIndex = response.indexOf(ACTION_SELECT_TREE_NODE);
            tableKey = response.substring(response.indexOf('.') + 1, usedIndex - 1);
            action = response.substring(usedIndex);
        } else if (response.indexOf(ACTION_TOGGLE_EXPANDED_NODE) > -1) {
            usedIndex = response.indexOf(ACTION_TOGGLE_EXPANDED_NODE);
            tableKey = response.substring(response.indexOf('.') + 1, usedIndex - 1);
            action = response.substring(usedIndex);
        } else if (response.indexOf(ACTION_EXPAND_TREE_NODE) > -1) {
            usedIndex = response.indexOf(ACTION_EXPAND_TREE_NODE);
            tableKey = response.substring(response.indexOf('.') + 1, usedIndex - 1);
            action = response.substring(usedIndex);
        } else if (response.indexOf(ACTION_COLLAPSE_TREE_NODE) > -1) {
            usedIndex = response.indexOf(ACTION_COLLAPSE_TREE_NODE);
            tableKey = response.substring(response.indexOf('.') + 1, usedIndex - 1);
            action = response.substring(usedIndex);
        } else {
            // For paging actions the key runs from after the first dot to the last underscore, and
            // the action follows that underscore. So "t.orders_PageNum3" gives key "orders" and
            // action "PageNum3", and a key may itself contain underscores. With no dot, indexOf
            // gives -1 and the key starts at index 0.
            usedIndex = response.lastIndexOf('_');
            tableKey = response.substring(response.indexOf('.') + 1, usedIndex);
            action = response.substring(usedIndex + 1);
        }

        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        // Both the screen name and the use case id used below come from this active instance, so
        // it is checked first.
        ObjectValidator.notNull("cActive", cActive);

        String strScreen = cActive.getScreen();

        // The locker is fetched from the application info by name and cast to
        // DataRepositoryLocker; it supplies the table below.
        DataRepositoryLocker cLocker = (DataRepositoryLocker) cRequest.getAppInfo().retrieveObject(
                "data.repository.locker");
        // The step's submitted data is processed before the table is fetched, so the table is read
        // only after that processing has run.
        processResponseData(cRequest.getStepResponse().getData(), cActive.getUsecase(), cRequest, cResponse);

        // The lookup is per user, use case and key; every handler ignores the result unless it is
        // a PersonaTable2.
        BaseObject cObject = cLocker.getData(cUser, cActive.getUsecase(), tableKey);

        if (action.equals("NextPage")) {
            processNextPage(cObject);
        } else if (action.equals("FirstPage")) {
            processFirstPage(cObject);
        } else if (action.equals("LastPage")) {
            processLastPage(cObject);
        } else if (action.equals("PrevPage")) {
            processPrevPage(cObject);
        } else if (action.equals("PrevRow")) {
            processPrevRow(cObject);
        } else if (action.equals("NextRow")) {
            processNextRow(cObject);
        } else if (action.startsWith("PageNum")) {
            // The text after "PageNum" is parsed with new Integer, so "PageNum3" selects page 3
            // and a non-numeric suffix throws NumberFormatException out of this method; RowNum
            // works the same way.
            processPageNum(cObject, new Integer(action.substring("PageNum".length())));
        } else if (action.startsWith("RowNum")) {
            processRowNum(cObject, new Integer(action.substring("RowNum".length())));
        } else if (action.startsWith("PageSize")) {
            // The page size text is passed on unparsed; validatePageSize decides whether it is
            // accepted.
            processPageSize(cObject, action.substring("PageSize".length()));
        } else if (action.startsWith(ACTION_SORT_ASCENDING)) {
            // Skip the action name and the separator that follows it
            processSortAsc(cObject, action.substring(ACTION_SORT_ASCENDING.length() + 1));
        } else if (action.startsWith(ACTION_SORT_DESCENDING)) {
            processSortDesc(cObject, action.substring(ACTION_SORT_DESCENDING.length() + 1));
        }

        // The screen action runs only after the table change, so it sees the updated position and
        // sort; processResult follows it.
        ActionEngine.execute(strScreen, cRequest, cResponse);
        processResult();

        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("execute(...): Exiting method");
        }
    }

    /**
     * Advances by page number unless the current row plus one page size already reaches the total
     * row count.
     */
    private void processNextPage(BaseObject cObject) {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;
            int iCurrentRow = cTable.getCurrentRow();
            int iTotalRows = cTable.getTotalRows();

            // With current row 20, page size 10 and 30 rows, 20 + 10 >= 30, so the table stays
            // where it is; with 35 rows it moves on.
            if ((iCurrentRow + cTable.getPageSize()) >= iTotalRows) {
                String strMessage = cTable.getName();
                m_cLog.info("Table " + strMessage + " is already on the last page.");
            } else {
                cTable.setCurrentPage(cTable.getPageNumber() + 1);
                cTable.getTableData(false);
            }
        }
    }

    /**
     * Page numbers here are 1-based while current rows are 0-based, so page 1 is the start.
     */
    private void processFirstPage(BaseObject cObject) throws FatalError, PageExpiredException, DatabaseError {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;
            cTable.setCurrentPage(1);
            cTable.getTableData(false);
        }
    }

    private void processLastPage(BaseObject cObject) {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;
            cTable.setCurrentPage(cTable.getTotalPages());
            cTable.getTableData(false);
        }
    }

    /**
     * Moves back one page size measured in rows rather than by page number, and never goes below
     * row 0.
     */
    private void processPrevPage(BaseObject cObject) throws FatalError, PageExpiredException, DatabaseError {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;

            int iCurrent = cTable.getCurrentRow();
            if (iCurrent <= 0) {
                String strMessage = cTable.getName();
                m_cLog.info("Table " + strMessage + " is already on the first page.");
            } else {
                // From row 5 with page size 10, 5 - 10 = -5 is clamped to row 0; from row 25 it
                // moves to row 15.
                cTable.setCurrentRow(Math.max(iCurrent - cTable.getPageSize(), 0));
                cTable.getTableData(false);
            }
        }
    }

    /**
     * A size that fails validation leaves the table unchanged. An accepted size also resets to
     * page 1.
     */
    private void processPageSize(BaseObject cObject, String strNewSize) throws FatalError, PageExpiredException, DatabaseError {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;
            Integer iNewPageSize = validatePageSize(strNewSize, cTable);

            if (iNewPageSize != null) {
                cTable.setPageSize(iNewPageSize);
                cTable.setCurrentPage(1);
                cTable.getTableData(false);
            }
        }
    }

    /**
     * Returns the size only when it parses as an int and equals the value of one of the table's
     * page size options; otherwise it logs why and returns null.
     */
    private Integer validatePageSize(String strNewSize, PersonaTable2 cTable) {
        Integer iNewPageSize = null;
        try {
            iNewPageSize = Integer.parseInt(strNewSize);
        } catch (Exception ex) {
            m_cLog.error("Could not parse the page size to process a request to set the page size for table "
                    + cTable.getName() + ", the page size supplied was " + strNewSize, ex);
        }

        if (iNewPageSize != null) {
            List<PageSizeOption> cPageSizeOptions = cTable.getPageSizeOptions();
            boolean blnValid = false;
            // A table with no option list accepts no size, because blnValid stays false.
            if (cPageSizeOptions != null) {
                for (PageSizeOption cOption : cPageSizeOptions) {
                    if (cOption.getValue().equals(iNewPageSize)) {
                        blnValid = true;
                        break;
                    }
                }
            }

            if (!blnValid) {
                iNewPageSize = null;
                m_cLog.info("Could not find the requested page size in the list of page size options "
                        + "while processing the request to set the page size for table "
                        + cTable.getName() + ", the page size supplied was " + strNewSize);
            }
        }
        return iNewPageSize;
    }

    /**
     * Steps back one row, keeping the current row at 0 or above.
     */
    private void processPrevRow(BaseObject cObject) throws FatalError, PageExpiredException, DatabaseError {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;
            int iCurrent = cTable.getCurrentRow();
            if (iCurrent <= 0) {
                String strMessage = cTable.getName();
                m_cLog.info("Table " + strMessage + " is already on the first page.");
            } else {
                cTable.setCurrentRow(iCurrent - 1);
                cTable.getTableData(false);
            }
        }
    }

    private void processNextRow(BaseObject cObject) throws FatalError, PageExpiredException, DatabaseError {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;

            int iCurrent = cTable.getCurrentRow();
            // The last allowed start row is total rows minus page size: with 30 rows and page size
            // 10 the table stops at row 20, which keeps a full page in view.
            if (iCurrent >= (cTable.getTotalRows() - cTable.getPageSize())) {
                String strMessage = cTable.getName();
                m_cLog.info("Table " + strMessage + " is already on the last page.");
            } else {
                cTable.setCurrentRow(iCurrent + 1);
                cTable.getTableData(false);
            }

        }
    }

    /**
     * Accepts 1 through getTotalPages(). Zero or less is logged as an error on the execution log;
     * larger numbers are logged only at info level.
     */
    private void processPageNum(BaseObject cObject, int iPageNum) throws FatalError, PageExpiredException, DatabaseError {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;
            if (iPageNum <= 0) {
                EXECUTION.error("Page " + iPageNum + " does not exist for table "
                                + cTable.getName() + ".");
            } else if (iPageNum > cTable.getTotalPages()) {
                String strMessage = cTable.getName();
                m_cLog.info("Table " + strMessage + " only has " + cTable.getTotalPages() + " pages.");
            } else {
                cTable.setCurrentPage(iPageNum);
                cTable.getTableData(false);
            }
        }
    }

    private void processRowNum(BaseObject cObject, int iRowNum) throws FatalError, PageExpiredException, DatabaseError {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;
            if (iRowNum <= 0) {
                EXECUTION.error("Row " + iRowNum + " does not exist for table "
                                + cTable.getName());
            } else if (iRowNum > cTable.getTotalRows()) {
                String strMessage = cTable.getName();
                m_cLog.info("Table " + strMessage + " only has " + cTable.getTotalPages() + " pages.");
            } else {
                // Row numbers in the request are 1-based, so "RowNum5" sets current row 4.
                cTable.setCurrentRow(iRowNum - 1);
                cTable.getTableData(false);
            }
        }
    }

    /**
     * Replaces the stored sort with a single ascending criterion on the column, sorts, and returns
     * to row 0 before fetching data.
     */
    private void processSortAsc(BaseObject cObject, String strColumn) {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;
            cTable.setSort(new String[][]{{strColumn, "ascending"}});
            cTable.sort(strColumn, "ascending");
            cTable.setCurrentRow(0);
            cTable.getTableData(false);
        }
    }


    /**
     * Same steps as processSortAsc, with "descending".
     */
    private void processSortDesc(BaseObject cObject, String strColumn) throws FatalError, PageExpiredException, DatabaseError {
        if (cObject instanceof PersonaTable2) {
            PersonaTable2 cTable = (PersonaTable2) cObject;
            cTable.setSort(new String[][]{{strColumn, "descending"}});
            cTable.sort(strColumn, "descending");
            cTable.setCurrentRow(0);
            cTable.getTableData(false);
        }
    }
}
