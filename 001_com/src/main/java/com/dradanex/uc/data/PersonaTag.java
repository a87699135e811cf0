/*
 * Binds a named tag from the XML to one external class method, and produces the tag's text on
 * demand by calling that method. Construction checks the tag's ExternalGet child and stores its
 * class name, method name and Param elements. getInlineCode later turns the params into argument
 * values and invokes the method through the application's external-class caller, passing the
 * current session's request and response. It returns the method's string. When the object is
 * non-volatile, the result is cached per user under the key "value", so later calls for that user
 * skip the external call.
 */
package com.dradanex.uc.data;

import com.dradanex.uc.application.external.MethodNotFoundException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PersonaTag class is a {@link BaseObject} implementation. The PersonaTag class
 * is for the 'Tag' tags found in the XML.
 */
public class PersonaTag extends BaseObject implements Serializable
{
	private static final long	serialVersionUID	= -1673402754976331183L;
	private static Logger m_cLog = LoggerFactory.getLogger( PersonaTag.class );
	/**
	 * Class and method lookup failures in getInlineCode are written to this logger, named after
	 * UcExecution, rather than to m_cLog.
	 */
	private static Logger EXECUTION = LoggerFactory.getLogger( UcExecution.class );
	/** The external class name. */
	protected String						m_szClass		= null;

	/** The external method name. */
	protected String						m_szMethod		= null;

	/** The arguments. */
	protected ArrayList<XmlElement>			m_cArgs			= null;

	/**
	 * Instantiates a new business object.
	 *
	 * @param _cParent
	 *            the parent
	 * @param _cValues
	 *            the values
	 * @param _szDataObjectUseCase
	 *            the data object use case
	 * @param _cDataObjectXml
	 *            the data object XML
	 * @throws FileFormatError
	 */
	public PersonaTag( BaseObject _cParent, IValues _cValues, String _szDataObjectUseCase, XmlElement _cDataObjectXml ) throws FileFormatError
	{
		// Takes the object's name from the required Name attribute of the element and delegates to
		// the full constructor.
		this( _cParent, _cValues, _szDataObjectUseCase, XmlUtils.getRequiredAttrV2( _cDataObjectXml, "Name" ), _cDataObjectXml );
	}

	/**
	 * Instantiates a new business object.
	 *
	 * @param _cParent
	 *            the parent
	 * @param _cValues
	 *            the values
	 * @param _szDataObjectUseCase
	 *            the data object use case
	 * @param _szName
	 *            the name
	 * @param _cDataObjectXml
	 *            the data object XML
	 * @throws FileFormatError
	 */
	public PersonaTag( BaseObject _cParent, IValues _cValues, String _szDataObjectUseCase, String _szName, XmlElement _cDataObjectXml ) throws FileFormatError
	{

		super( _cParent, _cValues, _szDataObjectUseCase, _szName, _cDataObjectXml );

		if ( m_cLog.isDebugEnabled() )
		{
			m_cLog.debug( "Tag - Processing: " + getName() );
		}

		// ExternalGet must occur exactly once; zero or several are reported through StopAppXml
		// with the actual count. Inside it, Name and Method must also each occur exactly once,
		// while Param may appear any number of times, including none.
		List<XmlElement> szExternalGetList = AppXmlUtils.getByNameV2( _cDataObjectXml, "ExternalGet", false );
		if ( szExternalGetList.size() == 1 )
		{
			XmlElement cExternalGet = szExternalGetList.get( 0 );
			List<XmlElement> szNameList = AppXmlUtils.getByNameV2( cExternalGet, "Name", false );
			List<XmlElement> szMethodList = AppXmlUtils.getByNameV2( cExternalGet, "Method", false );
			// Params are kept as raw elements and are only turned into values, together with the
			// use case, each time getInlineCode runs.
			m_cArgs = AppXmlUtils.getByNameV2( cExternalGet, "Param", false );
			if ( szNameList.size() == 1 && szMethodList.size() == 1 )
			{
				XmlElement cName = szNameList.get( 0 );
				XmlElement cMethod = szMethodList.get( 0 );
				m_szClass = AppXmlUtils.getRequiredValue( cName, m_cLog, "Data Management", 4 );
				m_szMethod = AppXmlUtils.getRequiredValue( cMethod, m_cLog, "Data Management", 4 );
			}
			else
			{
				// Because of the else-if chain only one problem is reported, with a Name count
				// problem taking priority over a Method count problem.
				if ( szNameList.size() > 1 )
					StopAppXml
							.throwError(
									"common.xml.fileformaterror_too_many_named_child_elements",
									StopAppXml
											.getTooManyNamedChildrenMap( cExternalGet, "attr:Name", szNameList.size(), 1 ),
									"Data Management", m_cLog );
				else if ( szNameList.size() == 0 )
					StopAppXml.throwError( "common.xml.fileformaterror_missing_element",
						StopAppXml.getMissingElementMap( cExternalGet, "attr:Name" ), "Data Management", m_cLog );
				else if ( szMethodList.size() > 1 )
					StopAppXml
							.throwError(
									"common.xml.fileformaterror_too_many_named_child_elements",
									StopAppXml.getTooManyNamedChildrenMap( cExternalGet, "attr:Method", szMethodList.size(),
										1 ), "Data Management", m_cLog );
				else if ( szMethodList.size() == 0 )
					StopAppXml.throwError( "common.xml.fileformaterror_missing_element",
						StopAppXml.getMissingElementMap( cExternalGet, "attr:Method" ), "Data Management", m_cLog );
			}
		}
		else if ( szExternalGetList.size() == 0 )
			StopAppXml.throwError( "common.xml.fileformaterror_missing_element",
					StopAppXml.getMissingElementMap( _cDataObjectXml, "attr:ExternalGet" ), "Data Management", m_cLog );
		else
			StopAppXml.throwError( "common.xml.fileformaterror_too_many_named_child_elements",
					StopAppXml.getTooManyNamedChildrenMap( _cDataObjectXml, "attr:ExternalGet", szExternalGetList.size(),
						1 ), "Data Management", m_cLog );
	}
	
	public String getInlineCode() {
		final UserInfo cUserInfo = Session.getUser();
		final IApplicationInfo iApplicationInfo = Session.getApp();
		// A cached value for the current user short-circuits the external call entirely.
		if(nonVolatile())
		{
			Object szTemp = m_cCache.get(cUserInfo,"value");
			if(szTemp!=null)
				return (String)szTemp;
		}
		
		// "No Data" is both the result when the call fails or returns null and the marker that
		// keeps a result out of the cache.
		String szRet = "No Data";

		// Passed to the external call together with the argument list; it holds String only,
		// matching the cast of the result below.
		final HashSet<Class<?>> cClassList = new HashSet<Class<?>>();
		cClassList.add( String.class );

		final List<Object> cArgList = XmlArgHelper.getValueList( m_cArgs, m_szUseCase );
		try
		{
			// The external call receives the use case of the currently active instance, not this
			// tag's own m_szUseCase.
			ActiveUsecase m_cActive = ActiveUsecase.activeInstance();
			ObjectValidator.notNull( "cActive", m_cActive );
			final ICorePersonaRequest cRequest = Session.getRequest();
			final ICorePersonaResponse cResponse = Session.getResponse();
			szRet = (String) iApplicationInfo.getExtClass().call( m_cActive.getUsecase(), m_szClass, m_szMethod, cArgList,
				cClassList, cRequest, cResponse );
			
			if(szRet == null)
				szRet = "No Data";
		}
		catch ( ClassNotFoundException e )
		{
			// A missing class or method is only logged, and the method still returns "No Data"
			// instead of propagating the exception.
			EXECUTION.error("Could not find external class:"+ m_szClass);
		}
		catch ( MethodNotFoundException e )
		{
			EXECUTION.error("Could not find method "+ m_szMethod+ " on external class "+m_szClass+".");
		}
		// Only real results are cached, so a failed or empty lookup is tried again on the next
		// call.
		if(nonVolatile() && !szRet.equals("No Data"))
		{
			m_cCache.set(cUserInfo,"value",szRet);
		}
		return szRet;
	}

	/**
	 * Every PersonaTag compares equal to any other object, so ordering by compareTo never tells
	 * tags apart.
	 */
	@Override
	public int compareTo( Object other )	{return 0;}

}
