/*
 * Tracks where validation currently is, keeping at most one value per ErrorPathEnum level. Callers
 * push a level when they enter it and pop it when they leave. createError takes a snapshot of the
 * current levels as a detail map, keyed by each level's short string, adds an "error" entry, and
 * wraps it in a ValidationError.
 */
package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

public
class ErrorPath {
    /**
     * Keyed by level, so pushing a level again replaces its earlier value instead of stacking it.
     */
    private final HashMap<ErrorPathEnum, ErrorPathElement> m_cPath;

    public
    ErrorPath() { m_cPath = new HashMap<ErrorPathEnum, ErrorPathElement>(); }

    public
    void push(ErrorPathEnum epe, String szValue) {
        ErrorPathElement epe_new = new ErrorPathElement(epe, szValue);
        m_cPath.remove(epe);
        m_cPath.put(epe, epe_new);
    }

    public
    void pop(ErrorPathEnum epe) { m_cPath.remove(epe); }

    private
    Map<String, String> buildErrorMap() {
        // The capacity is sized one above the number of levels to leave room for the "error" entry
        // the callers add.
        HashMap<String, String> cDetails = new HashMap<String, String>(m_cPath.size() + 1);
        for (ErrorPathElement ept : m_cPath.values()) {
            cDetails.put(ept.getType().toString(), ept.getValue());
        }
        return cDetails;
    }

    public
    ValidationError createError(ErrorTypeEnum ete, String szMsg) {
        Map<String, String> cDetails = this.buildErrorMap();
        // The "error" entry is added after the path entries; none of the level strings equals
        // "error", so nothing is overwritten.
        cDetails.put("error", szMsg);
        return new ValidationError(ete, cDetails);
    }

    /**
     * Here szMsg becomes the message key and szId is the value stored under "error".
     */
    public
    ValidationError createError(String szMsg, String szId) {
        Map<String, String> cDetails = this.buildErrorMap();
        cDetails.put("error", szId);
        return new ValidationError(szMsg, cDetails);
    }

    @Override
    public
    String toString() { return m_cPath.toString(); }
}
