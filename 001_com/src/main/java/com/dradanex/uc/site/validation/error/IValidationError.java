package com.dradanex.uc.site.validation.error;

/**
 * Common view of errors that are thrown (ValidationErrorObject) and errors that are only collected
 * (ValidationError).
 */
public
interface IValidationError {

    /**
     * Used to retrieve the generated msg from a validation error
     *
     * @return The generated error string
     */
    public
    String getMsg();

}
