/*
 * Exception for invalid reference objects. It can be thrown with a prepared value map, or with a
 * pairs array that convertArgs turns into a map before the same throw.
 */
package com.dradanex.uc.site.validation.error;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Raised when a reference object is invalid.
 */
public
class InvalidReferenceObjectError
   extends ValidationErrorObject {

    /**
     * Protected, so code outside the package and its subclasses gets instances only through
     * throwError.
     */
    protected
    InvalidReferenceObjectError(String szKey,
                                Map cValues,
                                Logger logger) {

        super(szKey, cValues);
    }

    public static
    void throwError(String szKey,
                    Map cValues,
                    Logger logger)
       throws InvalidReferenceObjectError {

        throw new InvalidReferenceObjectError(szKey, cValues, logger);
    }

    public static
    void throwError(String szKey,
                    String[][] arr2szArgs,
                    Logger logger)
       throws InvalidReferenceObjectError {

        // For example {{"ref","R"}} becomes ref=R; rows with fewer than two entries make
        // convertArgs fail with ArrayIndexOutOfBoundsException.
        InvalidReferenceObjectError.throwError(szKey, ValidationErrorObject.convertArgs(arr2szArgs), logger);

    }
}
