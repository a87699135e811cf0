package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This processor checks if a group of values are equal or not. The result of this command should be a string value.
 * It should be either "Equal" for equal values and "NotEqual" for different values.
 * The processor define an intermediate Xml node that receive the list of values to be compared. 
 * The element has an optional attribute that defines if the value of the element is a data name or a plain value.
 * Example of usage:
 * 
 * <br /> <Step Command="Equal">
 * <br /> 	<Data Data="true">VerifyId1</Data>
 * <br /> 	<Data Data="true">VerifyId2</Data>
 * <br /> 	<Data >1234</Data>
 * <br /> 	<Data >Inc</Data>
 * <br /> </Step>
 * 
 * If the "Data" attribute is not used or is not equal to "true" then the data in the element is not evaluated.
 * Otherwise, if the element has "Data"="true", the corresponding data is evaluated.
 * At least one "Data" element is required.
 *
 */
public class EqualProcessor implements IProcessor
{
	// -------------------------------------------------------------------------
	// PRIVATE ATTRIBUTES
	// -------------------------------------------------------------------------
	/**
	 * Standard Java logging logger.
	 */
	private static final Logger m_cLog = LoggerFactory.getLogger( EqualProcessor.class ) ;

	/**
	 * The name of the attribute that determines if the Data element should be 
	 * interpreted as data source or not.
	 */
	private static final String ATTRIBUTE_DATA = "Data" ;
	/**
	 * The flag is compared case-sensitively, so Data="True" is treated as a static value.
	 */
	private static final String ATTRIBUTE_VALUE_TRUE = "true" ;
	private static final String RESULT_VALUE_EQUAL = "Equal" ;
	private static final String RESULT_VALUE_NOT_EQUAL = "NotEqual" ;

	/* (non-Javadoc)
	 * @see com.dradanex.uc.engine.cmd.IProcessor#processCommand(com.dradanex.uc.file.xml.XmlElement, com.dradanex.uc.server.api.ICorePersonaRequest, com.dradanex.uc.server.api.ICorePersonaResponse)
	 */
	@Override
	public CmdResult processCommand( XmlElement xmlElement,	ICorePersonaRequest cRequest, ICorePersonaResponse cResponse ) throws DatabaseError {

		// --- INIT ---
		FatalError 		cFatalError = null ;
		DatabaseError 	cDbError = null ;
		String 			szKey = null ;

		UserInfo user = Session.getUser();
		
		// Here we get the locker.
		DataRepositoryLocker cLocker = (DataRepositoryLocker) cRequest.getAppInfo().retrieveObject( "data.repository.locker" );
		ActiveUsecase cActive = ActiveUsecase.activeInstance();
		ObjectValidator.notNull("cActive", cActive);


		// -- PRE-PROCESSING ---
		List<XmlElement> data = xmlElement.getChildren() ;
		List<Object> aszValuesToCompare = new ArrayList<>() ;
		String szDescr = "" ;


		// --- PROCESSING ---

		for ( int i = 0; i < data.size(); i++ ) {
			// get the element which contains the name or the value
			XmlElement cElement = data.get(i) ;
			String szName = cElement.getValue() ;

			String szDataFlag = cElement.getBaseAttrValue( ATTRIBUTE_DATA ) ;
			// The element text is the default value. It is replaced only if the data lookup
			// succeeds.
			String szDataValue = szName ;

			if ( szDataFlag != null && szDataFlag.equals(ATTRIBUTE_VALUE_TRUE) ) {
				// it's the name. should get the data from the data repository
				BaseObject cDataObject = cLocker.getData(user, cActive.getUsecase(), szName) ;
				// When the object is missing, the error is recorded and the loop continues. The
				// name itself is then compared in place of a value.
				if ( cDataObject == null ) {
					try {
						FatalError.throwError(m_cLog, "processCommand(...)", 
								"BaseObject with the specified name \""+szName+"\" not found.");
					} catch (FatalError fatalErr) {
						cFatalError = fatalErr ;
					}
				} else {
					try {
						szDataValue = cDataObject.getStringValue();
						szDescr += "[" + szName + ": " + szDataValue + "] " ;

						if ( m_cLog.isDebugEnabled() )
							m_cLog.debug("processCommand(...): Got value of the data object \"" + szName + "\" = "+szDataValue);
					} catch (DatabaseError dbErr) {
						// After a database error, the name stays in the list and takes part in the
						// comparison.
						cDbError = dbErr ;
					}
				}
			} else {
				// An element without text compares as an empty string.
				if ( szDataValue == null )
					szDataValue = "" ;

				szDescr += "[" + szDataValue + "] " ;

				if ( m_cLog.isDebugEnabled() )
					m_cLog.debug("processCommand(...): Got static value to compare : "+szDataValue);
			}

			aszValuesToCompare.add(szDataValue) ;	
		}

		// With a single value, the result is "Equal".
		boolean bEqual = true ;
		if ( aszValuesToCompare.size() >  0 ) {
			szKey = (String)aszValuesToCompare.get(0) ;
		} else {
			try {
				FatalError.throwError(m_cLog, "processCommand(...)", 
						"Internal error occurred, there are no values to compare for the \"Equal\" command.");
			} catch (FatalError fatalErr) {
				cFatalError = fatalErr ;
			}
		}

		// Every value is compared to the first with case-sensitive String.equals and no trimming.
		// For example, "1234", "1234" and "Inc" give "NotEqual".
		for ( int i = 1; i < aszValuesToCompare.size(); i++ ) {
			if ( !szKey.equals( aszValuesToCompare.get(i) ) ) {
				bEqual = false ;
				break ;
			}
		}

		// --- Result construction
		CmdResult cResult = new CmdResult(CmdResult.TYPE_RESULT, null) ;
		// A result is still computed when errors were recorded, and with no values bEqual stays
		// true. In those cases the errors are thrown below instead of returning the result.
		if ( bEqual ) {
			if ( m_cLog.isDebugEnabled() )
				m_cLog.debug("processCommand(...): " + aszValuesToCompare.size() + " values compared, found equal.") ;

			cResult.setResult(RESULT_VALUE_EQUAL);
		}
		else {
			if ( m_cLog.isDebugEnabled() )
				m_cLog.debug("processCommand(...): Not all of the " + aszValuesToCompare.size() + " values compared were equal.") ;

			cResult.setResult(RESULT_VALUE_NOT_EQUAL);
		}

        // The flow log is written before any recorded error is thrown.
        UcFlowLogger.debugStep( user, "Command [Equal]: Values " + szDescr + "Result [" + cResult.getResult() + "]" );
        
		// --- POST-PROCESSING ---
		if ( cFatalError != null ) 
			throw cFatalError ;

		// A fatal error takes precedence and hides a database error.
		if ( cDbError != null )
			throw cDbError ;

		// --- END ---
		return cResult ;
	}
}
