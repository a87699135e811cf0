/*
 * Exception for invalid sequence goto statements. A throwError helper throws it with a given map.
 * An overload first converts a key/value pairs array through convertArgs and then delegates to
 * that helper.
 */
package com.dradanex.uc.site.validation.error;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Raised when an goto statement definition is invalid.
 */
public
class InvalidSequenceGotoErrorObject
   extends ValidationErrorObject {

    protected
    InvalidSequenceGotoErrorObject(String szKey,
                                   Map cValues,
                                   Logger logger) {

        // The base class stores the key and the map; getMsg later looks them up through Text.
        super(szKey, cValues);
    }

    public static
    void throwError(String szKey,
                    Map cValues,
                    Logger logger)
       throws InvalidSequenceGotoErrorObject {

        throw new InvalidSequenceGotoErrorObject(szKey, cValues, logger);
    }

    public static
    void throwError(String szKey,
                    String[][] arr2szArgs,
                    Logger logger)
       throws InvalidSequenceGotoErrorObject {

        // Duplicate keys in the array keep the value of the last row, because convertArgs
        // overwrites earlier entries.
        InvalidSequenceGotoErrorObject.throwError(szKey, ValidationErrorObject.convertArgs(arr2szArgs), logger);

    }
}
