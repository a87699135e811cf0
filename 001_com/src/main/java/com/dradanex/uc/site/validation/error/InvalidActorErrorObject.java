/*
 * Exception for invalid actor definitions. One throwError helper throws with a ready map. The
 * other turns a key/value pairs array into a map through convertArgs and then delegates to the
 * first, so both paths end in the same throw.
 */
package com.dradanex.uc.site.validation.error;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Raised when an actor definition is invalid.
 */
public
class InvalidActorErrorObject
   extends ValidationErrorObject {

    protected
    InvalidActorErrorObject(String szKey,
                            Map cValues,
                            Logger logger) {

        super(szKey, cValues);
    }

    public static
    void throwError(String szKey,
                    Map cValues,
                    Logger logger)
       throws InvalidActorErrorObject {

        throw new InvalidActorErrorObject(szKey, cValues, logger);
    }

    public static
    void throwError(String szKey,
                    String[][] arr2szArgs,
                    Logger logger)
       throws InvalidActorErrorObject {

        // For example {{"actor","A"}} becomes the map actor=A; a null array gives an empty map, so
        // the message gets no placeholder values.
        InvalidActorErrorObject.throwError(szKey, ValidationErrorObject.convertArgs(arr2szArgs), logger);

    }

}
