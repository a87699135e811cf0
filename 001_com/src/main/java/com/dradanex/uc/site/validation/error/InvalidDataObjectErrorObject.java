/*
 * Exception for invalid data object definitions. Its throwError helpers either throw with a given
 * map or build the map from a pairs array through convertArgs before throwing. Unlike most sibling
 * error classes, its constructor is public.
 */
package com.dradanex.uc.site.validation.error;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Raised when a data object definition is invalid.
 */
public
class InvalidDataObjectErrorObject
   extends ValidationErrorObject {

    /**
     * Public, so callers may also construct the error directly and add it to a ValidationException
     * instead of throwing it.
     */
    public
    InvalidDataObjectErrorObject(String szKey,
                                 Map cValues,
                                 Logger logger) {

        super(szKey, cValues);
    }

    public static
    void throwError(String szKey,
                    Map cValues,
                    Logger logger)
       throws InvalidDataObjectErrorObject {

        throw new InvalidDataObjectErrorObject(szKey, cValues, logger);
    }

    public static
    void throwError(String szKey,
                    String[][] arr2szArgs,
                    Logger logger)
       throws InvalidDataObjectErrorObject {

        // Each row supplies a key at index 0 and a value at index 1; with a duplicate key, the
        // last row wins.
        InvalidDataObjectErrorObject.throwError(szKey, ValidationErrorObject.convertArgs(arr2szArgs), logger);

    }
}
