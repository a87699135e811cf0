/*
 * A ValidationErrorObject subtype holding a key and values, with static helpers that construct and
 * throw it from either a value map or a two-dimensional string argument array.
 */
package com.dradanex.uc.site.validation.error;

import java.util.Map;

import org.slf4j.Logger;

public
class InvalidStructurePersistenceErrorObject
   extends ValidationErrorObject {

    public
    InvalidStructurePersistenceErrorObject(String szKey,
                                           Map cValues,
                                           Logger logger) {

        // The superclass keeps the key and values; this type adds no state of its own.
        super(szKey, cValues);
    }

    /**
     * Always throws, so it never returns normally.
     */
    public static
    void throwError(String szKey,
                    Map cValues,
                    Logger logger)
       throws InvalidStructurePersistenceErrorObject {

        throw new InvalidStructurePersistenceErrorObject(szKey, cValues, logger);
    }

    public static
    void throwError(String szKey,
                    String[][] arr2szArgs,
                    Logger logger)
       throws InvalidStructurePersistenceErrorObject {

        // The string array is first converted by convertArgs, so both overloads end by throwing
        // the same exception type.
        InvalidStructurePersistenceErrorObject.throwError(szKey, ValidationErrorObject.convertArgs(arr2szArgs), logger);

    }
}
