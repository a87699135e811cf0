package com.dradanex.uc.data;

import com.dradanex.uc.common.MessageDataUtils;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.external.UserData;
import com.dradanex.uc.data.message.DataMessage;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.IMessage;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A string object that becomes a date field when a Date child is configured. Date values are
 * stored as epoch milliseconds, or as the keywords CurrentDate or NextBusiness, which are resolved
 * when read.
 */
public class PersonaSimpleString extends StringBase implements Serializable {

	private static final long serialVersionUID = 8172538137111421055L;

	private static Logger m_cLogger = LoggerFactory.getLogger(PersonaSimpleString.class);
	
	
	/** The format for date. */
	private final String m_szDateFormat;

	/** The use case level reference for the date format. */
	private final String m_szDateFormatRef;

	/** The error message id. */
	private final String m_szDateMsgId;

	public PersonaSimpleString(BaseObject cParent, IValues cValues, String szUseCase, String szName, XmlElement cXml) {
		
		super(cParent, cValues, szUseCase, szName, cXml);

		String szDateFormat = null;
		String szDateFormatRef = null;
		String szDateMsgId = null;

		// Extract the configuration
		if (cXml != null) {
			// Loop of the elements of the xml because we don't
			// know how many there are and what order they will be in
			for (XmlElement cElement : cXml.getChildren()) {

				// Check the base name of interest
				if (cElement.getBaseName().equals("Date")) {
					// This is now a date field
					szDateFormat = cElement.getBaseAttrValue("DateFormat");
					szDateFormatRef = cElement.getBaseAttrValue("DateRef");
					// isDate keys off this message id, so the field is a date exactly when this id
					// is non-null; both format attributes may stay null.
					szDateMsgId = getMessageId(cElement, MessageDataUtils.Type.DATE_VALIDATION_FAILURE_POSTFIX);
				}
			}
		}

		m_szDateFormat = szDateFormat;
		m_szDateFormatRef = szDateFormatRef;
		m_szDateMsgId = szDateMsgId;
	}

	
	/**
	 * returns true if "date" is specified in the config
	 *
	 * @return true, if is date
	 */
	public boolean isDate() {
		return (m_szDateMsgId != null);
	}

	
	/**
	 * Gets the date format.
	 *
	 * @return the date format
	 */
	public String getDateFormat() {

		String szDateFormatRef_ = m_szDateFormatRef;
		if (m_szDateFormatRef == null) {
			// Without a DateRef the key is built from the use case and i18n name; the configured
			// DateFormat is passed along as the fallback.
			szDateFormatRef_ = m_szUseCase + "_" + m_szI18n + "|format";
		}
		String szDateFormat = Session.getApp().getServiceFactory().getI18n().internationalize(
				new UserData(Session.getRequest(), Session.getResponse()), szDateFormatRef_, m_szDateFormat);
		if (szDateFormat == null) {
			// An empty format makes getDateFormatter fall back to the default-locale date
			// instance.
			szDateFormat = "";
		}
		return szDateFormat;
	}

	
	/**
	 * Gets the date formatter.
	 *
	 * @return the date formatter
	 */
	protected DateFormat getDateFormatter() {
		DateFormat cFormat = null;
		String szFormat = getDateFormat();
		if (szFormat != null && szFormat.length() > 0) {
			cFormat = new SimpleDateFormat(szFormat);
		} else {
			cFormat = DateFormat.getDateInstance();
		}
		// Non-lenient, so an out-of-range day is rejected instead of rolling into the next month.
		cFormat.setLenient(false);
		return cFormat;
	}

	
	@Override
	public String getStringValue() {
		if (isDate()) {

			String szDate = super.getStringValue();

			// Resolved at read time, so the displayed value follows the clock.
			if (szDate != null && szDate.equals("CurrentDate")) {
				Date cDate = new Date();
				DateFormat cFormat = getDateFormatter();
				return cFormat.format(cDate);

			} else if (szDate != null && szDate.equals("NextBusiness")) {

				// Today on a weekday; Saturday moves two days and Sunday one to reach Monday.
				Calendar calendar = Calendar.getInstance();
				Date cDate = calendar.getTime();
				int day = calendar.get(Calendar.DAY_OF_WEEK);

				while (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
					calendar.add(Calendar.DATE, 1);
					cDate = calendar.getTime();
					day = calendar.get(Calendar.DAY_OF_WEEK);
				}

				DateFormat cFormat = getDateFormatter();
				return cFormat.format(cDate);

			} else {

				if (szDate != null && !szDate.equals("")) {
					// Any other stored text must be a long, otherwise new Long throws
					// NumberFormatException.
					Long cTimeStamp = new Long(szDate);
					DateFormat cFormat = getDateFormatter();
					return cFormat.format(new Date(cTimeStamp));

				} else {
					return "";
				}
			}

		} else {
			return super.getStringValue();
		}
	}

	
	@Override
	public boolean setValue(String szValue) {
		if (!isDate()) {
			return super.setValue(szValue);
		} else {

			Date cDate = null;
			try {
				if (szValue != null && szValue.length() > 0) {

					// if its a general time stamp its a long, if not its a date
					try {
						// Numeric input is kept as a timestamp and normalized, so "007" is stored
						// as "7". Text too long for a long is parsed as a date instead.
						String dateString = (new Long(szValue)).toString();
						return super.setValue(dateString);
					} catch (NumberFormatException ex) {
						// good, it wasn't a timestamp, so parse date format
						DateFormat cFormat = getDateFormatter();
						cDate = cFormat.parse(szValue);
					}
				} else {
					return super.setValue(szValue);
				}

			} catch (ParseException e) {
				// thrown by cFormat.parse(szValue)
				FatalError.throwError(m_cLogger, "getStringValue", "Could not parse date");
			}

			// store the parsed date as a time stamp
			Long cTimeStamp = new Long(cDate.getTime());
			// Stored as epoch milliseconds, so each reader sees it in its own formatter.
			return super.setValue(cTimeStamp.toString());
		}
	}

	@Override
	public void validateData( String szValue) throws ValidationError {

		if (isDate()) {

			String szMessage = "";
			List<IMessage> cFeedbackMessage = new LinkedList<IMessage>();
			try {

				// Empty input passes; only non-empty text is checked against the display format.
				if (szValue != null && szValue.length() > 0) {
					DateFormat cFormat = getDateFormatter();
					cFormat.parse(szValue);
				}
			} catch (ParseException e) {
				// thrown by cFormat.parse(szValue)
				szMessage = getDisplay() + " is not formatted correctly.";
				cFeedbackMessage.add(new DataMessage(m_szDateMsgId, "negative", getName(), m_szUseCase));
			}
			if (szMessage.length() > 0) {
				ValidationError.throwError(m_cLogger, "validValue()", szMessage, cFeedbackMessage);
			}

		} else {
			super.validateData(szValue);
		}
	}

	
	/**
	 * Sets the epoch value.
	 * @param lTimestamp
	 *            The time stamp.
	 * @return True if the value was set otherwise false.
	 */
	public boolean setEpochValue(long lTimestamp) {
		return super.setValue(String.valueOf(lTimestamp));
	}

	
	/**
	 * Gets the epoch value.
	 * @return The time stamp in milliseconds as a string.
	 */

	public String getTimeStamp() {

		if (!isDate()) {
			FatalError.throwError(m_cLogger, "getTimeStamp(EngineUserInfo)", "The object is not a date");
		}

		String idValue = super.getStringValue();
		String Value = "";
		Long tstamp = null;
		try {
			// For the keywords, the chain below also runs and tries to parse the keyword. That
			// parse fails, and the swallowed exception keeps the timestamp computed here.
			if ((idValue != null) && (idValue.equals("CurrentDate"))) {
				Value = "";
				Date cdate = new Date();
				tstamp = new Long(cdate.getTime());
				Value = tstamp.toString();
			} else if ((idValue != null) && (idValue.equals("NextBusiness"))) {

				Value = "";
				Calendar calendar = Calendar.getInstance();
				Date cNextDay = calendar.getTime();
				int day = calendar.get(Calendar.DAY_OF_WEEK);
				while (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
					calendar.add(Calendar.DATE, 1);
					cNextDay = calendar.getTime();
					day = calendar.get(Calendar.DAY_OF_WEEK);
				}
				tstamp = new Long(cNextDay.getTime());
				Value = tstamp.toString();
			}
			if ((idValue == null) || (idValue.equals(""))) {
				Value = idValue;
			} else if (idValue.matches("-?\\d+")) {
				// already stored as a time stamp
				Value = idValue;
			} else {
				Date d1 = getDateFormatter().parse(idValue);
				tstamp = new Long(d1.getTime());
				Value = tstamp.toString();
			}
		} catch (ParseException pe) {

		}

		// Null when nothing is stored, and "" when stored text fails to parse.
		return Value;

	}

	@Override
	public int compareTo(Object cOther) {
		int nResult;

		// if both objects are dates default to more specialized date logic
		if (isDate() && ((PersonaSimpleString) cOther).isDate()) {

			String szDate_0 = getStringValue();
			DateFormat cFormat_0 = getDateFormatter();
			String szDate_1 = ((PersonaSimpleString) cOther).getStringValue();
			DateFormat cFormat_1 = ((PersonaSimpleString) cOther).getDateFormatter();

			try {
				Date dDate_0 = cFormat_0.parse(szDate_0);
				Date dDate_1 = cFormat_1.parse(szDate_1);
				nResult = dDate_0.compareTo(dDate_1);
			} catch (ParseException e) {
				m_cLogger.warn("Could not parse date.", e);
				nResult = super.compareTo(cOther);
			}

		} else {

			nResult = super.compareTo(cOther);
		}

		return nResult;
	}
}
