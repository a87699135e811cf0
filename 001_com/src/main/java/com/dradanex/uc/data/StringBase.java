/*
 * Holds a string-valued data object and checks user input against validation rules read from the
 * XML. The constructor scans the element's children once, recording each rule flag or limit
 * together with the message id to report when it fails. validateData applies every enabled rule to
 * a value, gathering one DataMessage and one text fragment per failure, and raises a single
 * ValidationError carrying all of them. compareTo orders values numerically when the object is
 * marked Numeric and both values parse, and case-insensitively as text otherwise.
 */
package com.dradanex.uc.data;

import com.dradanex.uc.common.MessageDataUtils;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.external.UserData;
import com.dradanex.uc.data.message.DataMessage;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.IMessage;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.errors.StepErrorXml;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * StringBase class is a {@link SqlData} implementation. The StringBase class
 * is for the String tags found in the XML.
 */
public class StringBase extends SqlData
{
	private static Logger	m_cLogger			= LoggerFactory.getLogger( StringBase.class );
	
	/** The alpha. */
	private final boolean	m_bAlpha;

	/**
	 * Message id for a failed Alpha check; each ErrorId field pairs with the rule declared just
	 * above it and stays null when that rule's element is absent.
	 */
	private final String	m_szAlphaErrorId;
	
	/** The numeric. */
	private final boolean	m_bNumeric;
	
	private final String	m_szNumericErrorId;

	/** The min length. */
	private final int		m_iMinLength;

	private final String	m_szMinErrorId;
	
	/** The max length. */
	private final int		m_iMaxLength;

	private final String	m_szMaxErrorId;
	
	/** The invalid chars. */
	private final char[]	m_aInvalidChars;

	private final String	m_szInvalidErrorId;
	
	/** The reg ex. */
	private final String	m_szRegEx;
	
	/**
	 * Key looked up by getRegEx; when set, it replaces the key built from the use case and i18n
	 * name, and ".*" becomes the default.
	 */
	private final String	m_szRegExRef;

	/**
	 * Shared by the RegEx and RegExRef elements, so whichever of the two comes later among the
	 * children decides the message id.
	 */
	private final String	m_szRegExErrorId;
	
	/** The no symbols. */
	private final boolean	m_bNoSymbols;

	private final String	m_szNoSymbolsErrorId;
	
	/** The required. */
	private final boolean	m_bRequired;

	private final String	m_szRequiredErrorId;
	
	/** The password. */
	private final boolean	m_bPassword;

	/**
	 * Instantiates a new string base.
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
	 */
	public StringBase( final BaseObject _cParent, final IValues _cValues, final String _szDataObjectUseCase,
			final String _szName, final XmlElement _cDataObjectXml )
	{
		super( _cParent, _cValues, _szDataObjectUseCase, _szName, _cDataObjectXml );

		// Really ought to do a check for depreciated items here.
		boolean bAlpha = false;
		String szAlphaErrorId = null;
		boolean bNumeric = false; 
		String szNumericErrorId = null;
		// -1 marks an unset size limit, and validateData skips the matching length check for it.
		int iMinLength = -1;
		String szMinErrorId = null;
		int iMaxLength = -1;
		String szMaxErrorId = null;
		String szInvalidChars = null;
		String szInvalidErrorId = null;
		String szRegEx = null;
		String szRegExRef = null;
		String szRegExErrorId = null;
		boolean bNoSymbols = false;
		String szNoSymbolsErrorId = null;
		boolean bRequired = false;
		String szRequiredErrorId = null;
		boolean bPassword = false;
		// Without XML every flag, limit and message id keeps the default set above.
		if(_cDataObjectXml!=null)
		{
			// Locals collect the settings because the final fields can be assigned only once; a
			// repeated element simply overwrites the earlier local value.
			for(final XmlElement e : _cDataObjectXml.getChildren())
			{
				final String szName = e.getBaseName();
				// Unlike the other flags, an Alpha element is acted on only when it evaluates
				// true, so a false Alpha leaves both the flag and its error id untouched.
				if(szName.equals("Alpha") && processBooleanItem(e, false))
				{
					bAlpha = processBooleanItem(e, false) ;
					szAlphaErrorId = this.getMessageId( e, MessageDataUtils.Type.ALPHA_VALIDATION_FAILURE_POSTFIX );
				}
				else if(szName.equals("Numeric"))
				{
					bNumeric = processBooleanItem(e, false);
					szNumericErrorId = this.getMessageId( e, MessageDataUtils.Type.NUMERIC_VALIDATION_FAILURE_POSTFIX );
				}
				else if(szName.equals("MinSize"))
				{
					iMinLength = processPositiveIntItem(e);
					szMinErrorId = this.getMessageId( e, MessageDataUtils.Type.MINSIZE_VALIDATION_FAILURE_POSTFIX );
				}
				else if(szName.equals("MaxSize"))
				{
					iMaxLength = processPositiveIntItem(e); ;
					szMaxErrorId = this.getMessageId( e, MessageDataUtils.Type.MAXSIZE_VALIDATION_FAILURE_POSTFIX );
				}
				else if(szName.equals("Invalid"))
				{
					// The whole element text is a set of forbidden characters, each checked on its
					// own, e.g. "<>" forbids both < and >.
					szInvalidChars = e.getValue();
					szInvalidErrorId = this.getMessageId( e, MessageDataUtils.Type.CHARACTER_VALIDATION_FAILURE_POSTFIX );
				}
				else if(szName.equals("RegEx"))
				{
					szRegEx = e.getValue();
					szRegExErrorId = this.getMessageId( e, MessageDataUtils.Type.REGEX_VALIDATION_FAILURE_POSTFIX );
				}
				else if(szName.equals("RegExRef"))
				{
					szRegExRef = e.getValue();
					szRegExErrorId = this.getMessageId( e, MessageDataUtils.Type.REGEX_VALIDATION_FAILURE_POSTFIX );
				}
				else if(szName.equals("NoSymbols"))
				{
					bNoSymbols = processBooleanItem(e, false);
					szNoSymbolsErrorId = this.getMessageId( e, MessageDataUtils.Type.SYMBOL_VALIDATION_FAILURE_POSTFIX );
				}
				else if(szName.equals("Required"))
				{
					bRequired = processBooleanItem(e, false);
					szRequiredErrorId = this.getMessageId( e, MessageDataUtils.Type.REQUIRED_VALIDATION_FAILURE_POSTFIX );
				}
				else if(szName.equals("Password"))
				{
					bPassword = processBooleanItem(e, false);
				}
			}
		}
		
		m_bAlpha = bAlpha;
		m_szAlphaErrorId = szAlphaErrorId;
		m_bNumeric = bNumeric;
		m_szNumericErrorId = szNumericErrorId;
		m_iMinLength = iMinLength;
		m_szMinErrorId = szMinErrorId;
		m_iMaxLength = iMaxLength;
		m_szMaxErrorId = szMaxErrorId;
		m_aInvalidChars = szInvalidChars!=null? szInvalidChars.toCharArray():null;
		m_szInvalidErrorId = szInvalidErrorId;
		m_szRegEx = szRegEx;
		m_szRegExRef = szRegExRef;
		m_szRegExErrorId = szRegExErrorId;
		m_bNoSymbols = bNoSymbols;
		m_szNoSymbolsErrorId = szNoSymbolsErrorId;
		m_bRequired = bRequired;
		m_szRequiredErrorId = szRequiredErrorId;
		m_bPassword = bPassword;
	}

	public boolean isAlpha() {
		return m_bAlpha;
	}

	public boolean isNumeric() {
		return m_bNumeric;
	}

	public boolean isNoSymbols() {
		return m_bNoSymbols;
	}

	public boolean isRequired() {
		return m_bRequired;
	}

	public char[] getInvalidChars() {
		return m_aInvalidChars;
	}

	/**
	 * Resolves the validation expression through i18n. Without a RegExRef the
	 * configured RegEx is the fallback, otherwise ".*".
	 */
	public String getRegEx() {
		String szDefault = ".*";
		String szRef = m_szRegExRef; 
		if(m_szRegExRef == null) {
			// Example: use case "Reg" and i18n name "email" give the key "Reg_email|regex", with
			// the RegEx element text as the default.
			szRef = this.m_szUseCase + "_" + this.m_szI18n + "|regex";
			szDefault = m_szRegEx;
		}
		// The pattern is resolved again on every call, through the application's i18n service with
		// the current session's request and response.
		return Session.getApp().getServiceFactory().getI18n().internationalize(new UserData(Session.getRequest(),Session.getResponse()),
			szRef, szDefault );
	}
	
	public int getMaxSize() {
		return m_iMaxLength;
	}

	public int getMinSize() {
		return m_iMinLength;
	}
	
	public boolean isPassword(){
		return m_bPassword;
	}
	

	@Override
	public void validateData( final String szValue ) throws ValidationError
	{
		// Every check runs even after an earlier one has failed, so the caller receives all
		// failures at once.
		final List<IMessage> cList = new LinkedList<IMessage>();
		
		// Each failure appends ";" plus a sentence, so the text starts with a separator, e.g.
		// ";Name must contain only alphabetical characters.".
		String szMsg = "";

		if ( isAlpha() )
		{
			// The * quantifier lets an empty string pass; letters and spaces are allowed, digits
			// are not.
			final boolean bValidValue = this.valueMatchesPattern( szValue, "^[a-zA-Z ]*$");
			if (!bValidValue)
			{
				szMsg += ";" + getDisplay() + " must contain only alphabetical characters.";
				
				cList.add(new DataMessage(m_szAlphaErrorId,"negative",this.getName(),this.m_szUseCase));
			}
		}

		if ( isNumeric() )
		{
			// Only the characters are checked, not their arrangement, so digits, dots and minus
			// signs in any order pass, e.g. "1-2.3".
			final boolean bValidValue = this.valueMatchesPattern( szValue, "^[\\d\\.\\-]*$");
			if ( !bValidValue )
			{
				szMsg += ";" + getDisplay() + " must contain only numeric characters.";
				
				cList.add(new DataMessage(m_szNumericErrorId,"negative",this.getName(),this.m_szUseCase));
			}
		}

		if ( this.isNoSymbols() )
		{
			// Letters, digits, dots, underscores and spaces are allowed; a hyphen or any other
			// symbol fails.
			final boolean bValidValue = this.valueMatchesPattern( szValue, "^[\\d\\.a-zA-Z_ ]*$");
			if ( !bValidValue )
			{
				szMsg += ";" + getDisplay() + " must contain only alphanumeric characters.";
				
				cList.add(new DataMessage(this.m_szNoSymbolsErrorId,"negative",this.getName(),this.m_szUseCase));
			}
		}

		final char[] aInvalid = getInvalidChars();
		if ( aInvalid != null )
		{
			for ( int i = 0; i < aInvalid.length; i++ )
			{
				// The loop stops at the first forbidden character found, so at most one message is
				// added, and its text names the whole forbidden set.
				if ( szValue.indexOf( aInvalid[i] ) != -1 )
				{
					szMsg += ";" + getDisplay() + " cannot contain " + new String( aInvalid ) + ".";
					
					cList.add(new DataMessage(this.m_szInvalidErrorId,"negative",this.getName(),this.m_szUseCase));
					
					break;
				}
			}
		}
		final String szRegularExp = getRegEx();
		if ( szRegularExp != null && szValue != null && szValue.length() != 0 ) // don't do a regex on a null or empty string
		{
			try
			{
				
				final boolean bValidValue = this.valueMatchesPattern( szValue, szRegularExp);
				if ( !bValidValue )
				{
					szMsg += ";" + getDisplay() + " does not match " + szRegularExp + ".";
					cList.add(new DataMessage(this.m_szRegExErrorId,"negative",this.getName(),this.m_szUseCase));
				}
			}
			catch ( final PatternSyntaxException e )
			{
				// A malformed pattern is reported as a file-format error naming the element and
				// the pattern, not as a validation failure of the value.
				StepErrorXml.throwError( "engine.data.fileformaterror_invalid_regex_validation", new String[][] {
						{ "element", m_szFullName },
						{ "regex", szRegularExp } }, "Data Management", m_cLogger );
			}
		}
		final int iMax = getMaxSize();
		// Empty values skip both size checks, so a MinSize of 3 rejects "ab" but accepts ""; only
		// Required rejects empty input.
		if ( iMax != -1 && szValue.length() > iMax && szValue.length()!=0 )
		{
			szMsg += ";Max Size for " + getDisplay() + " is " + iMax + " characters.";
			cList.add(new DataMessage(this.m_szMaxErrorId,"negative",this.getName(),this.m_szUseCase));
		}
		final int iMin = getMinSize();
		if ( iMin != -1 && szValue.length() < iMin && szValue.length()!=0)
		{
			szMsg += ";Min Size for " + getDisplay() + " is " + iMin + " characters.";
			
			cList.add(new DataMessage(this.m_szMinErrorId,"negative",this.getName(),this.m_szUseCase));
		}
		// Required tests only the length, so a single space satisfies it.
		if ( isRequired() && szValue.length() < 1 )
		{
			szMsg += ";A non-empty value for " + getDisplay() + " is required.";
			
			cList.add(new DataMessage(this.m_szRequiredErrorId,"negative",this.getName(),this.m_szUseCase));
		}
		
		if(cList.size()>0)
		{
			// The joined text and the list of messages are raised together in one ValidationError.
			ValidationError.throwError(m_cLogger, "validValue()", szMsg, cList);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dradanex.uc.data.BaseObject#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo( final Object other )
	{
		if ( isNumeric() )
		{
			// numeric strings are compared as BigDecimal values
			final String szThisValue = getStringValue();
			final String szOtherValue = ( (StringBase) other ).getStringValue();
			try
			{
				// For example "10" sorts after "9", where text order would put it first, and "1.0"
				// compares equal to "1".
				return new BigDecimal( szThisValue ).compareTo( new BigDecimal( szOtherValue ) );
			}
			catch ( final NumberFormatException e )
			{
				// values that do not parse as numbers are compared as text below
			}
		}
		// Both sides are lower-cased, so "apple" sorts before "Banana" although "B" precedes "a"
		// in plain String order.
		return getStringValue().toLowerCase().compareTo( ( (StringBase) other ).getStringValue().toLowerCase() );
	}
	
	/**
	 * The pattern is compiled on each call, and matches() requires the entire value to match, so
	 * "\\d+" rejects "12a".
	 */
	protected boolean valueMatchesPattern(final String _szValue,final String _szRegEx)
	{
		return Pattern.compile(_szRegEx).matcher(_szValue).matches();
	}
}
