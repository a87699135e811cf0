/*
 * Exception for invalid jump destinations. One throwError helper throws with a ready map. The
 * other builds the map from key/value rows through convertArgs and delegates, so both end in the
 * same throw.
 */
package com.dradanex.uc.site.validation.error;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Raised when an jump statement definition is invalid.
 */
public
class InvalidJumpDestinationErrorObject
   extends ValidationErrorObject {

    protected
    InvalidJumpDestinationErrorObject(String szKey,
                                      Map cValues,
                                      Logger logger) {

        // The key and map are kept by the base class for getMsg; nothing else is stored here.
        super(szKey, cValues);
    }

    public static
    void throwError(String szKey,
                    Map cValues,
                    Logger logger)
       throws InvalidJumpDestinationErrorObject {

        throw new InvalidJumpDestinationErrorObject(szKey, cValues, logger);
    }

    public static
    void throwError(String szKey,
                    String[][] arr2szArgs,
                    Logger logger)
       throws InvalidJumpDestinationErrorObject {

        // A null array becomes an empty map before delegating, so the thrown error still has a
        // map.
        InvalidJumpDestinationErrorObject.throwError(szKey, ValidationErrorObject.convertArgs(arr2szArgs), logger);

    }
}
