/*
 * Builds screen validation errors. unknownScreenType puts the use case and screen names into a map
 * and pairs them with a fixed message key. The returned Throwable can be thrown or collected.
 */
package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public
class ScreenError
   extends ValidationErrorObject {

    /**
     * Fixed serialization id, needed because the class is a Throwable.
     */
    private static final long serialVersionUID = 1L;

    public
    ScreenError(Logger logger, String szKey, Map<String, String> cDetails) {
        super(szKey, cDetails);
    }

    public static
    ScreenError unknownScreenType(Logger logger,
                                  String szUsecase,
                                  String szScreen) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("screen", szScreen);
        // The details hold exactly "usecase" and "screen", the placeholders this message key can
        // use.
        return new ScreenError(logger, "validator.screen.unknown_screen_type", cDetails);
    }

}
