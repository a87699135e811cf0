/*
 * Runs a SQL query described by a Query XML element and returns the first column of the first row
 * as a string, or null when no row comes back. processSql finds the Query child and builds a
 * connection from its Database alias, then calls execute. execute calls prepareStatement, which
 * first calls createStatement to resolve each Substitution through the data repository locker,
 * rewrite the SQL with DbConnection.toParameters and bind those values. prepareStatement then
 * binds each Arg to the position that DbConnection.argPosition gives it around the positions
 * already taken. The connection is opened before the statement is prepared and closed in a finally
 * block after the result is read.
 */
package com.dradanex.uc.engine.ci;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.db.DbConnection;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaSimpleString;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SQL processor supports SQL Statements with
 * positional parameters and substitutions.
 * Substitutions are identified with the square brackets '[]' and
 * must map to an ID in the Substitution(s) of the SQL; the value of
 * the field of the Substitution is bound as a parameter in their place.
 * Return a query for a Value only execute and return the String.
 * <p>
 * Example
 * <Query Actor="view">
 * <Database>SqaMain</Database>
 *     <Statement>
 *        SELECT ROLE FROM uta.healthservice where healthInd = [1] and userid=?
 *     </Statement>
 *     <Arg type="static">T</Arg>
 *     <Arg>userName</Arg>
 *     <Substitution ID="1">personaPath.field</Substitution>
 *  </Query>
 * </p>
 */
public class ActorRuleSqlProcessor
{
  private final static Logger m_cLog = LoggerFactory .getLogger( ActorRuleSqlProcessor.class );

  private final static String QUERY_ELEM = "Query";
  private final static String ARG_ELEM = "Arg";
  private final static String STATEMENT_ELEM = "Statement";
  private final static String SUBSTITUTION_ELEM = "Substitution";
  private final static String DATABASE_ELEM = "Database";
  private final static String WILDCARD_ATTR = "WildCard";
  private final static String ID_ATTR = "ID";
  private final static String TYPE_ATTR = "type";
  
  /**
   * Use case name passed to every locker lookup, so substitution and argument paths are resolved
   * against this use case's data.
   */
  private final String m_szUseCaseName;  

  /**
   * Constructor - set use case name.
   */
  public ActorRuleSqlProcessor(final String p_szUseCaseName)
  {
    m_szUseCaseName = p_szUseCaseName;
  }

  public String processSql(
    final XmlElement p_Command
  )
                     throws FatalError,
                            PageExpiredException
  {
    // Stays null when the query returns no rows.
    String szRtn = null;

    final UserInfo cUserInfo = Session.getUser();
    // The locker resolves Substitution texts and non-static Arg texts to data objects for the
    // current user.
    final DataRepositoryLocker cLocker = ( DataRepositoryLocker ) Session.getApp().retrieveObject( "data.repository.locker" );

    final XmlElement cElement = AppXmlUtils.getUniqueElementByNameV2( p_Command,
                                                                     QUERY_ELEM,
                                                                     m_cLog,
                                                                     "SQL Processor",
                                                                     4 );

    DbConnection cDb = getDbConnection( Session.getApp(),
                                        cElement );

    // A missing connection is reported as a FatalError rather than letting connectToDb fail on
    // null.
    if ( cDb == null )
    {
      FatalError.throwError( m_cLog,
                             "processSql(...)",
                             "DbConnection instance was null." );
    }

    try
    {
      // The connection is opened before execute, because preparing the statement and binding
      // arguments go through this connection.
      cDb.connectToDb();

      final ResultSet cData = execute( cDb,
                                       cElement,
                                       cUserInfo,
                                       cLocker,
                                       m_szUseCaseName );

      // Only the first column of the first row is used, and any further rows are ignored; the
      // result set must be read here, before closeDb runs in the finally block.
      if ( cData.next() )
      {
        szRtn = cData.getString( 1 );
      }
    }
    catch ( final SQLException e )
    {
      // SQL failures from connecting, binding or reading are turned into a DatabaseError.
      DatabaseError.throwError( e );
    }
    finally
    {
      // Runs whether the query succeeded or failed, so the connection is released on every path
      // through the try block.
      cDb.closeDb();
    }

    UcFlowLogger.debugStep( cUserInfo,
                            "Actor Command [Sql]: Type [Get] Result [" + szRtn + "]" );

    return szRtn;
  }

  /**
   * Prepares and binds the statement, runs it and returns the result set still tied to p_Db, so
   * the caller must read it before closing the connection.
   */
  protected ResultSet execute(
    final DbConnection p_Db,
    final XmlElement p_Query,
    final UserInfo p_UserInfo,
    final DataRepositoryLocker p_Locker,
    final String p_szUseCaseName
  )
         throws DatabaseError,
                FatalError,
                PageExpiredException,
                FileFormatError
  {
    try
    {
      prepareStatement( p_Db,
                        p_Query,
                        p_UserInfo,
                        p_Locker,
                        p_szUseCaseName );

      // execute SQL
      p_Db.execute();
      
      // process results
      return p_Db.getResultSet();
    }
    catch ( final SQLException e )
    {
      DatabaseError.throwError( e );
    }
    return null;

  }

  /**
   * Binds every Arg element after createStatement has fixed the SQL and bound the substitution
   * values.
   */
  protected void prepareStatement(
    final DbConnection p_Db,
    final XmlElement p_Query,
    final UserInfo p_UserInfo,
    final DataRepositoryLocker p_Locker,
    final String p_szUseCaseName
  )
         throws SQLException,
                PageExpiredException,
                FatalError
  {
    final SortedMap<Integer, String> cBound = createStatement( p_UserInfo,
                                                               p_Locker,
                                                               p_szUseCaseName,
                                                               p_Db,
                                                               p_Query );

    final List<XmlElement> cArgs = AppXmlUtils.getByNameV2( p_Query,
                                                            ARG_ELEM,
                                                            false );

    for ( int i = 0; i < cArgs.size(); ++i )
    {
      XmlElement cArg = cArgs.get( i );
      // Converts the one-based Arg ordinal into a statement position, using the positions already
      // taken by substitutions in cBound.
      final int iPos = DbConnection.argPosition( cBound, i + 1 );

      // Does the arguments have a substitution
      String szType = cArg.getBaseAttrValue( TYPE_ATTR );

      // With no type attribute or type "static", the Arg text itself is bound, so <Arg
      // type="static">T</Arg> binds "T"; any other type makes the text a data path to look up.
      if ( ( szType == null ) || szType.equals( "static" ) )
      {
        final String szArg = cArg.getValue();
        // set attribute from the value element
        p_Db.setArg( iPos,
                     szArg );
      }
      else
      {
        // arg type is not static - check the datamodel for
        // substitution values in the p_szUseCaseName data
        final BaseObject cObject = p_Locker.getData( p_UserInfo,
                                                     p_szUseCaseName,
                                                     cArg.getValue() );
        // If the value elements resolves, use it to set the attribute
        if ( cObject != null )
        {
          // For date strings, the stored timestamp text is read as milliseconds since the epoch,
          // so "86400000" becomes a Timestamp one day after the epoch start.
          if ( ( cObject instanceof PersonaSimpleString ) && ( ( PersonaSimpleString ) cObject ).isDate() )
          {
            final String szValue = ( ( PersonaSimpleString ) cObject ).getTimeStamp();
            if ( ( szValue == null ) || ( szValue.length() == 0 ) )
            {
              // An empty timestamp falls back to the WildCard attribute, also read as
              // milliseconds; without it the parameter is bound as SQL NULL of type TIMESTAMP.
              final String szWildCard = cArg.getBaseAttrValue( WILDCARD_ATTR );

              if ( szWildCard == null )
              {
                p_Db.setNull( iPos,
                              Types.TIMESTAMP );
              }
              else
              {
                // A WildCard value that is not a whole number makes the Long constructor throw
                // NumberFormatException.
                p_Db.setArg( iPos,
                             new Timestamp( new Long( szWildCard ).longValue() ) );
              }
            }
            else
            {
              p_Db.setArg( iPos,
                           new Timestamp( new Long( szValue ).longValue() ) );
            }

          }
          else
          {
            // Non-date objects bind their string value; an empty value is replaced by the WildCard
            // text as given, or by a NULL VARCHAR when there is no WildCard.
            final String szValue = cObject.getStringValue();
            if ( ( szValue == null ) || ( szValue.length() == 0 ) )
            {
              final String szWildCard = cArg.getBaseAttrValue( WILDCARD_ATTR );

              if ( szWildCard == null )
              {
                p_Db.setNull( iPos,
                              Types.VARCHAR );
              }
              else
              {
                p_Db.setArg( iPos,
                             szWildCard );
              }
            }
            else
            {
              p_Db.setArg( iPos,
                           szValue );
            }
          }
        }
      }
    }
  }

  /**
   * Builds a new connection for the alias from the Database element; the alias is null when the
   * query has no Database element.
   */
  protected DbConnection getDbConnection(
    final IApplicationInfo p_Info,
    final XmlElement p_Query
  )
          throws FatalError
  {
    final String szDatabase = getDatabaseAlias( p_Query );
    return new DbConnection( szDatabase );
  }

  /**
   * Builds the SQL from the single Statement element, fills the Substitution placeholders and
   * binds them, and returns the bound positions so Arg binding can avoid them.
   */
  private SortedMap<Integer, String> createStatement(
    final UserInfo p_UserInfo,
    final DataRepositoryLocker p_Locker,
    final String p_szUseCaseName,
    final DbConnection p_Db,
    final XmlElement p_Query
  )
         throws SQLException,
                PageExpiredException,
                FatalError
  {
    final XmlElement cStatementElement = AppXmlUtils.getUniqueElementByNameV2( p_Query,
                                                                               STATEMENT_ELEM,
                                                                               m_cLog,
                                                                               "SQL Processor",
                                                                               4 );

    String szPreparedSql = AppXmlUtils.getRequiredValue( cStatementElement,
                                                         m_cLog,
                                                         "SQL Processor",
                                                         4 );

    final Map<String, String> cValues = new HashMap<String, String>();
    final ArrayList<XmlElement> cSubstitutions = AppXmlUtils.getByNameV2( p_Query,
                                                                          SUBSTITUTION_ELEM,
                                                                          false );
    for ( int i = 0; i < cSubstitutions.size(); i++ )
    {
      // Each Substitution's text is a data path such as personaPath.field, looked up in the use
      // case data.
      final String szRef = AppXmlUtils.getRequiredValue( cSubstitutions.get( i ),
                                                         m_cLog,
                                                         "SQL Processor",
                                                         4 );

      final BaseObject cObject = p_Locker.getData( p_UserInfo,
                                                   p_szUseCaseName,
                                                   szRef );

      // A path that resolves to nothing adds no entry to cValues, so toParameters gets no value
      // for that ID.
      if ( cObject != null )
      {
        /* Retrieve the substitution ID */
        final String szSubsID = AppXmlUtils.getRequiredAttrV2( cSubstitutions.get( i ),
                                                               ID_ATTR,
                                                               m_cLog,
                                                               "SQL Processor",
                                                               4 );

        // A null string value is substituted as an empty string rather than skipped.
        final String szSubstitute = ( cObject.getStringValue() == null ) ? "" : cObject.getStringValue();

        // If two Substitutions share an ID, the later one overwrites the earlier in this map.
        cValues.put( szSubsID,
                     szSubstitute );
      }
    }

    // bind each substitute value in place of its "[ID]" placeholder
    final SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
    // toParameters gets the raw SQL and the ID-to-value map, fills cBound with position-to-value
    // pairs and returns the SQL to prepare, as with [1] in SELECT ROLE ... where healthInd = [1]
    // and Substitution ID 1.
    szPreparedSql = DbConnection.toParameters( szPreparedSql,
                                               cValues,
                                               cBound );

    m_cLog.debug( "createStatement - Using SQL query (" + szPreparedSql + ")" );

    // The prepared statement must be set before any setArg call, since arguments bind to it.
    p_Db.setPreparedStmt( szPreparedSql );
    // The TreeMap hands the positions over in ascending order.
    for ( final Map.Entry<Integer, String> cEntry : cBound.entrySet() )
    {
      p_Db.setArg( cEntry.getKey(),
                   cEntry.getValue() );
    }
    // prepareStatement passes this map to argPosition so each Arg lands on a position the
    // substitutions have not taken.
    return cBound;
  }

  /**
   * Returns the value of the Database element for the command
   * passed in, if there is one, and null otherwise.
   * 
   * @param cCommand
   *          - the Query element
   * @return - The value of the Database element, if there was
   *         one, and null otherwise
   * @throws FileFormatError
   *           - if there is more than one Database element
   */
  private String getDatabaseAlias( XmlElement cCommand )
    throws FileFormatError
  {
    String szAlias;
    List<XmlElement> cDatabases;

    cDatabases = XmlUtils.getByNameV2( cCommand,
                                       DATABASE_ELEM,
                                       false );
    // No Database element gives a null alias, and exactly one gives its required text.
    if ( cDatabases.size() == 0 )
    {
      szAlias = null;
    }
    else if ( cDatabases.size() == 1 )
    {
      szAlias = XmlUtils.getRequiredValue( cDatabases.get( 0 ) );
    }
    else
    {
      szAlias = null;
      FileFormatError.throwTooManyNamedChildren( cCommand.getBaseName(),
                                                 DATABASE_ELEM,
                                                 cDatabases.size(),
                                                 1 );
    }
    return szAlias;
  }

}
