package com.dradanex.uc.data;

import com.dradanex.uc.common.MessageDataUtils;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.message.DataMessage;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.IMessage;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.LinkedList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This implementation is for data objects of type java.math.BigDecimal.
 *
 */

public class PersonaNumber extends SqlData implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private static Logger LOG = LoggerFactory.getLogger(PersonaNumber.class);
	
	private final BigDecimal m_cMaxValue;
	private final BigDecimal m_cMinValue;
	
	private final String m_szMaxErrorId;
	private final String m_szMinErrorId;
	private final String m_szNanErrorId;
	
	
	/**
	 * Reads the NaN, MaxValue and MinValue child elements; a repeated element overwrites the
	 * earlier one. The NaN message id has a default even without a NaN element, while the max and
	 * min ids stay null unless configured.
	 */
	public PersonaNumber(BaseObject cParent, IValues cValues, String szUseCase, String szName, XmlElement cXml) {
		  

		super(cParent, cValues, szUseCase, szName, cXml);		
		String szNanErrorId = getMessageId(null, MessageDataUtils.Type.NOT_A_NUMBER_VALIDATION_FAILURE_POSTFIX);
		BigDecimal cMaxValue = null;
		BigDecimal cMinValue = null;
		String szMaxErrorId = null;
		String szMinErrorId = null;
		
		
		// parse the configuration
		if (cXml != null) {
			for (XmlElement cChild : cXml.getChildren()) {
								
				String szName2 = cChild.getBaseName();
				if (szName2.equals("NaN")) {
					szNanErrorId = getMessageId(cChild, MessageDataUtils.Type.NOT_A_NUMBER_VALIDATION_FAILURE_POSTFIX);
				} else if (szName2.equals("MaxValue")) {
					cMaxValue = processBigDecimalItem(cChild);
					szMaxErrorId = getMessageId(cChild, MessageDataUtils.Type.MAXVALUE_VALIDATION_FAILURE_POSTFIX);
				} else if (szName2.equals("MinValue")) {
					cMinValue = processBigDecimalItem(cChild);
					szMinErrorId = getMessageId(cChild, MessageDataUtils.Type.MINVALUE_VALIDATION_FAILURE_POSTFIX);
				}
			}
		}
		
		m_szNanErrorId = szNanErrorId;
		m_szMaxErrorId = szMaxErrorId;
		m_szMinErrorId = szMinErrorId;
		m_cMaxValue = cMaxValue;
		m_cMinValue = cMinValue;
		
	}

	
	
	public BigDecimal getMaxValue() {
		return m_cMaxValue;
	}
	
	public BigDecimal getMinValue() {
		return m_cMinValue;
	}

	/**
     * Internal method for converting a string value to a big decimal
     * @param cError Hold any validation errors in an error object
     * @param szValue The value to validate
     * @return The big decimal or null if the value couldn't be converted.
     */
   
	private BigDecimal convert(LinkedList<IMessage> cError, String szValue) throws FatalError {

		// The JVM default locale is used unless the use case's sorrisoLanguage data object holds a
		// non-empty value.
		Locale cLocale = Locale.getDefault();
		String szCountry = null;
		String szLangauge = null;

		IApplicationInfo cApp = Session.getApp();
		// Locale lookup needs the current session's application and user, so conversion only works
		// inside a session.
		ObjectValidator.notNull("cApp", cApp);
		UserInfo cUser = Session.getUser();
		ObjectValidator.notNull("cUser", cUser);

		BaseObject cData = DataRepositoryLocker.getData(cApp, cUser, m_szUseCase, "sorrisoLanguage");
		ObjectValidator.notNull("cLanuage", cData);
		szLangauge = cData.getStringValue();

		cData = DataRepositoryLocker.getData(cApp, cUser, m_szUseCase, "sorrisoCountry");
		ObjectValidator.notNull("cCountry", cData);
		szCountry = cData.getStringValue();

		// A country is used only together with a language; a country without a language keeps the
		// default locale.
		if (szLangauge.length() > 0) {
			if (szCountry.length() > 0) {
				cLocale = new Locale(szLangauge, szCountry);
			} else {
				cLocale = new Locale(szLangauge);
			}
		}

		BigDecimal cInput = null;

		// do nothing if there is no value
		if (szValue != null && szValue.trim().length() > 0) {

			/* We use a Number format and display of a many different formats. However, all BigDecimals that we parse
			 * MUST NOT fail due to the parsing of the numeric as a double by the NumberFormat. To remove this issue we
			 * need to enable the parsing of all numbers as BigDecimal.
			 */

			NumberFormat cFormat = NumberFormat.getInstance(cLocale);
			// Without BigDecimal parsing, long inputs would be rounded through double before any
			// range check.
			if (DecimalFormat.class.isAssignableFrom(cFormat.getClass())) {
				((DecimalFormat) cFormat).setParseBigDecimal(true);
			}

			try {

				ParsePosition cPosition = new ParsePosition(0);
				// With a ParsePosition, parse does not throw; it stops at the first character it
				// can't use. Because the trimmed value is non-empty here, a total failure leaves
				// the index at 0 and is rejected below before the result is used.
				Number cParsed = cFormat.parse(szValue, cPosition);
				// the parser MUST consume the entire input string
				if (cPosition.getIndex() != szValue.length()) {
					throw new ParseException("Number could not be parsed", cPosition.getErrorIndex());
				}
				// check the type of number and cast accordingly
				if (BigDecimal.class.isAssignableFrom(cParsed.getClass())) {
					cInput = (BigDecimal) cParsed;
				} else if (Double.class.isAssignableFrom(cParsed.getClass())) {
					cInput = new BigDecimal(cParsed.doubleValue());
				} else if (Long.class.isAssignableFrom(cParsed.getClass())) {
					cInput = new BigDecimal(cParsed.longValue());
				} else {
					// unknown number type, the value stays unconverted
					cInput = null;
					LOG.error("Could not determine JAVA number type.");
				}

			} catch (ParseException cEx) {
				// Any parse failure records the NaN message and leaves the result null, so the
				// range checks are skipped.
				cError.add(new DataMessage(m_szNanErrorId, "negative", getName(), m_szUseCase));
			}
		}

		// Null for null or blank input, unparseable text, or an unknown number type.
		return cInput;
	}
	
	

	/**
	 * Determines whether the value is valid or not given the configuration of the object. The value must be a number
	 * and must lie within the configured minimum and maximum values, if any.
	 * @param szValue
	 *            The string encoded value to test.
	 * @throws ValidationError
	 *             If the value is not valid.
	 */

	@Override
	public void validateData(String szValue) throws ValidationError {

		// All messages are collected first and thrown together.
		LinkedList<IMessage> cError = new LinkedList<IMessage>();

		BigDecimal cInput = this.convert(cError, szValue);

		BigDecimal cMinValue = getMinValue();
		BigDecimal cMaxValue = getMaxValue();

		// check the max - but only if it is not null
		if (cInput != null && cMaxValue != null) {
			// compareTo ignores scale, so 10.0 equals a maximum of 10 and passes.
			if (cInput.compareTo(cMaxValue) > 0) {
				cError.add(new DataMessage(m_szMaxErrorId, "negative", getName(), m_szUseCase));
			}
		}
		// check the min - but only if it is not null
		if (cInput != null && cMinValue != null) {
			if (cInput.compareTo(cMinValue) < 0) {
				cError.add(new DataMessage(m_szMinErrorId, "negative", getName(), m_szUseCase));
			}
		}

		// check for error conditions
		if (cError.size() > 0) {
			ValidationError.throwError(LOG, "validValue()", "Could not convert the value into a number.", cError);
		}

	}


	@Override
	public int compareTo(Object cOther) {
		String szSelf = this.getStringValue();
		PersonaNumber cConverted = (PersonaNumber)(cOther);
		String szOther = cConverted.getStringValue();
		// Uses the stored canonical text, not the locale parser; an empty value counts as 0. The
		// other object must be a PersonaNumber.
		BigDecimal cSelf = new BigDecimal((szSelf.length() > 0) ? szSelf : "0");
		BigDecimal cOther2 = new BigDecimal((szOther.length() > 0) ? szOther : "0");
		return cSelf.compareTo(cOther2);
	}
}
