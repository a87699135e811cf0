/*
 * Exposes the names of the other tags a data element depends on.
 */
package com.dradanex.uc.site.validation.data;

import com.dradanex.uc.site.validation.error.ValidationErrorObject;

import java.util.List;

public interface IValidatorData {
    public List<String> getDependencies() throws ValidationErrorObject;
}
