/*
 * Backs a data object with SQL queries read from its XML definition. The constructor parses the
 * Get and Set sections into a map of SqlQuery objects keyed by query type, and each read or write
 * method looks up the query it needs in that map. Every database call follows the same path:
 * createStatement resolves substitutions into bound values, connectToDb opens a connection for the
 * query's database alias, a prepare method binds the bound values and then the query's arguments,
 * the statement runs, and closeDb releases the resources in a finally block. Reads of non-volatile
 * objects are cached per session user under separate keys. SQL failures are logged with the
 * statement text and passed to DatabaseError.throwError.
 */
package com.dradanex.uc.data;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.db.DbConnection;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StepErrorXml;
import com.dradanex.uc.wrappers.errors.StopAppXml;
import com.dradanex.uc.wrappers.errors.SuperErrorXml;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the parsed queries in m_cQueries and uses inherited state for the rest: m_cCache,
 * nonVolatile(), stored values, and m_szUseCase and m_szFullName, which appear in every database
 * error log line.
 */
public abstract class SqlData extends BaseObject {
	private static final Logger m_cLogger = LoggerFactory.getLogger(SqlData.class);
    /**
     * Separate execution logger keyed on UcExecution; it receives the full SQL text of each
     * failing statement, while m_cLogger gets debug and close-failure messages.
     */
    private static Logger		EXECUTION		= LoggerFactory.getLogger( UcExecution.class );
	/**
	 * Message key reported by setValue when update and insert queries are both defined but no
	 * check query exists to choose between them.
	 */
	private static final String	SET_FORMAT_ERROR_KEY				= "engine.data.fileformaterror_no_check_and_insert_update_specified";

	/**
	 * Maps a query type (get, list, initial, check, update, insert) to its parsed query. It stays
	 * null until processQueries stores a query, so lookups test it for null first. A second query
	 * of the same type replaces the first.
	 */
	protected HashMap<String, SqlQuery>	m_cQueries					= null;
	
	public SqlData ( BaseObject cParent, IValues cValues, String szUseCase, String szFullName, XmlElement cDefinition) {
		super( cParent, cValues, szUseCase, szFullName, cDefinition);
		
		// With no definition, no queries are parsed and m_cQueries stays null, so every reader
		// takes its no-query branch.
		if (cDefinition != null)
			processSqlInfo (cDefinition);
	}
	
	/**
	 * Only the first SQL element is read, and within it only the first Get and the first Set
	 * element. Both feed the same map, so when a type appears in both sections the Set query,
	 * processed second, wins.
	 */
	protected void processSqlInfo (XmlElement cDefinition) {
		ArrayList<XmlElement> cSqlDefs = AppXmlUtils.getByNameV2(cDefinition, "SQL", false);
		if (cSqlDefs.size() > 0) {
			processQueries (AppXmlUtils.getByNameV2( cSqlDefs.get(0), "Get", false));
			processQueries (AppXmlUtils.getByNameV2( cSqlDefs.get(0), "Set", false));
		}
	}
	
	@Override
	public String getStringValue() throws DatabaseError, FatalError, FileFormatError {
		UserInfo cCurrentUser = Session.getUser();
		
		// Only non-volatile objects use the per-user cache. A cached null counts as a miss, so a
		// value that resolved to null is queried again on the next call.
		if (nonVolatile()) {
			Object cValue = m_cCache.get( cCurrentUser, "value");
			if (cValue != null)
				return (String)cValue;
		}
		
		String szValue = null;
		
		SqlQuery cGetQuery = m_cQueries != null ? m_cQueries.get( SqlQuery.GET ) : null;
		if (cGetQuery != null) {
			// Filled by createStatement with one entry per substitution parameter, keyed by
			// parameter position. prepareStatement binds these entries and also uses the map to
			// place the query's arguments.
			SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
			String szStatement = createStatement( cGetQuery, cBound );
			Connection cConn = null;
			PreparedStatement cState = null;
	        ResultSet cResults = null;
	        
	        try {
	            // connect to server, submit sql, and obtain results
	        	cConn = connectToDb( cGetQuery );
			    cState = cConn.prepareStatement( szStatement );
	            prepareStatement( cState, cGetQuery, cBound );
			
	            // get the results

	            cResults = cState.executeQuery();
	            // Only the first row is read; any further rows are ignored.
	            if (cResults.next()) {
		            // For a date PersonaSimpleString, the column is read as a java.sql.Date and
		            // returned as its epoch milliseconds in decimal, so a date 1000 ms after the
		            // epoch gives "1000". A null date gives "" rather than null.
		            if ((this instanceof PersonaSimpleString) && (((PersonaSimpleString)this).isDate()))
		            {
		            	Date x = cResults.getDate(1);
		            	if (x == null) szValue = "";
		            	else szValue = "" +  x.getTime();
		            }
		            else szValue = cResults.getString( 1 );
		        } else {
		            m_cLogger.debug("getStringValue(EngineUserInfo): The \"get\" query did not return any results." );
		            szValue = null;
		        }
	        } catch (SQLException e) {
	        	EXECUTION.error ("Database error thrown for use case " + m_szUseCase + " object " + m_szFullName + " while executing SQL: " + szStatement);
	            DatabaseError.throwError ( e );
	        } finally {
	        	// closeDb skips null arguments, so this is safe to reach even when the connection
	        	// or statement was never created.
	        	closeDb( cConn, cState, cResults );
	        }
			
		} else {
			szValue = super.getStringValue();
		}
		
		// The raw result is cached before the null-to-"" conversion, so a null result is stored as
		// null.
		if (nonVolatile())
			m_cCache.set( cCurrentUser, "value", szValue);
		
		if (szValue == null) szValue = "";
		return szValue;

	}
	
	@Override
	public boolean setValue( String szValue ) {
		SqlQuery cQuery = null;
		
		// See if there is a check query and if so, whethere there are rows that match
		
		SqlQuery cCheckQuery = m_cQueries != null ? m_cQueries.get( SqlQuery.CHECK ) : null;
		// The check query's rows are only tested for existence; no column values are read from
		// them.
		if (cCheckQuery != null) {
			SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
			String szStatement = createStatement( cCheckQuery, cBound );
			Connection cConn = null;
			PreparedStatement cState = null;
	        ResultSet cResults = null;
	        
	        try {
	            // connect to server, submit sql, and obtain results
	        	cConn = connectToDb( cCheckQuery );
			    cState = cConn.prepareStatement( szStatement );
	            prepareStatement( cState, cCheckQuery, cBound );

				// get the results

	            cResults = cState.executeQuery();

				// if there are no rows that qualified, use an insert query. If there are, use an update query

	            if (cResults.next())
					cQuery = m_cQueries.get( SqlQuery.UPDATE );
				else
					cQuery = m_cQueries.get( SqlQuery.INSERT );
			} catch (SQLException e) {
	        	EXECUTION.error ("Database error thrown for use case " + m_szUseCase + " object " + m_szFullName + " while executing SQL: " + szStatement);
	            DatabaseError.throwError ( e );
	        } finally {
	        	closeDb( cConn, cState, cResults );
	        }
		} else {
			// Find the update and insert queries

			SqlQuery cUpdateQuery = m_cQueries != null ? m_cQueries.get( SqlQuery.UPDATE ) : null;
			SqlQuery cInsertQuery = m_cQueries != null ? m_cQueries.get( SqlQuery.INSERT ) : null;

			// With no check query there is no way to choose between update and insert, so having
			// both is a format error. If the error call returns, cQuery is null and no write
			// happens.
			if ((cUpdateQuery != null) && (cInsertQuery != null)) {
				StopAppXml.throwError( SET_FORMAT_ERROR_KEY, new String[][] {{"name", getName()}}, 
					"Data Management", m_cLogger );
				cQuery = null;
			} else if (cUpdateQuery != null)
				cQuery = cUpdateQuery;
			else if (cInsertQuery != null)
				cQuery = cInsertQuery;
			else
				cQuery = null;
		}

		// cQuery can still be null here, for example when the check query found a row but no
		// update query exists. The database write is then skipped, but the inherited setValue
		// still runs.
		if (cQuery != null) {
			SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
			String szStatement = createStatement( cQuery, cBound );
			Connection cConn = null;
			PreparedStatement cState = null;
	        ResultSet cResults = null;
	        
	        try {
	            // connect to server, submit sql, and obtain results
	        	cConn = connectToDb( cQuery );
			    cState = cConn.prepareStatement( szStatement );
	            // Unlike the read paths, this binds szValue wherever an argument's value is "*".
	            prepareUpdateStatement( cState, cQuery, szValue, cBound );
				
				// execute the update

	            cState.executeUpdate();
	        } catch (SQLException e) {
	        	EXECUTION.error ("Database error thrown for use case " + m_szUseCase + " object " + m_szFullName + " while executing SQL: " + szStatement);
	            DatabaseError.throwError ( e );
	        } finally {
	        	// No result set is opened for an update, so cResults is null here and closeDb
	        	// skips it.
	        	closeDb( cConn, cState, cResults );
	        }
		}
		
		return super.setValue( szValue );	
	}
	
	// Get the list of possible values
	// If the list query has been specified, use it

	protected String[][] getList() {
		String[][] szaList = null;
		
		SqlQuery cListQuery = m_cQueries != null ? m_cQueries.get( SqlQuery.LIST ) : null;
		if (cListQuery != null) {
			SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
			String szStatement = createStatement( cListQuery, cBound );
			Connection cConn = null;
			PreparedStatement cState = null;
	        ResultSet cResults = null;
		    ArrayList<String[]> cOptions = new ArrayList<String[]>();
	        
	        try {
	            // connect to server, submit sql, and obtain results
	        	cConn = connectToDb( cListQuery );
			    cState = cConn.prepareStatement( szStatement );
	            prepareStatement( cState, cListQuery, cBound );
					
	            // get the results
	            cResults = cState.executeQuery();
	            while (cResults.next()) {
		            // The column count is read from the metadata on every row, but it is the same
		            // for all rows of one result.
		            if (cResults.getMetaData().getColumnCount() > 1) {
		            	cOptions.add(new String[] {cResults.getString( 1 ), cResults.getString( 2 )});
		            } else {
		            	String s = cResults.getString( 1 );
		            	cOptions.add(new String[] {s, s});
		            }
		        }
	        } catch (SQLException e) {
	        	EXECUTION.error ("Database error thrown for use case " + m_szUseCase + " object " + m_szFullName + " while executing SQL: " + szStatement);
	            DatabaseError.throwError ( e );
	        } finally {
	        	closeDb( cConn, cState, cResults );
	        }
			
	        // toArray stores the list's own row arrays, so the [2] inner arrays it preallocates
	        // are discarded. No rows gives a zero-length array, not null.
	        szaList = cOptions.toArray( new String[ cOptions.size()][2] );

		// No list query specified -- the list of options is taken from the stored "options" value
		
		} else {
			szaList = (String[][])retrieveValue( "options" );
		}

		return szaList;
	}
	
	/**
	 * Returns the first column of every row of the get query, cached per user under "valueList".
	 * The result is null when there is no get query, and a zero-length array when the query
	 * returns no rows.
	 */
	public String[] getStringValues() {
		UserInfo cCurrentUser = Session.getUser();
		String[] szaValues = null;
		
		if (nonVolatile()) {
			Object cValue = m_cCache.get( cCurrentUser, "valueList" );
			if (cValue != null)
				return (String[])cValue;
		}
		
		SqlQuery cGetQuery = m_cQueries != null ? m_cQueries.get( SqlQuery.GET ) : null;
		if (cGetQuery != null) {
			ArrayList<String> cValues = new ArrayList<String>();
			
			SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
			String szStatement = createStatement( cGetQuery, cBound );
			Connection cConn = null;
			PreparedStatement cState = null;
	        ResultSet cResults = null;
	        
	        try {
	            
	            // connect to server, submit sql, and obtain results
	        	cConn = connectToDb( cGetQuery );
			    cState = cConn.prepareStatement( szStatement );
	            prepareStatement( cState, cGetQuery, cBound );
					
	            // get the results
	            cResults = cState.executeQuery();
	            
				// pull out all the strings and return them
	            
				while (cResults.next())
					cValues.add( cResults.getString( 1 ));
				szaValues = cValues.toArray( new String[cValues.size()]);
				
	        } catch (SQLException e) {
	        	EXECUTION.error ("Database error thrown for use case " + m_szUseCase + " object " + m_szFullName + " while executing SQL: " + szStatement);
	            DatabaseError.throwError ( e );
	        } finally {
	        	closeDb( cConn, cState, cResults );
	        }
	        
	        szaValues = cValues.toArray( new String[cValues.size()]);
		}
		
		if (nonVolatile())
			m_cCache.set( cCurrentUser, "valueList", szaValues );

		return szaValues;
	}

	/**
	 * Returns a table whose first row holds column labels and whose later rows hold one record
	 * each, cached per user under "tableData". With columns NAME and CREATED and one record, the
	 * result is {{"NAME","CREATED"},{"a","1000"}}. The result is null when there is no get query.
	 */
	protected String[][] getTableDataFromDB () {
		String[][] cValues = null;
		UserInfo cCurrentUser = Session.getUser();
		
		if (nonVolatile()) {
			Object cValue = m_cCache.get( cCurrentUser, "tableData");
			if (cValue != null)
				return (String[][])cValue;
		}

		SqlQuery cGetQuery = m_cQueries != null ? m_cQueries.get( SqlQuery.GET ) : null;
		if (cGetQuery != null) {
			SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
			String szStatement = createStatement( cGetQuery, cBound );
			ArrayList<String[]> cResults = new ArrayList<String[]>();
			Connection cConn = null;
			PreparedStatement cState = null;
	        ResultSet cRawResults = null;
	        
	        try {
	            // connect to server, submit sql, and obtain results
	        	cConn = connectToDb( cGetQuery );
			    cState = cConn.prepareStatement( szStatement );
	            prepareStatement( cState, cGetQuery, cBound );
					
	            // get the results
	            cRawResults = cState.executeQuery();
	            
	            // Get the column names
	            
	            ResultSetMetaData cMeta = cRawResults.getMetaData();
	            // getColumnLabel returns the AS alias when the query gives one, so the header row
	            // shows aliases rather than table column names.
	            int nColumns = cMeta.getColumnCount();
				String[] szColumns = new String[ nColumns ];
				for (int iIndex = 0; iIndex < nColumns; iIndex++)
					szColumns[ iIndex ] = cMeta.getColumnLabel( iIndex + 1 );
				cResults.add( szColumns );
				
				// assign an array to tell which columns are timestamp columns
				// (-100 is a vendor-specific timestamp type code)

				boolean[] bColumnIsDate = new boolean[ nColumns ];
				// The date flags are computed once from the metadata, so each row only tests a
				// boolean. A column class name starting with TIMESTAMP also counts as a date
				// column.
				for (int iIndex = 0; iIndex < nColumns; iIndex++)
					bColumnIsDate[ iIndex ] = ((cMeta.getColumnType(iIndex + 1) == Types.DATE) ||
							(cMeta.getColumnType(iIndex + 1) == Types.TIME) ||
							(cMeta.getColumnType(iIndex + 1) == Types.TIMESTAMP) ||
							(cMeta.getColumnClassName(iIndex + 1).startsWith("TIMESTAMP")) ||
							(cMeta.getColumnType(iIndex + 1) == -100));
		            
	            // get the data

				while (cRawResults.next()) {
		            // A fresh array is needed for each row because cResults keeps a reference to
		            // every row; reusing one array would make all data rows equal the last one.
		            szColumns = new String[ nColumns ];
					for (int iIndex = 0; iIndex < nColumns; iIndex++)
						if (bColumnIsDate[ iIndex ]) {
							// DATE and TIME columns are also read with getTimestamp, so every
							// date-like column becomes epoch milliseconds, and a null value
							// becomes "".
							java.sql.Timestamp x = cRawResults.getTimestamp(iIndex + 1);
							szColumns[ iIndex ] = x == null ? "" : "" + x.getTime();
						}
						else
							szColumns[ iIndex ] = cRawResults.getString( iIndex + 1 );
					cResults.add( szColumns );
				}
				
				// return the results

	            cValues = cResults.toArray( new String[ cResults.size()][2] );
	            
	        } catch (SQLException e) {
	        	EXECUTION.error ("Database error thrown for use case " + m_szUseCase + " object " + m_szFullName + " while executing SQL: " + szStatement);
	            DatabaseError.throwError ( e );
	        } finally {
	        	closeDb( cConn, cState, cRawResults );
	        }
		}
		
		if (nonVolatile())
			m_cCache.set(cCurrentUser, "tableData", cValues);

		return cValues;
	}
	
	//	Get the raw data from the database

	protected Map<String, Object> getImageValue() {
		UserInfo cCurrentUser = Session.getUser();
		
		if (nonVolatile()) {
			Object cValue = m_cCache.get(cCurrentUser, "imageValue");
			if (cValue != null)
				return (Map<String, Object>)cValue;
		}

		HashMap<String, Object> cMap = null;
		
		SqlQuery cGetQuery = m_cQueries != null ? m_cQueries.get( SqlQuery.GET ) : null;
		if (cGetQuery != null) {
			SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
			String szStatement = createStatement( cGetQuery, cBound );
			Connection cConn = null;
			PreparedStatement cState = null;
	        ResultSet cResults = null;
	        
	        try {
	            // connect to server, submit sql, and obtain results
	        	cConn = connectToDb( cGetQuery );
			    cState = cConn.prepareStatement( szStatement );
	            prepareStatement( cState, cGetQuery, cBound );
			
	            // get the results

	            cResults = cState.executeQuery();
	            if (cResults.next()) {
	            	// Only the column count is checked. The columns are then fetched by label, so
	            	// a three-column result without id, type or data labels fails in the driver
	            	// and takes the SQLException path.
	            	if (cResults.getMetaData().getColumnCount() >= 3) {
	            		cMap = new HashMap<String, Object>();
	            		cMap.put("dynamic.id", 	cResults.getString( "id" ));
	            		cMap.put("dynamic.type", cResults.getString( "type" ));
	            		cMap.put("dynamic.bytes", cResults.getBytes( "data" ));
	            	} else {
	            		StepErrorXml.throwError( "engine.data.fileformaterror_incorrect_sql_for_image", 
	            			new String[][] {{"element", m_szFullName},{"query", cGetQuery.getStatement()}}, 
	            			"Data Management", m_cLogger);
	            	}
		        } else {
		            m_cLogger.debug("getImageValue(EngineUserInfo): The \"get\" query did not return any results." );
		        } 
	        } catch (SQLException e) {
	        	EXECUTION.error ("Database error thrown for use case " + m_szUseCase + " object " + m_szFullName + " while executing SQL: " + szStatement);
	            DatabaseError.throwError ( e );
	        } finally {
	        	closeDb( cConn, cState, cResults );
	        }
			
		}
		
		if (nonVolatile())
			m_cCache.set(cCurrentUser, "imageValue", cMap);
		
		return cMap;
	}
	
	//	Get a list of the objects returned from a query
	//	If there is no query returns an empty list
	//	If there are multiple items in the select part of the query, the HashMap includes an element of each one

	protected List<Map<String, Object>> getQueryResult() {
		LinkedList<Map<String, Object>>	cResult = new LinkedList<Map<String, Object>>();
		
		SqlQuery cGetQuery = m_cQueries != null ? m_cQueries.get( SqlQuery.GET ) : null;
		if (cGetQuery != null) {
			SortedMap<Integer, String> cBound = new TreeMap<Integer, String>();
			String szStatement = createStatement( cGetQuery, cBound );
			Connection cConn = null;
			PreparedStatement cState = null;
	        ResultSet cResults = null;
	        
	        try {
	            // connect to server, submit sql, and obtain results
	        	cConn = connectToDb( cGetQuery );
			    cState = cConn.prepareStatement( szStatement );
	            prepareStatement( cState, cGetQuery, cBound );
			
	            // get the results

	            cResults = cState.executeQuery();
	            ResultSetMetaData cMetaData = cResults.getMetaData();
	            int nColumnCount = cMetaData.getColumnCount();
	            while (cResults.next()) {
	            	HashMap<String, Object>	cRecord = new HashMap<String, Object>();

		            for (int iIndex = 1; iIndex <= nColumnCount; iIndex++) {
		            	// Keys come from getColumnName, not getColumnLabel as in
		            	// getTableDataFromDB. When two columns share a name, the later column's
		            	// value overwrites the earlier one in the record.
		            	cRecord.put( cMetaData.getColumnName( iIndex ), cResults.getObject( iIndex ));
		            }
		            
		            cResult.add( cRecord );
		        }
	        } catch (SQLException e) {
	        	EXECUTION.error ("Database error thrown for use case " + m_szUseCase + " object " + m_szFullName + " while executing SQL: " + szStatement);
	            DatabaseError.throwError ( e );
	        } finally {
	        	closeDb( cConn, cState, cResults );
	        }
			
		}
		
		return cResult;
	}

	// Each "[ID]" of the statement becomes a parameter; cBound receives its value by its position, for the prepare methods to bind
	protected String createStatement( SqlQuery cQuery, SortedMap<Integer, String> cBound ) {
		DataRepositoryLocker cLocker =
		  (DataRepositoryLocker)Session.getApp().retrieveObject( "data.repository.locker" );
		String szStatement = cQuery.getStatement();
		Substitution[] cSubstitutions = cQuery.getSubstitutions();
		Map<String, String> cValues = new HashMap<String, String>();
		for (int iIndex = 0; iIndex < cSubstitutions.length; iIndex++) {
			BaseObject cData = cLocker.getData( Session.getUser(), m_szUseCase, 
			  cSubstitutions[iIndex].getData() );
			if (cData != null) {
				String szValue = (cData.getStringValue() == null) ? "" : cData.getStringValue();
				cValues.put( cSubstitutions[iIndex].getID(), szValue );
			}
		}
		return DbConnection.toParameters( szStatement, cValues, cBound );
	}
	
	/**
	 * Binds the substitution values in cBound first, then each query argument in declaration
	 * order. A static argument binds its literal text. A data argument binds a value looked up by
	 * name. When that data object is not found, its parameter is left unbound.
	 */
	protected void prepareStatement( PreparedStatement cState, SqlQuery cQuery, SortedMap<Integer, String> cBound ) 
	  throws SQLException, FatalError {
		ObjectValidator.notNull( "cState", cState );
		ObjectValidator.notNull( "cQuery", cQuery );
		
		UserInfo cUser = Session.getUser();
		DataRepositoryLocker cLocker =
		  (DataRepositoryLocker)Session.getApp().retrieveObject( "data.repository.locker" );

		for (Map.Entry<Integer, String> cEntry : cBound.entrySet())
			cState.setString( cEntry.getKey(), cEntry.getValue() );

		QueryArgument[] cArguments = cQuery.getArguments();
		for (int iIndex = 0; iIndex < cArguments.length; iIndex++) {
			// The parameter index comes from DbConnection.argPosition, given cBound and the
			// 1-based argument number, so an argument's slot depends on the substitution
			// parameters already recorded.
			int iPos = DbConnection.argPosition( cBound, iIndex + 1 );
			switch ( cArguments[iIndex].getType() ) {
				case QueryArgument.STATIC_ARGUMENT:
					cState.setString( iPos, cArguments[iIndex].getValue() );
					break;
				default:
					String szValue = null;
					// A non-null entry in the stored tableValues map, keyed by the argument's data
					// name, takes precedence over the data object of that name. A missing or null
					// entry falls through to the locker lookup.
					if (valueExists( "tableValues" ))
						szValue = ((Map<String, String>)retrieveValue( "tableValues" )).get(
						  cArguments[iIndex].getValue());
					if (szValue != null)
						cState.setString( iPos, szValue );
					else {
						BaseObject cData = cLocker.getData( cUser, m_szUseCase,
						  cArguments[iIndex].getValue() );
						if (cData != null) {
							// A date object binds its timestamp string parsed as epoch
							// milliseconds, so "1000" binds Timestamp(1000). An empty timestamp
							// falls back to the wildcard, parsed the same way, or to a TIMESTAMP
							// NULL when there is no wildcard. A non-numeric string makes new Long
							// throw NumberFormatException.
							if ((cData instanceof PersonaSimpleString) && (((PersonaSimpleString)cData).isDate())) {
								String ts = ((PersonaSimpleString)cData).getTimeStamp();
								if (ts == null || ts.length() == 0) {
									if (cArguments[iIndex].getWildcard() == null)
										cState.setNull( iPos, Types.TIMESTAMP );
									else {
										Timestamp x2 = new Timestamp(new Long(cArguments[iIndex].getWildcard()).longValue());
										cState.setTimestamp( iPos, x2);
									}
								} else {
									Timestamp x1 = new Timestamp(new Long(ts).longValue());
									cState.setTimestamp( iPos, x1);
								}
							} else {
								String szData = cData.getStringValue();
								// For an empty value, a PersonaNumber binds a BIGINT NULL, or its
								// wildcard as a BigDecimal. Any other type binds a VARCHAR NULL or
								// the wildcard text.
								if ( szData == null || szData.length() == 0) {
									if (cArguments[iIndex].getWildcard() == null)
										if( cData instanceof PersonaNumber)
											cState.setNull( iPos, Types.BIGINT );
										else
											cState.setNull( iPos, Types.VARCHAR );
									else {
										if( cData instanceof PersonaNumber)
											cState.setBigDecimal( iPos, new BigDecimal(cArguments[iIndex].getWildcard()));
										else
											cState.setString( iPos, cArguments[iIndex].getWildcard());
									}
								} else {
									// A PersonaNumber binds as BigDecimal, so "12.50" keeps its
									// scale of two. Text that is not a number makes the BigDecimal
									// constructor throw NumberFormatException.
									if( cData instanceof PersonaNumber)
										cState.setBigDecimal( iPos, new BigDecimal(szData) );
									else
										cState.setString( iPos, szData );
								}
							}
						}
					} 
					break;
			}
		}
	}

	/**
	 * Uses the same binding order as prepareStatement, with three differences. An argument whose
	 * value is "*" receives szValue, which must not be null. There is no tableValues lookup.
	 * Values bind as strings even for PersonaNumber, except that a non-empty date timestamp still
	 * binds as a Timestamp.
	 */
	protected void prepareUpdateStatement( PreparedStatement cState, SqlQuery cQuery, String szValue,
	  SortedMap<Integer, String> cBound ) 
	  throws SQLException {
		ObjectValidator.notNull( "cState", cState );
		ObjectValidator.notNull( "cQuery", cQuery );
		ObjectValidator.notNull( "szValue", szValue );
		
		UserInfo cUser = Session.getUser();
		DataRepositoryLocker cLocker =
		  (DataRepositoryLocker)Session.getApp().retrieveObject( "data.repository.locker" );

		for (Map.Entry<Integer, String> cEntry : cBound.entrySet())
			cState.setString( cEntry.getKey(), cEntry.getValue() );

		QueryArgument[] cArguments = cQuery.getArguments();
		for (int iIndex = 0; iIndex < cArguments.length; iIndex++) {
			int iPos = DbConnection.argPosition( cBound, iIndex + 1 );
			switch ( cArguments[iIndex].getType() ) {
				case QueryArgument.STATIC_ARGUMENT:
					cState.setString( iPos, cArguments[iIndex].getValue() );
					break;
				default:
					if ("*".equals(cArguments[iIndex].getValue())) {
						cState.setString( iPos, szValue );
					} else {
						BaseObject cData = cLocker.getData( cUser, m_szUseCase,
						  cArguments[iIndex].getValue() );
						if (cData != null) {
							if ((cData instanceof PersonaSimpleString) && (((PersonaSimpleString)cData).isDate())) {
								String ts = ((PersonaSimpleString)cData).getTimeStamp();
								if (ts == null || ts.length() == 0) {
									if (cArguments[iIndex].getWildcard() == null)
										cState.setNull( iPos, Types.TIMESTAMP );
									else {
										// Here an empty date binds its wildcard as plain text,
										// whereas prepareStatement parses the wildcard into a
										// Timestamp.
										cState.setString( iPos, cArguments[iIndex].getWildcard() );
									}
								} else {
									Timestamp x1 = new Timestamp(new Long(ts).longValue());
									cState.setTimestamp( iPos, x1);
								}
							} else {
								String szData = cData.getStringValue();
								if ( szData == null || szData.length() == 0) {
									if (cArguments[iIndex].getWildcard() == null)
										cState.setNull( iPos, Types.VARCHAR );
									else
										cState.setString( iPos, cArguments[iIndex].getWildcard() );
								} else {
									cState.setString( iPos, szData );
								}
							}
						}
					} 
					break;
			}
		}
	}

	/**
	 * Opens a new DbConnection on each call, using the query's database alias, which is null when
	 * the query named no Database. The caller owns the returned connection and must hand it to
	 * closeDb.
	 */
	protected Connection connectToDb (SqlQuery cQuery) throws FatalError
	{
		String szDb = cQuery.getDatabase();
		DbConnection cDb = new DbConnection(szDb);
		cDb.connectToDb();
		return cDb.getRawConnection();
	}

	/**
	 * Closes in reverse order of opening: result set, statement, then connection. Each close has
	 * its own try, so a failure in one still lets the others run, and failures are only logged,
	 * never rethrown. Any argument may be null.
	 */
	protected void closeDb(Connection cConn, PreparedStatement cState, ResultSet cResults)
	{
		if (null != cResults)
		{
			try
			{
				cResults.close();
			}
			catch(Exception e)
			{
				m_cLogger.error("Error closing Resultset");
			}
		}                   
	    if (null != cState)
		{
		  	try
			{
				cState.close();
			}
			catch(Exception e)
			{
				m_cLogger.error("Error closing Prepared Statement");
			}
		}                   
	    if (null != cConn)
		{
		  	try
			{
				cConn.close();
			}
			catch(Exception e)
			{
				m_cLogger.error("Error closing Connection");
			}
		}                   
	}

	/**
	 * Reads every Query element under the first element of cQueryDefs. Arg elements become
	 * arguments in document order, which is the order the prepare methods bind them. A query whose
	 * Statement has text is stored under its Type. A Statement with no text, or no Statement
	 * element at all, is reported as a format error instead.
	 */
	private void processQueries( ArrayList<XmlElement> cQueryDefs) {
		
	    if (cQueryDefs .size() > 0) {
	    	ArrayList<XmlElement> cQueries = AppXmlUtils.getByNameV2( cQueryDefs.get(0), "Query", false);
		    for (int iIndex = 0; iIndex < cQueries.size(); iIndex++) {
		    	XmlElement cQEl = cQueries.get( iIndex );
		    	// get query type
		    	String szType = cQEl.getBaseAttrValue( "Type" );
		    	// The Type check only reports errors. If the error call returns, processing
		    	// continues, and the query is stored under whatever Type string was given.
		    	if (szType == null) {
		    		StopAppXml.throwError( "common.xml.fileformaterror_missing_attribute", 
		   				StopAppXml.getMissingAttributeMap( cQEl, "Type" ), 
		   				"Data Management", m_cLogger);
		    	} else if (!szType.equals( SqlQuery.GET ) && 
		    			!szType.equals( SqlQuery.LIST ) && 
		    			!szType.equals( SqlQuery.INITIAL ) && 
		    			!szType.equals( SqlQuery.CHECK ) && 
		    			!szType.equals( SqlQuery.UPDATE ) && 
		    			!szType.equals( SqlQuery.INSERT )) {
		    		StopAppXml.throwError( "site.reader.filereadererrors_unknown_attr_value", 
		   				StopAppXml.getUnknownAttrValueMap( cQEl, "Type", szType ), 
		   				"Data Management", m_cLogger);
		    	}
		    	ArrayList<XmlElement> cStatements = AppXmlUtils.getByNameV2( cQEl, "Statement", false);
		    	String szStatement =
		    		cStatements.size() > 0 ? 
		    			cStatements.get(0).getValue() : 
		    			null;
		    	if (szStatement != null) {
		        	// get arguments
		        	ArrayList<XmlElement> cArguments = AppXmlUtils.getByNameV2( cQEl, "Arg", false);
		        	QueryArgument[] caArguments = new QueryArgument[cArguments.size()];
		        	for (int iIndex2 = 0; iIndex2 < cArguments.size(); iIndex2++) {
		        		XmlElement cAEl = cArguments.get( iIndex2 );
		        		// get type
		        		String szAType = cAEl.getBaseAttrValue( "type" );
		        		// Arg reads a lowercase type attribute, while Query reads Type. A missing
		        		// or "static" type makes a static argument with no wildcard. Any other
		        		// value makes a data argument that carries the WildCard attribute.
		        		if ((szAType == null) || szAType.equals( "static" )) {
		        			caArguments[iIndex2] = new QueryArgument( QueryArgument.STATIC_ARGUMENT, 
		        			  cAEl.getValue() );
		        		} else {
		        			caArguments[iIndex2] = new QueryArgument( QueryArgument.DATA_ARGUMENT, 
		        			  cAEl.getValue(), cAEl.getBaseAttrValue( "WildCard" ));
		        		}
		        	}
		        	
		        	// get substitutions
		        	ArrayList<XmlElement> cSubstitutions = AppXmlUtils.getByNameV2( cQEl, "Substitution", false);
		        	Substitution[] cSubs = new Substitution[cSubstitutions.size()];
		        	for (int iIndex2 = 0; iIndex2 < cSubstitutions.size(); iIndex2++) {
		        		XmlElement cSEl = cSubstitutions.get( iIndex2 );
		        		// get substitution ID
		        		String szID = AppXmlUtils.getRequiredAttrV2(cSEl, "ID", m_cLogger, 
  		    			  				"Data Management", 4);
		        		// get data to substitute
		        		String szData = AppXmlUtils.getRequiredValue( cSEl, m_cLogger, 
		        			"Data Management", 4 );
		        		cSubs[iIndex2] = new Substitution( szID, szData );
		        	}
		        	
		        	// The map is created lazily, so m_cQueries stays null until at least one query
		        	// has a statement.
		        	if (m_cQueries == null)
		        		m_cQueries = new HashMap<String, SqlQuery>();
		        	m_cQueries.put( szType, new SqlQuery( szStatement, getDatabaseAlias(cQEl), cSubs, 
		        	  caArguments ));
		    	} else if (cStatements.size() > 0) {
		       		// The Statement element exists but has no text value.
		       		StopAppXml.throwError( "common.xml.fileformaterror_missing_value", 
		       			StopAppXml.getMissingValueMap(  cStatements.get( 0 )), 
		       			"Data Management", m_cLogger);
		    		
		    	} else {
		       		StopAppXml.throwError( "common.xml.fileformaterror_missing_element", 
		       			StopAppXml.getMissingElementMap( cQEl, "Statement"), 
		       			"Data Management", m_cLogger);
		    	}
	    	}
		}
	}
	
	/**
	 * Returns the text of the single Database child, or null when there is none. More than one
	 * Database child is reported as a format error, with null as the value.
	 */
	private String getDatabaseAlias( XmlElement cDefinition) throws SuperErrorXml {
		String szValue = null;
		ArrayList<XmlElement> cDatabases = XmlUtils.getByNameV2(cDefinition, "Database", false);
		if (cDatabases.size() == 0) {
			// no database alias given
		} else if (cDatabases.size() == 1) {
			szValue = AppXmlUtils.getRequiredValue( cDatabases.get(0), m_cLogger, "Data Management", 
				4 );
		} else {
			szValue = null;
    		StopAppXml.throwError( "common.xml.fileformaterror_too_many_named_child_elements",
   				StopAppXml.getTooManyNamedChildrenMap( cDefinition, "Database", cDatabases.size(), 1),
   				"Data Management", m_cLogger);
		}
		
		return szValue;
	}
	

	/**
	 * Holds one parsed query. Null substitution or argument arrays become empty arrays, so callers
	 * loop over them without null checks. The string constants are both the accepted Type
	 * attribute values and the keys of m_cQueries.
	 */
	protected static class SqlQuery {
        public static final String GET                      = "get";
        public static final String LIST                     = "list";
        public static final String INITIAL                  = "initial";
        public static final String CHECK                    = "check";
        public static final String UPDATE                   = "update";
        public static final String INSERT                   = "insert";
        
        private final String					m_szStatement;
        private final String					m_szDatabase;
        protected final Substitution[]			m_arrSubstitutions;
        protected final QueryArgument[]			m_arrArguments;
        
        public SqlQuery( String szStatement, String szDatabase, Substitution[] cSubstitutions,
          QueryArgument[] cArguments ) {
            m_szStatement = szStatement;
            m_szDatabase = szDatabase;
            m_arrSubstitutions = cSubstitutions == null ? new Substitution[0] : cSubstitutions;
            m_arrArguments = cArguments == null ? new QueryArgument[0] : cArguments;
        }
        
        public String getStatement() {
            return m_szStatement;
        }
        
        public String getDatabase() {
            return m_szDatabase;
        }
        
        public QueryArgument[] getArguments() {
        	return m_arrArguments;
        }
        
        public Substitution[] getSubstitutions() {
        	return m_arrSubstitutions;
        }
    }

	/**
	 * For a static argument, the value is the literal text bound. For a data argument, it is the
	 * name of the data object to read, or "*" in an update query. The wildcard is the fallback
	 * bound when that data value is empty.
	 */
	protected static class QueryArgument {
    	public static final int		STATIC_ARGUMENT		= 0;
    	public static final int		DATA_ARGUMENT		= 1;
    	
    	private final int			m_iType;
    	private final String		m_szValue;
    	private final String		m_szWildcard;
    	
    	public QueryArgument( int iType, String szStaticData ) {
    		this( iType, szStaticData, null );
    	}
    	
    	public QueryArgument( int iType, String szData, String szWildcard ) {
    		m_iType = iType;
    		m_szValue = szData;
    		m_szWildcard = szWildcard;
    	}
    	
    	public int getType() {
    		return m_iType;
    	}
    	
    	public String getValue() {
    		return m_szValue;
    	}
    	
    	public String getWildcard(){
    		return m_szWildcard;
    	}
   }
	
	
	/**
	 * Pairs the ID that createStatement uses as the key for a placeholder with the name of the
	 * data object whose value fills it.
	 */
	protected static class Substitution {
		private final String				m_szId;
        private final String				m_szData;
        
        public Substitution( String szId, String szData ) {
        	m_szId = szId;
            m_szData = szData;
        }
        
        public String getID() {
        	return m_szId;
        }
        
        public String getData() {
        	return m_szData;
        }
	}
}
