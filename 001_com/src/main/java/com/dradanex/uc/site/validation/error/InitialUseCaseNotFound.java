/*
 * create puts the given name under "usecase" in a one-entry map and pairs it with a fixed message
 * key. The resulting Throwable's getMsg resolves that key through Text.
 */
package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Raised when the initial use case cannot be found.
 */
public
class InitialUseCaseNotFound
   extends ValidationErrorObject {

    /**
     * Protected, so code outside the package and its subclasses must go through create, which
     * supplies the message key.
     */
    protected
    InitialUseCaseNotFound(String szKey,
                           Map cValues,
                           Logger logger) {

        super(szKey, cValues);
    }

    public static
    InitialUseCaseNotFound
    create(Logger logger,
           String szInitialUseCaseName) {

        HashMap<String, String> cParamMap = new HashMap<String, String>();
        cParamMap.put("usecase", szInitialUseCaseName);
        return new InitialUseCaseNotFound("validator.initial.usecase_not_found", cParamMap, logger);

    }
}
