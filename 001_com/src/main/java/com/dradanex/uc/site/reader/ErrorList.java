/*
 * Collects validation errors lazily. The list is first created by addError or by merging a list
 * that has errors, so hasErrors only has to check whether the list exists.
 */
package com.dradanex.uc.site.reader;

import com.dradanex.uc.site.validation.error.IValidationError;
import com.dradanex.uc.site.validation.error.ValidationError;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ErrorList {

    private List<IValidationError> m_cErrors = null;
    
    public ErrorList() {
    }
    
    /**
     * A null detail table selects the one-argument ValidationError; any other table, even an empty
     * one, is passed on.
     */
    protected void addError(String szMessage, String[][] cDetails) {
        if (m_cErrors == null) {
            m_cErrors = new LinkedList<>();
        }

        if (cDetails == null) {
            m_cErrors.add(new ValidationError(szMessage));
        } else {
            m_cErrors.add(new ValidationError(szMessage, cDetails));
        }
    }
    
    /**
     * Appends the other list's error objects after this list's own, keeping their order; merging a
     * list with no errors changes nothing.
     */
    protected void mergeErrors(ErrorList cList) {
        if (cList.hasErrors()) {
            if (m_cErrors == null) {
                m_cErrors = new LinkedList<>();
            }
            
            m_cErrors.addAll(cList.m_cErrors);
        }
    }
    
    public boolean hasErrors() {
        return (m_cErrors != null);
    }
    
    /**
     * Returns null, not an empty collection, when no error was added, and otherwise the live
     * internal list.
     */
    public Collection<IValidationError> getErrors() {
        return m_cErrors;
    }
    
    @Override
    public String toString() {
        StringBuffer cBuffer = new StringBuffer(10240);
        
        if (m_cErrors == null) {
            cBuffer.append("No errors");
        } else {
            for (IValidationError err : m_cErrors) {
                cBuffer.append(err.getMsg());
                cBuffer.append("\n");
            }
        }
        
        return cBuffer.toString();
    }
}
