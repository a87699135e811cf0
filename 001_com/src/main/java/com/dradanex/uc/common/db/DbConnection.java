package com.dradanex.uc.common.db;

import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Map;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>DbConnection</code> provides a set of attributes and methods used to call a database.
 */
public class DbConnection
{
    private static Logger m_cLogger = LoggerFactory.getLogger(DbConnection.class);

    private static DB_TYPE m_eType = null;

    protected Connection m_cConnection = null;
    protected PreparedStatement m_cPreparedStmt = null;
    protected ResultSet m_cResultSet = null;

    private static I18nHelper m_cHelper = new I18nHelper();
    private String m_szJndiName = null;

    /** a quoted literal, a "?" parameter or an "[ID]" marker of a statement */
    private static final Pattern SQL_PART = Pattern.compile("'((?:[^']|'')*)'|\\[([^\\]]*)\\]|\\?");
    private static final Pattern MARKER = Pattern.compile("\\[([^\\]]*)\\]");

    /**
     * create a non-jndi connection
     */
    public DbConnection()
    {
    }

    /**
     * create a jndi connection
     *
     * @param szJndiName
     */
    public DbConnection(String szJndiName)
    {
        m_szJndiName = szJndiName;
    }

    public Connection getRawConnection()
    {
        return m_cConnection;
    }

    /**
     * Set a Prepared Statement for later execution.
     *
     * @param szSql SQL statement to prepare
     */
    public void setPreparedStmt(String szSql)
        throws SQLException, FatalError
    {
        if ((m_cConnection == null) || m_cConnection.isClosed())
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "Connection not initialized.");
        }

        reset();
        m_cPreparedStmt = m_cConnection.prepareStatement(szSql);
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param szArg  argument value
     */
    public void setArg(int iIndex, String szArg)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cHelper.prepare(m_cPreparedStmt, iIndex);
        if (szArg != null)
        {
            m_cPreparedStmt.setString(iIndex, szArg);
        }
        else
        {
            m_cPreparedStmt.setNull(iIndex, Types.VARCHAR);
        }

    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param iArg   argument value
     */
    public void setArg(int iIndex, int iArg)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cPreparedStmt.setInt(iIndex, iArg);
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param fArg   argument value
     */
    public void setArg(int iIndex, float fArg)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cPreparedStmt.setFloat(iIndex, fArg);
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param lArg   argument value
     */
    public void setArg(int iIndex, long lArg)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cPreparedStmt.setLong(iIndex, lArg);
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param dArg   argument value
     */
    public void setArg(int iIndex, BigDecimal dArg)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cPreparedStmt.setBigDecimal(iIndex, dArg);
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param cArg   argument value
     */
    public void setArg(int iIndex, Date cArg)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cPreparedStmt.setDate(iIndex, cArg);
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param cDate  argument value
     */
    public void setArg(int iIndex, java.util.Date cDate)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        if (cDate != null)
        {
            m_cPreparedStmt.setDate(iIndex, new java.sql.Date(cDate.getTime()));
        }
        else
        {
            m_cPreparedStmt.setNull(iIndex, Types.DATE);
        }
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param cArg   argument value
     */
    public void setArg(int iIndex, byte[] cArg)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cPreparedStmt.setBytes(iIndex, cArg);
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param cArg   argument value
     */
    public void setArg(int iIndex, Time cArg)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cPreparedStmt.setTime(iIndex, cArg);
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param cArg   argument value
     */
    public void setArg(int iIndex, Timestamp cArg)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cPreparedStmt.setTimestamp(iIndex, cArg);
    }

    /**
     * Set an argument for the prepared statement
     *
     * @param iIndex position
     * @param iType  argument type
     */
    public void setNull(int iIndex, int iType)
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "PreparedStatement not initialized.");
        }
        m_cPreparedStmt.setNull(iIndex, iType);
    }

    /**
     * Turns the "[ID]" markers of a statement into "?" parameters, so that a substituted value is bound and never
     * read as SQL. A marker stands alone or inside a quoted literal; such a literal becomes one parameter, its text
     * with the markers replaced. A marker whose ID has no value stays as it is.
     *
     * @param szSql   statement with "?" parameters and "[ID]" markers
     * @param cValues value of each marker ID
     * @param cBound  receives the value of each new parameter by its position
     * @return the statement to prepare
     */
    public static String toParameters(String szSql, Map<String, String> cValues, SortedMap<Integer, String> cBound)
    {
        StringBuilder cSql = new StringBuilder();
        Matcher cPart = SQL_PART.matcher(szSql);
        int iParams = 0;
        int iEnd = 0;
        while (cPart.find())
        {
            String szValue = null;
            if (cPart.group(1) != null)
            {
                StringBuffer cLiteral = new StringBuffer();
                Matcher cMarker = MARKER.matcher(cPart.group(1).replace("''", "'"));
                boolean bFound = false;
                while (cMarker.find())
                {
                    String szSub = cValues.get(cMarker.group(1));
                    bFound |= szSub != null;
                    cMarker.appendReplacement(cLiteral, Matcher.quoteReplacement(szSub != null ? szSub : cMarker.group()));
                }
                if (bFound)
                    szValue = cMarker.appendTail(cLiteral).toString();
            }
            else if (cPart.group(2) != null)
                szValue = cValues.get(cPart.group(2));
            else
                iParams++;

            if (szValue != null)
            {
                cBound.put(++iParams, szValue);
                cSql.append(szSql, iEnd, cPart.start()).append('?');
                iEnd = cPart.end();
            }
        }
        return cSql.append(szSql.substring(iEnd)).toString();
    }

    /**
     * @param cBound the parameters that toParameters made
     * @param iArg   position of a "?" of the statement as written (from 1)
     * @return its position in the statement to prepare
     */
    public static int argPosition(SortedMap<Integer, String> cBound, int iArg)
    {
        int iPos = iArg;
        for (int iTaken : cBound.keySet())
        {
            if (iTaken <= iPos)
                iPos++;
        }
        return iPos;
    }

    public void execute()
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "Connection not initialized.");
        }

        long lStart = System.nanoTime();
        try
        {
            m_cResultSet = m_cPreparedStmt.executeQuery();
        }
        finally
        {
            long lEnd = System.nanoTime();
            Session.getRequest().getPerformanceWrapper().addSqlTime(lEnd - lStart); // Add the SQL time.
        }
    }

    public ResultSet getResultSet()
    {
        return m_cResultSet;
    }

    /**
     * Process a prepared statement with update argument(s)
     *
     * @return number of rows updated
     */
    public int executeUpdate()
        throws SQLException, FatalError
    {
        if (m_cPreparedStmt == null)
        {
            FatalError.throwError(m_cLogger, "setPreparedStmt", "Connection not initialized.");
        }
        int iRows = 0;
        long lStart = System.nanoTime();
        try
        {
            return m_cPreparedStmt.executeUpdate();
        }
        finally
        {
            long lEnd = System.nanoTime();
            Session.getRequest().getPerformanceWrapper().addSqlTime(lEnd - lStart); // Add the SQL time.
        }
    }

    /**
     * Process an SQL statement without arguments
     *
     * @return number of rows updated
     * @param szSql Sql statement to execute
     */
    public int executeUpdate(String szSql)
        throws SQLException, FatalError
    {
        int iRows = -1;

        if (m_cConnection != null)
        {
            Statement cStmt = null;
            long lStart = System.nanoTime();
            try
            {
                cStmt = m_cConnection.createStatement();
                iRows = cStmt.executeUpdate(szSql);
            }
            finally
            {
                long lEnd = System.nanoTime();
                Session.getRequest().getPerformanceWrapper().addSqlTime(lEnd - lStart); // Add the SQL time.

                if (cStmt != null)
                {
                    cStmt.close();
                }
            }
        }
        else
        {
            FatalError.throwError(m_cLogger, "executeUpdate", "Connection not initialized.");
        }

        return iRows;
    }

    /**
     * Obtain a connection (JNDI) using the predefined parameter szJndiName Assuming the
     * database is up and running, we will create a connection to the DataSource
     */
    public boolean connectToDb()
    {
        boolean bOk = false;

        try
        {
            m_cConnection = Session.getApp().getDbConnection(m_szJndiName);
            bOk = true;

            // Fail fast if auto commit is disabled.
            if (!m_cConnection.getAutoCommit())
            {
                m_cLogger.error("The database connection has auto-commit disabled (state set to "
                    + "\"false\"). Implementing the fail-fast principle, the connection is " +
                    "being closed to avoid later issues.");
                closeDb();
                m_cConnection=null; //set to null so the closed connection is not used later
            }
        }
        catch (Exception e)
        {
            m_cLogger.error("Unable to get database m_cConnection", e);
        }

        return (bOk);
    }

    /**
     * Close the Database connection
     */
    public void closeDb()
    {
        m_cLogger.debug("Closing database m_cConnection.");

        reset();

        if (null != m_cConnection)
        {
            try
            {
                m_cConnection.close();
            }
            catch (Exception e)
            {
                m_cLogger.error("error closing m_cConnection");
            }
        }
    }

    /**
     * Set auto commit on or off on the DB
     *
     * @param bMode
     */
    public void setAutoCommit(boolean bMode)
    {
        try
        {
            if (m_cConnection != null)
            {
                m_cConnection.setAutoCommit(bMode);
            }
        }
        catch (SQLException e)
        {
            m_cLogger.warn("Could not turn off auto commit.", e);
        }
    }

    /**
     * If you use commit, be sure to also use auto commit
     *
     * @throws SQLException
     * @see #setAutoCommit(boolean)
     */
    public void commit()
        throws SQLException
    {
        if (m_cConnection != null)
        {
            long lStart = System.nanoTime();
            try
            {
                m_cConnection.commit();
            }
            finally
            {
                long lEnd = System.nanoTime();
                Session.getRequest().getPerformanceWrapper().addSqlTime(lEnd - lStart); // Add the SQL time.
            }
        }
    }

    /**
     * If you use rollback, be sure to also use auto commit
     *
     * @throws SQLException
     * @see #setAutoCommit(boolean)
     */
    public void rollback()
        throws SQLException
    {
        if (m_cConnection != null)
        {
            long lStart = System.nanoTime();
            try
            {
                m_cConnection.rollback();
            }
            finally
            {
                long lEnd = System.nanoTime();
                Session.getRequest().getPerformanceWrapper().addSqlTime(lEnd - lStart); // Add the SQL time.
            }
        }
    }

    /**
     * Release all objects other than the connection object and set the values to be null.
     */
    protected void reset()
    {
        if (null != m_cResultSet)
        {
            try
            {
                m_cResultSet.close();
                m_cResultSet = null;
            }
            catch (Exception e)
            {
                m_cLogger.error("Error closing resultset");
            }
        }
        if (null != m_cPreparedStmt)
        {
            try
            {
                m_cPreparedStmt.close();
                m_cPreparedStmt = null;
            }
            catch (Exception e)
            {
                m_cLogger.error("error closing m_cPreparedStmt");
            }
        }

    }

    /**
     * Queries the database to find out its type. Sets the m_eType attribute if it hasn't
     * been done already.
     *
     * @return the database type, UNKNOWN if it could not be determined.
     */
    public DB_TYPE getType()
    {

        if (m_eType == null)
        {
            try
            {
                DatabaseMetaData meta = m_cConnection.getMetaData();
                String szDatabaseProductName = meta.getDatabaseProductName();
                if (szDatabaseProductName.equalsIgnoreCase("oracle"))
                {
                    m_eType = DB_TYPE.ORACLE;
                }
                else if (szDatabaseProductName.equalsIgnoreCase("mysql"))
                {
                    m_eType = DB_TYPE.MYSQL;
                }
                else if (szDatabaseProductName.equalsIgnoreCase("postgresql"))
                {
                    m_eType = DB_TYPE.POSTGRESQL;
                }
                else
                {
                    m_cLogger.error("getType - Couldn't determine database type.");
                    m_eType = DB_TYPE.UNKNOWN;
                }
            }
            catch (SQLException e)
            {
                m_cLogger.error("getType - Couldn't determine database type.");
                m_eType = DB_TYPE.UNKNOWN;
            }
        }
        return m_eType;
    }

    /**
     * This enumeration provides a list of database vendors that UseCaseEngine would interface with.
     */
    public enum DB_TYPE
    {
        UNKNOWN, ORACLE, MYSQL, POSTGRESQL
    }

}
