/*
 * Builds string identifiers by concatenation. A display data id is a fixed prefix plus a widget
 * id, and a validation failure message id is a field or widget id plus a suffix held by the Type
 * enum. Each getter is a fixed-suffix form of buildMsgId.
 */
package com.dradanex.uc.common;

@SuppressWarnings("javadoc")
public class MessageDataUtils {

	public static final String OTF_DATA_PREFIX = "sysgen!display-";

	/**
	 * Each constant holds the suffix added after an id, and every suffix starts with an
	 * underscore, so "age" with REQUIRED gives "age_Required".
	 */
	public enum Type {
		ALPHA_VALIDATION_FAILURE_POSTFIX("_MustBeAlpha"),
		NUMERIC_VALIDATION_FAILURE_POSTFIX("_MustBeNumeric"),
		SYMBOL_VALIDATION_FAILURE_POSTFIX("_CannotContainSymbols"),
		CHARACTER_VALIDATION_FAILURE_POSTFIX("_CannotContainChars"),
		REGEX_VALIDATION_FAILURE_POSTFIX("_RegExFailure"),
		MINSIZE_VALIDATION_FAILURE_POSTFIX("_MinSize"), 
		MAXSIZE_VALIDATION_FAILURE_POSTFIX("_MaxSize"), 
		REQUIRED_VALIDATION_FAILURE_POSTFIX("_Required"), 
		DATE_VALIDATION_FAILURE_POSTFIX("_CannotParseAsDate"),
		MINVALUE_VALIDATION_FAILURE_POSTFIX("_MinValue"), 
		MAXVALUE_VALIDATION_FAILURE_POSTFIX("_MaxValue"), 
		NOT_A_NUMBER_VALIDATION_FAILURE_POSTFIX("_NaN");

		private final String m_szName;         

		private Type(String szName) {
			m_szName = szName;
		}

		/**
		 * Because this returns the suffix and not the constant name, concatenating a Type appends
		 * "_MinSize" rather than "MINSIZE_VALIDATION_FAILURE_POSTFIX". Both buildMsgId and the
		 * getters rely on this.
		 */
		@Override
		public String toString() {
			return m_szName;
		}
	}

	/**
	 * For example, "w1" gives "sysgen!display-w1".
	 */
	public static String getMessageDataId(String widgetId) {
		return OTF_DATA_PREFIX + widgetId;
	}
	
	/**
	 * The field name comes first, so MAXVALUE with "qty" gives "qty_MaxValue". A null fieldName
	 * gives "null_MaxValue" through string concatenation.
	 */
	public static String buildMsgId(Type type, String fieldName) {
		return fieldName + type;
	}
	
	public static String getAlphaValidationFailureMessageId(String widgetId) {
		return widgetId + Type.ALPHA_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getNumericValidationFailureMessageId(String widgetId) {
		return widgetId + Type.NUMERIC_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getSymbolValidationFailureMessageId(String widgetId) {
		return widgetId + Type.SYMBOL_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getCharacterValidationFailureMessageId(String widgetId) {
		return widgetId + Type.CHARACTER_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getRegexValidationFailureMessageId(String widgetId) {
		return widgetId + Type.REGEX_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getMinSizeValidationFailureMessageId(String widgetId) {
		return widgetId + Type.MINSIZE_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getMaxSizeValidationFailureMessageId(String widgetId) {
		return widgetId + Type.MAXSIZE_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getRequiredValidationFailureMessageId(String widgetId) {
		return widgetId + Type.REQUIRED_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getDateValidationFailureMessageId(String widgetId) {
		return widgetId + Type.DATE_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getMinValueValidationFailureMessageId(String widgetId) {
		return widgetId + Type.MINVALUE_VALIDATION_FAILURE_POSTFIX;
	}
    
	public static String getMaxValueValidationFailureMessageId(String widgetId) {
		return widgetId + Type.MAXVALUE_VALIDATION_FAILURE_POSTFIX;
	}
    
	
	/**
	 * For widget "price" this gives "price_NaN".
	 */
	public static String getNaNValidationFailureMessageId(String widgetId) {
		return widgetId + Type.NOT_A_NUMBER_VALIDATION_FAILURE_POSTFIX;
	}
}
