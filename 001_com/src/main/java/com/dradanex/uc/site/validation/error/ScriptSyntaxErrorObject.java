package com.dradanex.uc.site.validation.error;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Raised when a script has a syntax error.
 */
public
class ScriptSyntaxErrorObject
   extends ValidationErrorObject {

    protected
    ScriptSyntaxErrorObject(String szKey,
                            Map cValues,
                            Logger logger) {

        super(szKey, cValues);
    }

    /**
     * Always throws and never returns normally. It is declared void so it can be called as a
     * statement.
     */
    public static
    void throwError(String szKey,
                    Map cValues,
                    Logger logger)
       throws ScriptSyntaxErrorObject {

        throw new ScriptSyntaxErrorObject(szKey, cValues, logger);
    }

    /**
     * Each row of arr2szArgs is a key/value pair. For example {{"line","3"}} gives line=3, and a
     * null array gives empty details.
     */
    public static
    void throwError(String szKey,
                    String[][] arr2szArgs,
                    Logger logger)
       throws ScriptSyntaxErrorObject {

        ScriptSyntaxErrorObject.throwError(szKey, ValidationErrorObject.convertArgs(arr2szArgs), logger);

    }

}
