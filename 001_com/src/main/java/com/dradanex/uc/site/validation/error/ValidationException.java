/*
 * Gathers several validation errors into one FileFormatError so they can be reported together.
 * addError and addErrors append in order to a LinkedList, and getErrors returns that same list.
 */
package com.dradanex.uc.site.validation.error;

import com.dradanex.uc.error.FileFormatError;

import java.util.Collection;
import java.util.LinkedList;

public
class ValidationException
   extends FileFormatError {

    /**<p>Auto generated serial Id</p>*/
    private static final long             serialVersionUID = -1196416763023447575L;

    /**
     * Package-private, so classes in this package can reach the list directly as well as through
     * the methods.
     */
    Collection<IValidationError>          m_cErrorObjects  = null;

    public
    ValidationException() {
        super(null, null, null);
        // A LinkedList keeps errors in the order they were added, and the list starts empty rather
        // than null.
        m_cErrorObjects = new LinkedList<IValidationError>();
    }

    public
    void addError(ValidationErrorObject eo) {
        m_cErrorObjects.add(eo);
    }

    public
    void addErrors(Collection<IValidationError> rgszErrorObjs) {
        m_cErrorObjects.addAll(rgszErrorObjs);
    }

    public
    Collection<IValidationError> getErrors() {
        // Returns the internal list itself, so a caller's changes to it alter this exception's
        // errors.
        return m_cErrorObjects;
    }
}
