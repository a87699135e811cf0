/*
 * Evaluates one configured test against a row map: the constructor reads, from an XML element, the
 * row key to examine, a check type, and a comparator whose Type says where the comparison value
 * comes from. evaluate dispatches on the stored comparison code to one helper. Each helper reads
 * the row value under m_szDataKey, resolves the comparison value through getComparison, logs both
 * at debug level and compares them. Comparison values of type "data" are looked up on every call
 * from the data repository locker held by the session's application, for the session's user and
 * the use case given at construction, so evaluate needs an active Session.
 */
package com.dradanex.uc.data.table2;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * THIS CLASS IS USED TO COMPARE THE VALUE IN
 * A DATA DICTIONARY TO A KNOWN VALUE.
 */
public class RowTransformTest {
	private static Logger m_cLogger = LoggerFactory.getLogger(RowTransformTest.class);

	/**
	 * Key of the row column whose value is tested, taken from the ObjectId element's required
	 * value.
	 */
	private String m_szDataKey;
	/**
	 * Holds one of the COMPARE_ codes, or 0 when CheckType matched none of them, in which case
	 * evaluate returns false.
	 */
	private int m_iComparisonType; // value represents the type of test we will apply
	private static final int COMPARE_EQUAL = 1;
	private static final int COMPARE_NOTEQUAL = 2;
	private static final int COMPARE_GREATERTHAN = 3;
	private static final int COMPARE_LESSTHAN = 4;
	private static final int COMPARE_SUBSTRING = 5;
	private static final int COMPARE_STARTSWITH = 6;
	private static final int COMPARE_REGEX = 7;

	/**
	 * Matched case-sensitively in getComparison, so any other spelling, such as "Data", yields a
	 * null comparison value.
	 */
	private String m_szCompareDataType; // "data" means get the value from the data repository,
	// "row" means from the row's column of that name, "static" means the value is taken literally from the comparator
	private String m_szCompareDataValue; // string containing the value to which we are comparing

	/**
	 * Cleared only when the CaseSensitive attribute equals "false" in any case; an absent or other
	 * value keeps tests case-sensitive. Only the equal, substring and starts-with tests act on it.
	 */
	private boolean m_bCaseSensitive = true;
	/**
	 * Set only when IsNumeric equals "true" in any case, and only evaluateEqual branches on it,
	 * because greater-than and less-than always parse their values numerically.
	 */
	private boolean m_bIsNumeric = false;

	/**
	 * Use case passed to the repository lookup for "data" comparators.
	 */
	protected final String m_szUseCase;

	/**
	 * Reads ObjectId, then Check with its CheckType attribute, then the Comparator nested inside
	 * Check with its Type attribute; the flag attributes are read from the outer element itself,
	 * not from Check or Comparator.
	 */
	public RowTransformTest(XmlElement pXmlElement, final String pszUseCase) {
		XmlElement _cDataKeyElement = AppXmlUtils.getUniqueElementByNameV2(pXmlElement, "ObjectId", m_cLogger, "Data Management", 4);
		m_szDataKey = AppXmlUtils.getRequiredValue(_cDataKeyElement, m_cLogger, "Data Management", 4);

		XmlElement _cCheckElement = AppXmlUtils.getUniqueElementByNameV2(pXmlElement, "Check", m_cLogger, "Data Management", 4);
		String _szCheckType = AppXmlUtils.getRequiredAttrV2(_cCheckElement, "CheckType", m_cLogger, "Data Management", 4);
		setComparisonType(_szCheckType);

		XmlElement _cCompareElement = AppXmlUtils.getUniqueElementByNameV2(_cCheckElement, "Comparator", m_cLogger, "Data Management", 4);
		m_szCompareDataType = AppXmlUtils.getRequiredAttrV2(_cCompareElement, "Type", m_cLogger, "Data Management", 4);

		// An empty Comparator element is stored as an empty string, so the repository lookup, row
		// lookup and static comparison never receive null from this field.
		m_szCompareDataValue = _cCompareElement.getValue();
		if (m_szCompareDataValue == null) {
			m_szCompareDataValue = "";
		}

		String _szCaseSensitive = pXmlElement.getBaseAttrValue("CaseSensitive");
		if (_szCaseSensitive != null && _szCaseSensitive.equalsIgnoreCase("false")) {
			m_bCaseSensitive = false;
		}

		String _szIsNumeric = pXmlElement.getBaseAttrValue("IsNumeric");
		if (_szIsNumeric != null && _szIsNumeric.equalsIgnoreCase("true")) {
			m_bIsNumeric = true;
		}

		m_szUseCase = pszUseCase;
	}

	/**
	 * Each call recomputes the comparison value, so a "data" or "row" comparator can give
	 * different results for different rows or repository states.
	 */
	public boolean evaluate(Map<Object, Object> pRowData)
	{
		switch (m_iComparisonType) {
			case COMPARE_EQUAL:
				return evaluateEqual(pRowData);
			case COMPARE_NOTEQUAL:
				return evaluateNotEqual(pRowData);
			case COMPARE_GREATERTHAN:
				return evaluateGreaterThan(pRowData);
			case COMPARE_LESSTHAN:
				return evaluateLessThan(pRowData);
			case COMPARE_SUBSTRING:
				return evaluateSubstring(pRowData);
			case COMPARE_STARTSWITH:
				return evaluateStartsWith(pRowData);
			case COMPARE_REGEX:
				return evaluateRegEx(pRowData);
			default: {
				return false;
			}
		}
	}

	/**
	 * Returns the repository value's string form for "data", the named column of this row for
	 * "row", the comparator text itself for "static", and null for any other type or when the
	 * repository has no entry.
	 */
	private String getComparison(Map<Object, Object> pRowData)
	{
		IApplicationInfo _cApp = Session.getApp();
		UserInfo _cUser = Session.getUser();
		String _szCompare = null;
		if (m_szCompareDataType != null && m_szCompareDataType.equals("data")) {
			DataRepositoryLocker _cRepository = (DataRepositoryLocker) _cApp.retrieveObject("data.repository.locker");
			BaseObject baseObject = _cRepository.getData(_cUser, m_szUseCase, m_szCompareDataValue);
			if (baseObject != null) {
				_szCompare = baseObject.getStringValue();
			}
		} else if (m_szCompareDataType != null && m_szCompareDataType.equals("row")) {
			// The cast expects that column to be stored as a String; a missing column gives null.
			_szCompare = (String) pRowData.get(m_szCompareDataValue);
		} else if (m_szCompareDataType != null && m_szCompareDataType.equals("static")) {
			_szCompare = m_szCompareDataValue;
		}
		return _szCompare;
	}

	private boolean evaluateEqual(Map<Object, Object> pData)
	{
		String _szDataValue = (String) pData.get(m_szDataKey);
		String _szCompareValue = getComparison(pData);

		m_cLogger.debug("evaluateEqual(UserInfo, Map) -- evaluating for row key " + m_szDataKey + " and value " + _szDataValue
				+ ".  Comparing against " + m_szCompareDataType
				+ " value " + m_szCompareDataValue + ", which evaluates to " + _szCompareValue
				+ ".  Comparison is " + (m_bCaseSensitive ? "case sensitive" : "not case sensitive") + " and "
				+ (m_bIsNumeric ? "numeric" : "not numeric") + ".");

		// BigDecimal.equals also compares scale, so "1.0" and "1.00" are not equal here, while
		// "1.0" and "1.0" are.
		if (m_bIsNumeric) {
			// If a comparison fails, then throw a fatal error, this should never happen.
			try {
				return new BigDecimal(_szDataValue).equals(new BigDecimal(_szCompareValue));
			} catch (NumberFormatException nfex1) {
				FatalError.throwError(m_cLogger, "evaluateEqual", "Cannot evaluate numeric equality between values " + _szDataValue + " and " + _szCompareValue + ".", nfex1);
			}
			// Reached only if FatalError.throwError returns instead of throwing.
			return false;
		}

		// A missing row value is never equal to anything, even to a null comparison value, so the
		// not-equal test yields true for it.
		if (_szDataValue == null) {
			return false;
		}
		if (m_bCaseSensitive) {
			return _szDataValue.equals(_szCompareValue);
		} else {
			return _szDataValue.equalsIgnoreCase(_szCompareValue);
		}
	}

	/**
	 * Negates the whole equality result, so a missing row value counts as not equal.
	 */
	private boolean evaluateNotEqual(Map<Object, Object> pData)
	{
		return !evaluateEqual(pData);
	}

	/**
	 * Compares numerically whatever IsNumeric and CaseSensitive say; for example "10" against "9"
	 * gives true, where a plain string comparison would not.
	 */
	private boolean evaluateGreaterThan(Map<Object, Object> pData)
	{
		String _szDataValue = (String) pData.get(m_szDataKey);
		String _szCompareValue = getComparison(pData);

		m_cLogger.debug("evaluateGreaterThan(UserInfo, Map) -- evaluating for row key " + m_szDataKey + " and value " + _szDataValue
				+ ".  Comparing against " + m_szCompareDataType
				+ " value " + m_szCompareDataValue + ", which evaluates to " + _szCompareValue
				+ ".  Comparison is " + (m_bCaseSensitive ? "case sensitive" : "not case sensitive") + " and "
				+ (m_bIsNumeric ? "numeric" : "not numeric") + ".");

		// If a comparison fails, then throw a fatal error, this should never happen.
		try {
			return (new BigDecimal(_szDataValue)).compareTo(new BigDecimal(_szCompareValue)) > 0;
		} catch (NumberFormatException nfex1) {
			FatalError.throwError(m_cLogger, "evaluateGreaterThan", "Cannot evaluate numeric comparison between values " + _szDataValue + " and " + _szCompareValue + ".", nfex1);
		}
		return false;
	}

	/**
	 * Mirrors evaluateGreaterThan with the sign reversed; values that compare equal, such as "2"
	 * and "2.00", give false for both tests.
	 */
	private boolean evaluateLessThan(Map<Object, Object> pData)
	{
		String _szDataValue = (String) pData.get(m_szDataKey);
		String _szCompareValue = getComparison(pData);

		m_cLogger.debug("evaluateLessThan(UserInfo, Map) -- evaluating for row key " + m_szDataKey + " and value " + _szDataValue
				+ ".  Comparing against " + m_szCompareDataType
				+ " value " + m_szCompareDataValue + ", which evaluates to " + _szCompareValue
				+ ".  Comparison is " + (m_bCaseSensitive ? "case sensitive" : "not case sensitive") + " and "
				+ (m_bIsNumeric ? "numeric" : "not numeric") + ".");

		// If a comparison fails, then throw a fatal error, this should never happen.
		try {
			return (new BigDecimal(_szDataValue)).compareTo(new BigDecimal(_szCompareValue)) < 0;
		} catch (NumberFormatException nfex1) {
			FatalError.throwError(m_cLogger, "evaluateLessThan", "Cannot evaluate numeric comparison between values " + _szDataValue + " and " + _szCompareValue + ".", nfex1);
		}
		return false;
	}

	private boolean evaluateSubstring(Map<Object, Object> pData)
	{
		String _szDataValue = (String) pData.get(m_szDataKey);
		String _szCompareValue = getComparison(pData);

		m_cLogger.debug("evaluateSubstring(UserInfo, Map) -- evaluating for row key " + m_szDataKey + " and value " + _szDataValue
				+ ".  Comparing against " + m_szCompareDataType
				+ " value " + m_szCompareDataValue + ", which evaluates to " + _szCompareValue
				+ ".  Comparison is " + (m_bCaseSensitive ? "case sensitive" : "not case sensitive") + " and "
				+ (m_bIsNumeric ? "numeric" : "not numeric") + ".");

		// A missing value on either side means no match.
		if (_szDataValue == null || _szCompareValue == null) {
			return false;
		}
		if (m_bCaseSensitive) {
			return _szDataValue.indexOf(_szCompareValue) > -1;
		}
		// Lowering both sides gives a case-insensitive containment test, so "HelloWorld" contains
		// "WORLD".
		_szDataValue = _szDataValue.toLowerCase();
		_szCompareValue = _szCompareValue.toLowerCase();
		return _szDataValue.indexOf(_szCompareValue) > -1;
	}

	private boolean evaluateStartsWith(Map<Object, Object> pData)
	{
		String _szDataValue = (String) pData.get(m_szDataKey);
		String _szCompareValue = getComparison(pData);

		m_cLogger.debug("evaluateStartsWith(UserInfo, Map) -- evaluating for row key " + m_szDataKey + " and value " + _szDataValue
				+ ".  Comparing against " + m_szCompareDataType
				+ " value " + m_szCompareDataValue + ", which evaluates to " + _szCompareValue
				+ ".  Comparison is " + (m_bCaseSensitive ? "case sensitive" : "not case sensitive") + " and "
				+ (m_bIsNumeric ? "numeric" : "not numeric") + ".");

		// A missing value on either side means no match; an empty comparison value matches any
		// present row value.
		if (_szDataValue == null || _szCompareValue == null) {
			return false;
		}
		if (m_bCaseSensitive) {
			return _szDataValue.startsWith(_szCompareValue);
		}
		// Lowering both sides makes "ABCdef" start with "abc".
		_szDataValue = _szDataValue.toLowerCase();
		_szCompareValue = _szCompareValue.toLowerCase();
		return _szDataValue.startsWith(_szCompareValue);
	}

	private boolean evaluateRegEx(Map<Object, Object> pData)
	{
		String _szDataValue = (String) pData.get(m_szDataKey);
		String _szPattern = getComparison(pData);

		m_cLogger.debug("evaluateRegEx(UserInfo, Map) -- evaluating for row key " + m_szDataKey + " and value " + _szDataValue
				+ ".  Comparing against " + m_szCompareDataType
				+ " value " + m_szCompareDataValue + ", which evaluates to " + _szPattern
				+ ".  Comparison is " + (m_bCaseSensitive ? "case sensitive" : "not case sensitive") + " and "
				+ (m_bIsNumeric ? "numeric" : "not numeric") + ".");

		if (_szDataValue != null && _szPattern != null) {
			// Pattern.matches compiles the pattern on each call and needs the whole value to
			// match, so "A\d+" matches "A12" but not "xA12".
			return Pattern.matches(_szPattern, _szDataValue);
		}
		return false;
	}

	/**
	 * Names are matched ignoring case; a null or unrecognised name leaves the code at 0.
	 */
	private void setComparisonType(String pszType)
	{
		if (pszType == null) {
			m_iComparisonType = 0;
		} else if (pszType.equalsIgnoreCase("equal")) {
			m_iComparisonType = COMPARE_EQUAL;
		} else if (pszType.equalsIgnoreCase("notequal")) {
			m_iComparisonType = COMPARE_NOTEQUAL;
		} else if (pszType.equalsIgnoreCase("greaterthan")) {
			m_iComparisonType = COMPARE_GREATERTHAN;
		} else if (pszType.equalsIgnoreCase("lessthan")) {
			m_iComparisonType = COMPARE_LESSTHAN;
		} else if (pszType.equalsIgnoreCase("substring")) {
			m_iComparisonType = COMPARE_SUBSTRING;
		} else if (pszType.equalsIgnoreCase("startsWith")) {
			m_iComparisonType = COMPARE_STARTSWITH;
		} else if (pszType.equalsIgnoreCase("regEx")) {
			m_iComparisonType = COMPARE_REGEX;
		}
	}
}
