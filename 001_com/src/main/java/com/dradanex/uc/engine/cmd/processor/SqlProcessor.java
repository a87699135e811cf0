/*
 * Runs the SQL command described by an XML command element, whose single Get, Set or Delete child
 * picks the path. Get runs a query and copies the result into repository objects named by Target
 * elements. Set may run a check query to choose between an update and an insert query, and Delete
 * runs one query as an update. Each path builds its statement through prepareStatement and opens a
 * DbConnection, which it closes in a finally block. Bad XML and SQL failures are reported through
 * the throwError helpers rather than through return values.
 */
package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.db.DbConnection;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.PersonaNumber;
import com.dradanex.uc.data.PersonaSimpleString;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance fields; per-request state comes from Session.getUser and
 * ActiveUsecase.activeInstance inside each method.
 */
public class SqlProcessor implements IProcessor
{
    private static final Logger m_cLog = LoggerFactory.getLogger(SqlProcessor.class);
    /**
     * Used only to log the text of a failing statement together with the SQLException message.
     */
    private static final Logger EXEC_LOG = LoggerFactory.getLogger(UcExecution.class);

    /**
     * Message key used when a Set has both an update and an insert Query and no check Query.
     */
    private static final String SET_FORMAT_ERROR_KEY = "engine.cmd.processor.processCommand.sql.set_query_error.only_insert_update_specified";

    /**
     * The order matters: indexes 0, 1 and 2 dispatch to processGet, processSet and processDelete,
     * and the three names are joined as "Get/Set/Delete" in the missing-element message.
     */
    private static final String[] ELEMENT_NAMES = {"Get","Set","Delete"};

    /**
     * Values of the Type attribute on Query elements under Set; a "check" query's result decides
     * whether the "update" or the "insert" query runs.
     */
    private static final XmlAttribute ATTRIBUTE_TYPE_CHECK = new XmlAttribute("Type","check");
    private static final XmlAttribute ATTRIBUTE_TYPE_UPDATE = new XmlAttribute("Type","update");
    private static final XmlAttribute ATTRIBUTE_TYPE_INSERT = new XmlAttribute("Type","insert");

    private static final String ELEMENT_QUERY = "Query";
    private static final String ELEMENT_DATABASE = "Database";

    /**
     * Requires exactly one child. Zero children gives a missing-element error naming
     * "Get/Set/Delete", and two children give a too-many-children error that expects 1.
     */
    @Override
    public CmdResult processCommand(XmlElement aXmlElement, ICorePersonaRequest aRequest, ICorePersonaResponse aResponse) throws ValidationError
    {
        if (aXmlElement.getChildren().size() == 1)
        {
            XmlElement sqlElement = aXmlElement.getChildren().get(0);
            String type = sqlElement.getBaseName();
            if (type.equals(ELEMENT_NAMES[0]))
            {
                processGet(sqlElement, aRequest, aResponse);
            }
            else if (type.equals(ELEMENT_NAMES[1]))
            {
                processSet(sqlElement, aRequest, aResponse);
            }
            else if (type.equals(ELEMENT_NAMES[2]))
            {
                processDelete(sqlElement, aRequest, aResponse);
            }
            else
            {
                StopAppXml.throwError("common.xml.fileformaterror_unknown_element",
                        StopAppXml.getUnknownElementMap(aXmlElement, sqlElement),"SQL Processor", m_cLog);
            }
        }
        else if (aXmlElement.getChildren().size() == 0)
        {
            // No valid command given.
            StopAppXml.throwError("common.xml.fileformaterror_missing_element",
                    StopAppXml.getMissingElementMap(aXmlElement,ELEMENT_NAMES[0]+ "/" + ELEMENT_NAMES[1] + "/" + ELEMENT_NAMES[2]), "SQL Processor", m_cLog);
        }
        else
        {
            StopAppXml.throwError("common.xml.fileformaterror_too_many_child_elements",
                    StopAppXml.getTooManyChildrenMap(aXmlElement, aXmlElement.getChildren().size(),1),"SQL Processor", m_cLog);
        }

        // Assume success and will eventually stop flow with an error if needed.
        return(new CmdResult(CmdResult.TYPE_RESULT, "Success"));
    }

    /**
     * Runs the Query element and stores the result in the Target elements found under Targets.
     * A single list target receives every row of the first column; otherwise the first row
     * is spread over the targets in column order.
     *
     * @param aElement
     * @param aRequest
     * @param aResponse
     */
    protected void processGet(XmlElement aElement, ICorePersonaRequest aRequest, ICorePersonaResponse aResponse) throws ValidationError
    {
        UserInfo cUser = Session.getUser();
        // Every repository lookup in this class goes through the object stored under this key in
        // the application info.
        DataRepositoryLocker cRepository = (DataRepositoryLocker)aRequest.getAppInfo().retrieveObject("data.repository.locker");
        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);

        XmlElement queryElement =  AppXmlUtils.getUniqueElementByNameV2(aElement,ELEMENT_QUERY, m_cLog, "SQL Processor", 4);
        XmlElement targetsElement = AppXmlUtils.getUniqueElementByNameV2(aElement,"Targets", m_cLog, "SQL Processor", 4);
        List<XmlElement> targets = AppXmlUtils.getByNameV2(targetsElement,"Target",false);

        // With no Target elements, no connection is opened and the query never runs.
        if (targets.size() > 0)
        {
            // The alias comes from the Query element's optional Database child and is null when
            // that child is absent.
            DbConnection dbconn = getDbConnection(aRequest.getAppInfo(), queryElement);
            if (dbconn == null)
            {
                FatalError.throwError(m_cLog, "processGet(...)", "DbConnection instance was null.");
            }

            try
            {
                dbconn.connectToDb();

                // The result set comes from dbconn, so all rows must be read before closeDb runs
                // in the finally block.
                ResultSet rs = execute(dbconn,queryElement,cActive.getUsecase(),aRequest,aResponse);
                // The first target is resolved here so its type can decide between list mode and
                // column mode.
                String target = AppXmlUtils.getRequiredValue(targets.get(0), m_cLog, "SQL Processor", 4);
                BaseObject targetObject = cRepository.getData(cUser, cActive.getUsecase(), target);

                // List mode needs exactly one target, and that target must be a PersonaList. It
                // collects column 1 of every row; for rows "A" and "B" the selection is [A, B] and
                // the log shows "{A}{B}". Zero rows give an empty selection.
                if (targets.size() == 1 && targetObject instanceof PersonaList)
                {
                    List<String> selected = new ArrayList<String>();
                    StringBuffer cLogValues = new StringBuffer();
                    while (rs.next())
                    {
                        String val = rs.getString(1);
                        selected.add(val);
                        cLogValues.append("{").append(val).append("}");
                    }
                    UcFlowLogger.debugStep(cUser, "Command [Sql]: Type [Get] Target [" + target + "] (list) Values [" + cLogValues + "]");
                    ((PersonaList)targetObject).setSelected(selected);
                }
                else if (rs.next())
                {
                    int targetLen = targets.size();
                    StringBuffer cLogValues = new StringBuffer();
                    for (int idx=0; idx < targetLen; idx++)
                    {
                        target = AppXmlUtils.getRequiredValue(targets.get(idx), m_cLog, "SQL Processor", 4);
                        targetObject = cRepository.getData(cUser, cActive.getUsecase(), target);
                        // Date targets are read with getDate and stored as epoch milliseconds. A
                        // null column clears the value to an empty string.
                        if (targetObject instanceof PersonaSimpleString && ((PersonaSimpleString) targetObject).isDate())
                        {
                            java.sql.Date val = rs.getDate(idx+1);
                            if (val == null) targetObject.setValue(""); else ((PersonaSimpleString)targetObject).setEpochValue(val.getTime());
                            cLogValues.append("{").append(target).append("=").append(val).append("}");
                        }
                        else if (targetObject instanceof PersonaNumber)
                        {
                            // Number targets are read as BigDecimal to keep their exact decimal
                            // text, for example "12.50" rather than a rounded double.
                            BigDecimal val = rs.getBigDecimal(idx+1);
                            targetObject.setValue(val == null ? "" : val.toString());
                            cLogValues.append("{").append(target).append("=").append(val).append("}");
                        }
                        else
                        {
                            // Any other target takes the trimmed string, with null mapped to "".
                            String val = rs.getString(idx+1);
                            targetObject.setValue(val == null ? "" : val.trim());
                            cLogValues.append("{").append(target).append("=").append(val == null ? "" : val.trim()).append("}");
                        }
                    }
                    UcFlowLogger.debugStep(cUser, "Command [Sql]: Type [Get] Values [" + cLogValues + "]");
                }
            }
            catch (SQLException sqle)
            {
                // Covers SQLExceptions thrown while rows are read; execute handles failures that
                // happen while the query runs.
                DatabaseError.throwError(sqle);
            }
            finally
            {
                // Runs on success and on error, so the connection opened above is always released.
                dbconn.closeDb();
            }
        }
    }

    /**
     * Runs an update or insert Query element. When a Query of type "check" is present,
     * the update query runs if the check returns a row and the insert query otherwise.
     *
     * @param aElement
     * @param aRequest
     * @param aResponse
     */
    protected void processSet(XmlElement aElement, ICorePersonaRequest aRequest, ICorePersonaResponse aResponse)
    {
        UserInfo cUser = Session.getUser();
        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);
        UcFlowLogger.debugStep(cUser, "Command [Sql]: Type [Set]");

        // Get the check query if it's there.
        XmlElement oCheckElement = getQueryElementByAttribute(aElement, ATTRIBUTE_TYPE_CHECK);
        XmlElement oRunThis = null;

        // If not check query element. Then use the update or insert to run.
        if (oCheckElement == null)
        {
            oRunThis = getUpdateOrInsertQuery(aElement);
        }
        else
        {
            // The check query runs on its own connection, which is closed before the connection
            // for the chosen query is opened below.
            oRunThis = getSetQueryBasedOnCheck(oCheckElement, aElement, aRequest, aResponse);
        }

        // Run the query
        if (oRunThis == null)
        {
            if (m_cLog.isDebugEnabled())
            {
                m_cLog.debug("processSet(...): No set (insert/update) query to run.");
            }
        }
        else
        {
            DbConnection dbconn = getDbConnection(aRequest.getAppInfo(), oRunThis);
            if (dbconn == null)
            {
                FatalError.throwError(m_cLog, "processSet(...)", "DbConnection instance was null.");
            }

            try
            {
                dbconn.connectToDb();
                // executeUpdate binds Args the same way as Get but reads no result.
                executeUpdate(dbconn, oRunThis, cActive.getUsecase(), aRequest, aResponse);
            }
            finally
            {
                dbconn.closeDb();
            }
        }
    }

    ///////// Protected Methods /////////
    /**
     * Get either the update or insert query element.
     *
     * @param aElement
     * @return
     * @throws StopAppXml
     */
    protected XmlElement getUpdateOrInsertQuery(XmlElement aElement) throws StopAppXml
    {
        // Both present: error. Only update: update. Only insert: insert. Neither: the second
        // branch returns the null update element, so the result is null.
        XmlElement oResult = null;

        // No check element, so get update or insert.
        XmlElement oUpdateQueryElement = getQueryElementByAttribute(aElement, ATTRIBUTE_TYPE_UPDATE);
        XmlElement oInsertQueryElement = getQueryElementByAttribute(aElement, ATTRIBUTE_TYPE_INSERT);

        if (oUpdateQueryElement != null && oInsertQueryElement != null)
        {
            StopAppXml.throwError(SET_FORMAT_ERROR_KEY, (Map<String, String>)null, "SQL Processor", m_cLog);
        }
        else if (oInsertQueryElement == null)
        {
            oResult = oUpdateQueryElement;
        }
        else if (oUpdateQueryElement == null)
        {
            oResult = oInsertQueryElement;
        }

        return (oResult);
    }

    /**
     * Get either the update or insert query element depending on the results of the check query element.
     *
     * @param aCheckElement
     * @param aElement
     * @param aRequest
     * @param aResponse
     * @return
     */
    protected XmlElement getSetQueryBasedOnCheck(XmlElement aCheckElement, XmlElement aElement, ICorePersonaRequest aRequest, ICorePersonaResponse aResponse)
    {
        XmlElement oResult = null;
        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);

        // The connection alias comes from the check element's own Database child, so the check and
        // the chosen query can use different databases.
        DbConnection dbconn = getDbConnection(aRequest.getAppInfo(), aCheckElement);
        if (dbconn == null)
        {
            FatalError.throwError(m_cLog, "getSetQueryBasedOnCheck(...)", "DbConnection instance was null.");
        }

        try
        {
            dbconn.connectToDb();
            ResultSet rs = execute(dbconn,aCheckElement,cActive.getUsecase(),aRequest,aResponse);

            // Only whether at least one row exists matters. If the matching update or insert Query
            // is missing, the result is null, and processSet then runs nothing.
            if(rs.next())
            {
                // Something returned by the check query, do the update query.
                oResult = getQueryElementByAttribute(aElement, ATTRIBUTE_TYPE_UPDATE);
            }
            else
            {
                // Nothing returned by the check query, do the insert query.
                oResult = getQueryElementByAttribute(aElement, ATTRIBUTE_TYPE_INSERT);
            }
        }
        catch ( SQLException sqle )
        {
            // Converts the SQLException from rs.next(); oResult stays null unless throwError
            // returns normally.
            DatabaseError.throwError(sqle);
        }
        finally
        {
            dbconn.closeDb();
        }

        return (oResult);
    }

    /**
     * Gets the query element by attribute.
     *
     * @param aElement
     * @param aAttribute
     * @return
     */
    protected XmlElement getQueryElementByAttribute(XmlElement aElement, XmlAttribute aAttribute)
    {
        XmlElement oResult = null;

        // Only the first matching Query is returned; later matches are ignored, and null means
        // there was none.
        List<XmlElement> elemList = AppXmlUtils.getByNameAndAttrV2(aElement,ELEMENT_QUERY,aAttribute,false);

        if (elemList.size() > 0)
        {
            oResult = elemList.get(0);
        }

        return(oResult);
    }

    /**
     * Runs the single Query element of a Delete command as an update.
     *
     * @param aElement
     * @param aRequest
     * @param aResponse
     */
    protected void processDelete(XmlElement aElement, ICorePersonaRequest aRequest, ICorePersonaResponse aResponse)
    {
        UserInfo cUser = Session.getUser();

        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);
        UcFlowLogger.debugStep(cUser,"Command [Sql]: Type [Delete]");

        // Exactly one Query is required under Delete, and it is executed through executeUpdate
        // without reading any rows.
        XmlElement oDeleteElement =  AppXmlUtils.getUniqueElementByNameV2(aElement, ELEMENT_QUERY, m_cLog, "SQL Processor", 4);

        DbConnection dbconn = getDbConnection(aRequest.getAppInfo(), oDeleteElement);
        if (dbconn == null)
        {
            FatalError.throwError(m_cLog, "processGet(...)", "DbConnection instance was null.");
        }

        try
        {
            dbconn.connectToDb();
            executeUpdate(dbconn,oDeleteElement,cActive.getUsecase(),aRequest,aResponse);
        }
        finally
        {
            dbconn.closeDb();
        }
    }

    /**
     * Returns the result set held by aDbconn; the caller must read it before closing the
     * connection.
     */
    protected ResultSet execute(
            DbConnection aDbconn,
            XmlElement aElement,
            String aUsecase,
            ICorePersonaRequest aRequest,
            ICorePersonaResponse aResponse) throws DatabaseError, FileFormatError
    {
        // Stays null if prepareStatement throws, so only failures from aDbconn.execute() log the
        // statement text.
        String preparedStmt = null;
        try
        {
            preparedStmt = prepareStatement(aDbconn,aElement,aUsecase,aRequest,aResponse);
            aDbconn.execute();
            return aDbconn.getResultSet();
        }
        catch ( SQLException sqle )
        {
            if (preparedStmt != null)
            {
                // Log the failing sql statement with the exception.
                EXEC_LOG.error(sqle.getMessage() + "[" + preparedStmt + "]");
            }
            DatabaseError.throwError(sqle);
        }

        // Default return after the error has been raised.
        return null;
    }

    /**
     * Same pattern as execute, but with no result; the statement text is logged only when
     * executeUpdate itself fails.
     */
    protected void executeUpdate(
            DbConnection aDbconn,
            XmlElement aElement,
            String aUsecase,
            ICorePersonaRequest aRequest,
            ICorePersonaResponse aResponse) throws DatabaseError, FileFormatError
    {
        String preparedStmt = null;
        try
        {
            preparedStmt = prepareStatement(aDbconn,aElement,aUsecase,aRequest,aResponse);
            aDbconn.executeUpdate();
        }
        catch ( SQLException sqle )
        {
            if (preparedStmt != null)
            {
                // Log the failing sql statement with the exception.
                EXEC_LOG.error(sqle.getMessage() + "[" + preparedStmt + "]");
            }
            DatabaseError.throwError(sqle);
        }
    }

    // Binds the Arg elements to the prepared statement and returns the statement string.
    protected String prepareStatement(DbConnection aDbconn,XmlElement aElement, String aUsecase, ICorePersonaRequest aRequest, ICorePersonaResponse aResponse) throws SQLException
    {
        // createStatement must run first: it sets the statement, binds the substitution values and
        // fills cBound with their positions before any Arg is bound.
        SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
        String ret = createStatement(aDbconn,aElement,aUsecase,aRequest,aResponse,cBound);

        List<XmlElement> aArgList = AppXmlUtils.getByNameV2(aElement, "Arg",false);

        DataRepositoryLocker cRepository = (DataRepositoryLocker)aRequest.getAppInfo().retrieveObject("data.repository.locker");

        for (int i = 0; i < aArgList.size(); ++i)
        {
            XmlElement arg = aArgList.get(i);
            // The Arg's 1-based order and the positions already used by substitutions in cBound
            // are passed to DbConnection.argPosition to get the index this Arg binds to.
            int iPos = DbConnection.argPosition(cBound, i + 1);

            String sArgType = arg.getBaseAttrValue("Type");
            // Accepts either "Type" or "type" as the attribute name.
            if (sArgType == null) sArgType = arg.getBaseAttrValue("type");

            BaseObject targetObject = null;

            // Every Type other than "static" names a repository object. If that object is missing,
            // the Arg is skipped and nothing is bound at its position.
            if (sArgType != null && !sArgType.equals("static"))
            {
                targetObject = cRepository.getData(Session.getUser(), aUsecase, arg.getValue());
                if (targetObject == null) continue;
            }

            // Without a Type, or with "static", the Arg's own text is bound as a literal.
            if (sArgType == null || sArgType.equals("static"))
            {
                // Static parameters, use it's value
                aDbconn.setArg(iPos, arg.getValue());
            }
            else if (targetObject instanceof PersonaSimpleString && ((PersonaSimpleString) targetObject).isDate())
            {
                // The timestamp string is parsed as epoch milliseconds, so "86400000" binds one
                // day after the epoch. An empty timestamp falls back to the WildCard attribute,
                // parsed the same way, or to SQL NULL of type TIMESTAMP.
                String timeStamp = ((PersonaSimpleString)targetObject).getTimeStamp();

                // Check if date is not set.
                if (timeStamp != null && timeStamp.length() != 0)
                {
                    // Dates are bound as timestamps (date + time).
                    aDbconn.setArg(iPos, new Timestamp(new Long(timeStamp)));
                }
                else
                {
                    // Set to default.
                    String wildCard = arg.getBaseAttrValue("WildCard");
                    if (wildCard == null)
                    {
                        aDbconn.setNull(iPos, Types.TIMESTAMP);
                    }
                    else
                    {
                        aDbconn.setArg(iPos, new Timestamp(new Long(wildCard)));
                    }
                }

            }
            else
            {
                // PersonaNumber values are bound as BigDecimal, so "12.50" binds as 12.50; other
                // types are bound as strings. A non-numeric value makes the BigDecimal constructor
                // throw NumberFormatException.
                String value = targetObject.getStringValue();

                // Check if value is not set. If not, use the WildCard default or null.
                if (value != null && value.length() != 0)
                {
                    if (targetObject instanceof PersonaNumber)
                    {
                        aDbconn.setArg(iPos,new BigDecimal(value));
                    }
                    else
                    {
                        aDbconn.setArg(iPos, value);
                    }
                }
                else
                {
                    // Set to default.
                    String wildCard = arg.getBaseAttrValue("WildCard");
                    // With no value and no WildCard, SQL NULL is bound as VARCHAR even for number
                    // objects. A WildCard is converted the same way a value would be.
                    if (wildCard == null)
                    {
                        aDbconn.setNull(iPos, Types.VARCHAR);
                    }
                    else
                    {
                        if (targetObject instanceof PersonaNumber)
                        {
                            aDbconn.setArg(iPos, new BigDecimal(wildCard));
                        }
                        else
                        {
                            aDbconn.setArg(iPos, wildCard);
                        }
                    }
                }
            }
        }
        return ret;
    }

    protected DbConnection getDbConnection(IApplicationInfo aInfo, XmlElement aXmlElement) throws FatalError
    {
        // A null alias is passed through unchanged when the element has no Database child.
        String dataSource = getDatabaseAlias(aXmlElement);

        // Each call creates a new connection object, and every caller closes it in its own finally
        // block.
        return(new DbConnection(dataSource));
    }

    //---------------- Private Methods -----------------//
    /*
     * Builds the statement from the Statement element and replaces each "[ID]" marker
     * with a parameter bound to the value of the matching Substitution element, then sets it as the prepared statement.
     * cBound receives the value of each such parameter by its position.
     */
    private String createStatement(DbConnection aDbconn, XmlElement aXmlElement, String aUsecase, ICorePersonaRequest aRequest, ICorePersonaResponse aResponse, SortedMap<Integer, String> cBound) throws SQLException
    {
        // Get the SQL Statement and do the substitutions.
        XmlElement oSqlQueryElement = AppXmlUtils.getUniqueElementByNameV2(aXmlElement, "Statement", m_cLog, "SQL Processor", 4);
        // The Statement text is required; the "[ID]" markers in it are resolved from the
        // Substitution elements below.
        String sSql = AppXmlUtils.getRequiredValue(oSqlQueryElement, m_cLog, "SQL Processor", 4);

        // Get the list of substitution - it is ok if there are 0.
        List<XmlElement> oSubsList = AppXmlUtils.getByNameV2(aXmlElement, "Substitution", false);

        DataRepositoryLocker cRepository = (DataRepositoryLocker)aRequest.getAppInfo().retrieveObject("data.repository.locker");

        Map<String, String> cValues = new HashMap<String, String>();
        // Each Substitution names a repository object and carries an ID attribute. A missing
        // object is skipped, a null value becomes "", and a repeated ID keeps the last value put
        // into the HashMap.
        for(int i=0; i<oSubsList.size(); i++)
        {
            String sSubCarret = AppXmlUtils.getRequiredValue(oSubsList.get(i), m_cLog, "SQL Processor", 4);
            BaseObject subObject = cRepository.getData(Session.getUser(), aUsecase, sSubCarret);
            if (subObject == null) continue;
            String oSubId = AppXmlUtils.getRequiredAttrV2(oSubsList.get(i), "ID", m_cLog, "SQL Processor", 4);

            String oSubData = (subObject.getStringValue() == null) ? "" : subObject.getStringValue();

            cValues.put(oSubId, oSubData);
        }
        // For example, with ID "X" mapped to "42", the "[X]" marker becomes a parameter and cBound
        // records 42 at that parameter's position.
        sSql = DbConnection.toParameters(sSql, cValues, cBound);

        m_cLog.debug("createStatement - Using SQL query (" + sSql + ")");

        // Set the prepared statement.
        aDbconn.setPreparedStmt(sSql);
        // Substitution values are always bound as strings, in ascending position order because
        // cBound is a TreeMap.
        for (Map.Entry<Integer, String> cEntry : cBound.entrySet())
        {
            aDbconn.setArg(cEntry.getKey(), cEntry.getValue());
        }

        return sSql;
    }

    /**
     * Gets the database alias.
     *
     * @param aXmlElement
     * @return
     * @throws FileFormatError
     */
    private String getDatabaseAlias(XmlElement aXmlElement) throws FileFormatError
    {
        String oResult = null;

        // Zero Database children gives null. One gives its required value. More than one is
        // reported as a format error that names the element and the count.
        List<XmlElement> oElemList = XmlUtils.getByNameV2(aXmlElement, ELEMENT_DATABASE, false);

        if (oElemList.size() == 0)
        {
            // Normal case, no action necessary.
        }
        else if (oElemList.size() == 1)
        {
            oResult = XmlUtils.getRequiredValue(oElemList.get(0));
        }
        else
        {
            FileFormatError.throwTooManyNamedChildren(aXmlElement.getBaseName(),ELEMENT_DATABASE,oElemList.size(),1);
        }

        return (oResult);
    }


}
