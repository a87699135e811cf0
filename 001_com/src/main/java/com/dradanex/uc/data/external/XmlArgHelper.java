/*
 * Turns XML argument elements into runtime values for a use case. parseArg reads each element as
 * an ExternalParameter. It chooses the data style when a "type" attribute is present and the
 * command style otherwise. dereferenceParam or getValue then resolves that parameter: a static
 * literal is converted, and a data name is looked up in the session's data repository for the
 * current user and use case. getValue returns the external wrapper built by convertBaseObject,
 * while dereferenceParam also unwraps it into a plain value such as BigDecimal, String or
 * String[].
 */
package com.dradanex.uc.data.external;

import com.dradanex.svcs.itfc.data.IListData;
import com.dradanex.svcs.itfc.data.INumberData;
import com.dradanex.svcs.itfc.data.IStringData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.ExternalParameter;
import com.dradanex.uc.data.PersonaComplexString;
import com.dradanex.uc.data.PersonaDisplayString;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.PersonaNumber;
import com.dradanex.uc.data.PersonaSimpleString;
import com.dradanex.uc.data.PersonaStructure;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.StringBase;
import com.dradanex.uc.data.TableSelectionList;
import com.dradanex.uc.data.system.CountryCodeString;
import com.dradanex.uc.data.system.LanguageCodeString;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.file.xml.XmlElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlArgHelper
{

	private static final Logger LOG = LoggerFactory.getLogger( XmlArgHelper.class );

	private static final String ATTRIBUTE_VALUE = "Value";
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_TYPE_DATA = "data";
	private static final String ATTRIBUTE_TYPE_VARIABLE = "variable";
	private static final String ATTRIBUTE_DATA = "Data";
	private static final String ATTRIBUTE_STATIC = "Static";

	/**
	 * Resolves each element in list order to a plain value through parseArg and dereferenceParam;
	 * a null list yields an empty list rather than an error.
	 */
	public static List<Object> getArg( List<XmlElement> list, String useCase )
	{
		List<Object> ans = new ArrayList<>();
		try {
			if (list != null) {
				for (XmlElement xe : list) {
					ans.add( dereferenceParam( parseArg( xe ), useCase ) );
				}
			}
		} catch (Exception ex) {
			// errors stop processing; the arguments collected so far are returned
		}
		return ans;
	}

	/**
	 * A data parameter with a Value attribute is read as a list selection; otherwise the named
	 * object is wrapped and then unwrapped by dereference. A missing object is logged and gives
	 * null, as does any type other than static or data.
	 */
	public static Object dereferenceParam( ExternalParameter ep, String useCase ) throws FatalError, PageExpiredException, MargaritaDataException
	{

		Object theParam = null;
		switch (ep.getType()) {
			case ExternalParameter.ITEM_STATIC:
				theParam = convertStatic( ep.getName() );
				break;
			case ExternalParameter.ITEM_DATA:
				if (ep.getValue() != null) {
					theParam = convertList( ep, useCase );
				} else {
					BaseObject dobj = getDataObject( ep.getName(), useCase );
					if (dobj == null) {
						LOG.warn( "Could not find data object named: " + ep.getName() + " in use case " + useCase );
						break;
					}
					theParam = dereference( convertBaseObject( dobj ) );
				}
				break;
		}
		return theParam;
	}

	/**
	 * Numbers become BigDecimal, and unparsable text such as "abc" gives zero. Strings give their
	 * value. A single-selection list gives its first selected value, or "" when nothing is
	 * selected. A multi-selection list gives the array of selected values, or an empty array,
	 * never null. Any other object is returned as it is.
	 */
	public static Object dereference( Object par ) throws MargaritaDataException
	{
		if (par instanceof INumberData) {
			BigDecimal ans = null;
			String val = ((INumberData) par).getStringValue();

			try {
				ans = new BigDecimal( val );
			} catch (NumberFormatException nfe) {
				ans = BigDecimal.ZERO;
			}
			return ans;
		}

		if (par instanceof IStringData) {
			return ((IStringData) par).getValue();
		}

		if (par instanceof IListData) {
			String[] vals = ((IListData) par).getSelectedValue();
			if (((IListData) par).isSingleSelection()) {
				if (vals != null && vals.length > 0) {
					return vals[0];
				} else {
					return "";
				}
			} else {
				return vals != null ? vals : new String[0];
			}
		}

		return par;
	}

	/**
	 * Resolves elements as getArg does but keeps the wrappers from getValue and fails as a whole:
	 * any exception, including the one a null list raises when iterated, is rethrown as a
	 * FatalError.
	 */
	public static List<Object> getValueList( List<XmlElement> list, String useCase ) throws FatalError
	{
		List<Object> ans = new ArrayList<Object>();
		try {
			for (XmlElement xe : list) {
				ans.add( getValue( parseArg( xe ), useCase ) );
			}
		} catch (Exception ex) {
			throw new FatalError( "getValueList", ex );
		}
		return ans;
	}

	public static Object getValue( ExternalParameter ep, String useCase ) throws FatalError, PageExpiredException
	{
		Object theParam = null;
		switch (ep.getType()) {
			case ExternalParameter.ITEM_STATIC:
				theParam = convertStatic( ep.getName() );
				break;
			case ExternalParameter.ITEM_DATA:
				if (ep.getValue() != null) {
					theParam = convertList( ep, useCase );
				} else {
					BaseObject dobj = getDataObject( ep.getName(), useCase );
					if (dobj == null) {
						LOG.warn( "Could not find data object named: " + ep.getName() + " in use case " + useCase );
						break;
					}
					theParam = convertBaseObject( dobj );
				}
				break;
		}
		return theParam;
	}

	private static BaseObject getDataObject( String objectName, String useCase ) throws FatalError, PageExpiredException
	{
		// The repository is fetched from the application under "data.repository.locker" on every
		// call, and the lookup is keyed by session user, use case and object name.
		DataRepositoryLocker drl = (DataRepositoryLocker) Session.getApp().retrieveObject( "data.repository.locker" );
		return drl.getData( Session.getUser(), useCase, objectName );
	}

	private static Object convertStatic( String svalue )
	{
		Object theParam;
		// Order matters: null becomes "", integers that fit an int become Long, other decimal text
		// becomes BigDecimal, and the rest stays a String. For example "42" gives Long 42, "4.50"
		// gives BigDecimal 4.50, "3000000000" fails isInt and gives a BigDecimal, and "" passes
		// neither test and stays "".
		if (svalue == null) {
			theParam = "";
		} else if (isInt( svalue )) {
			theParam = Long.parseLong( svalue );
		} else if (isDec( svalue )) {
			theParam = new BigDecimal( svalue );
		} else {
			theParam = svalue;
		}
		return theParam;
	}

	public static Object convertBaseObject( BaseObject po )
	{
		/*
		 * Wraps the persona object in the matching external data object.
		 */
		BaseData fd = null;
		// Checks use isAssignableFrom in this order, so the first matching branch wins for
		// subclasses; a TableSelectionList is wrapped as a list, and any unlisted class raises
		// FatalError.
		Class clazz = po.getClass();
		if (PersonaComplexString.class.isAssignableFrom( clazz )) {
			fd = new StringData( (PersonaComplexString) po );
		} else if (PersonaFileObject.class.isAssignableFrom( clazz )) {
			fd = new FileObjectData( (PersonaFileObject) po );
		} else if (PersonaList.class.isAssignableFrom( clazz ) || TableSelectionList.class.isAssignableFrom( clazz )) {
			fd = new ListData( (PersonaList) po );
		} else if (PersonaNumber.class.isAssignableFrom( clazz )) {
			fd = new NumberData( (PersonaNumber) po );
		} else if (PersonaSimpleString.class.isAssignableFrom( clazz )) {
			fd = new StringData( (PersonaSimpleString) po );
		} else if (LanguageCodeString.class.isAssignableFrom( clazz )) {
			fd = new StringData( (StringBase) po );
		} else if (CountryCodeString.class.isAssignableFrom( clazz )) {
			fd = new StringData( (StringBase) po );
		} else if (PersonaDisplayString.class.isAssignableFrom( clazz )) {
			fd = new StringData( (PersonaDisplayString) po );
		} else if (PersonaTable2.class.isAssignableFrom( clazz )) {
			fd = new Table2Data( (PersonaTable2) po );
		} else if (PersonaStructure.class.isAssignableFrom( clazz )) {
			fd = new StructureData( (PersonaStructure) po );
		} else {
			throw new FatalError( "unhandled type: " + clazz.getName(), null );
		}
		return fd;
	}

	private static Object convertList( ExternalParameter jp, String useCase ) throws FatalError, PageExpiredException
	{
		BaseObject po = getDataObject( jp.getName(), useCase );
		return convertList( po, jp.getValue() );
	}

	/**
	 * A Value of "displayedtext" returns displayed text and any other value returns stored values;
	 * single-selection lists give one value, multi-selection lists all selected ones. The object
	 * must be a PersonaList.
	 */
	private static Object convertList( BaseObject po, String szValue ) throws FatalError, PageExpiredException
	{
		PersonaList pl = (PersonaList) po;
		Object theParam = null;
		boolean externalTypeBased = szValue != null && (szValue.equals( "displayedtext" ));
		if (pl.isSingleSelection()) {
			if (externalTypeBased) {
				theParam = pl.getSelectedDisplayedValue();
			} else {
				theParam = pl.getStringValue();
			}
		} else {
			if (externalTypeBased) {
				theParam = pl.getSelectedDisplayedValues();
			} else {
				theParam = pl.getSelected();
			}
		}
		return theParam;
	}

	protected static boolean isInt( String val )
	{

		boolean ans = false;
		// Empty text is rejected before parsing; only values within int range pass, although
		// convertStatic then stores them as Long.
		if (val.length() > 0) {
			try {
				Integer.parseInt( val );
				ans = true;
			} catch (NumberFormatException nfe) {
				ans = false;
			}
		}

		return ans;
	}

	protected static boolean isDec( String val )
	{

		boolean ans = false;
		// Accepts any text BigDecimal can parse, including exponent forms such as "1E3"; callers
		// pass non-null text.
		if (val.length() > 0) {
			try {
				new BigDecimal( val );
				ans = true;
			} catch (NumberFormatException nfe) {
				ans = false;
			}
		}

		return ans;
	}

	/**
	 * Returns an external parameter that correctly identifies the type of data, and
	 * creates the external parameter
	 *
	 * @param in XMLElement for the parameter
	 *
	 * @return The external parameter that corresponds to the element
	 * @throws FatalError
	 */
	public static ExternalParameter parseArg( XmlElement in ) throws FatalError
	{
		String base_type = in.getBaseAttrValue( ATTRIBUTE_TYPE );
		if (base_type != null) {
			return parseDataArg( in );
		} else {
			return parseCommandArg( in );
		}
	}

	/**
	 * Pulls out an external parameter from a Cmd
	 *
	 * @param in XMLElement for the parameter
	 *
	 * @return The external parameter for that element
	 * @throws FatalError
	 */
	public static ExternalParameter parseCommandArg( XmlElement in ) throws FatalError
	{
		/* <arg>
		 * <Data> <= ITEM_DATA
		 * <Static> <= ITEM_STATIC
		 *
		 */
		String name = null;
		int type = -1;

		String base_data = in.getBaseAttrValue( ATTRIBUTE_DATA );
		String base_static = in.getBaseAttrValue( ATTRIBUTE_STATIC );

		// When both Data and Static are given, Data wins; the Value attribute is kept as the
		// parameter's value, which selects the list-selection path when resolved.
		if (base_data != null) {
			name = base_data;
			type = ExternalParameter.ITEM_DATA;
		} else {
			if (base_static != null) {
				name = base_static;
				type = ExternalParameter.ITEM_STATIC;
			} else {
				throw new FatalError( "No data (Static or Data) specified" + "while parsing Cmd argument.", null );
			}
		}

		return new ExternalParameter( type, name, in.getBaseAttrValue( ATTRIBUTE_VALUE ) );
	}

	/**
	 * Converts a new-style data parameter to an external parameter
	 *
	 * <param type="data">The parameter</param>
	 *
	 * @param in XMLElement for the parameter
	 *
	 * @return The external parameter for that element
	 */
	public static ExternalParameter parseDataArg( XmlElement in ) throws FatalError
	{
		/*
		 * <param type="data">The parameter</param>
		 */
		String type = in.getBaseAttrValue( ATTRIBUTE_TYPE );

		// Element text is the parameter name: with type "data" or "variable" in any letter case it
		// names a data object. Any other type makes the text a static literal, so <param
		// type="string">5</param> resolves to Long 5. The value is always null, so data-style
		// parameters never take the list-selection path.
		int it = ExternalParameter.ITEM_STATIC;
		if (validXmlDataType( type )) {
			it = ExternalParameter.ITEM_DATA;
		}

		return new ExternalParameter( it, in.getValue(), null );
	}

	private static boolean validXmlDataType( String type )
	{
		return (type.equalsIgnoreCase( ATTRIBUTE_TYPE_DATA ) || type.equalsIgnoreCase(
				ATTRIBUTE_TYPE_VARIABLE ));
	}

}
