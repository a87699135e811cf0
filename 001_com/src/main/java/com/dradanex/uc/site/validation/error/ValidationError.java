/*
 * A validation error that is not a Throwable, so it can be collected without being thrown. It
 * holds a message key and a detail map, and getMsg resolves them through Text. Its four
 * constructors accept an ErrorTypeEnum, a bare key, a pairs array, or a ready map, as
 * ErrorPath.createError uses.
 */
package com.dradanex.uc.site.validation.error;

import com.dradanex.uc.common.Text;

import java.util.HashMap;
import java.util.Map;

public
class ValidationError
   implements IValidationError {

    private final String              m_szKey;
    private final Map<String, String> m_cDetails;

    public
    ValidationError(ErrorTypeEnum ete, Map<String, String> cDetails) {
        // The enum's toString supplies the message key, for example the null-target constant's id.
        m_szKey = ete.toString();
        m_cDetails = cDetails;
    }

    public
    ValidationError(String szMsg) {
        m_szKey = szMsg;
        // An empty map, so getMsg still has a map even when there are no placeholders.
        m_cDetails = new HashMap<String, String>();
    }

    public
    ValidationError(String szMsg, String[][] arr2szValues) {
        m_szKey = szMsg;
        m_cDetails = new HashMap<String, String>();
        // Index 0 of each row is the key and index 1 the value, and a duplicate key keeps the last
        // row. Unlike convertArgs there is no null check, so the array must be non-null.
        for (int i = 0; i < arr2szValues.length; i++) {
            m_cDetails.put(arr2szValues[i][0], arr2szValues[i][1]);
        }
    }

    public
    ValidationError(String szMsg, Map<String, String> cDetails) {
        m_szKey = szMsg;
        // The map is stored as given, without copying, so later changes by the caller show up in
        // getMsg and toString.
        m_cDetails = cDetails;
    }

    @Override
    public
    String getMsg() { return Text.getText(m_szKey, m_cDetails); }

    @Override
    public
    String toString() { return m_szKey + " => " + m_cDetails.toString(); }
}
