/*
 * Abstract Throwable base for the thrown or collected validation errors. It stores a message key
 * and a placeholder map that getMsg resolves through Text. Subclasses pass both through the
 * protected constructor. convertArgs turns key/value rows into the map that the throwError helpers
 * need.
 */
package com.dradanex.uc.site.validation.error;

import com.dradanex.uc.common.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * The ValidationErrorObject super class.
 */
public abstract
class ValidationErrorObject
   extends Throwable
   implements IValidationError {

    /**
     * Protected, so only subclasses and classes in this package set the key and values.
     */
    protected
    ValidationErrorObject(String szKey,
                          Map<String, String> cValues) {

        m_szKey = szKey;
        m_cValues = cValues;

    }

    private static final long           serialVersionUID = 1L;

    private String                      m_szKey          = null;
    private Map<String, String>         m_cValues        = null;

    @Override
    public
    String getMsg() {
        return Text.getText(m_szKey, m_cValues);
    }

    protected static
    Map<String, String> convertArgs(String[][] arr2szArgValues) {

        // A null array yields an empty map rather than null. Each row must have at least two
        // entries; any entries past the second are ignored.
        HashMap<String, String> cValues = new HashMap<String, String>();
        if (arr2szArgValues != null) {
            for (int i = 0; i < arr2szArgValues.length; i++) {
                cValues.put(arr2szArgValues[i][0], arr2szArgValues[i][1]);
            }
        }
        return cValues;
    }
}
