/*
 * Pairs one error path level with its value. Equality and hash code depend only on the level, so
 * two elements with different values compare equal, and equals also treats a bare ErrorPathEnum of
 * the same level as equal.
 */
package com.dradanex.uc.site.validation.error;

public
class ErrorPathElement {

    private final ErrorPathEnum m_eType;
    private final String m_szValue;

    protected
    ErrorPathElement(ErrorPathEnum type, String szValue) {
        m_eType = type;
        m_szValue = szValue;
    }

    public
    ErrorPathEnum getType() { return m_eType; }

    public
    String getValue() { return m_szValue; }

    @Override
    public
    boolean equals(Object o) {
        boolean fReturn = false;
        if (ErrorPathElement.class.isAssignableFrom(o.getClass())) {
            fReturn = m_eType == ((ErrorPathElement) o).m_eType;
        } else if (ErrorPathEnum.class.isAssignableFrom(o.getClass())) {
            fReturn = m_eType == o;
        }
        return fReturn;
    }

    @Override
    public
    int hashCode() { return m_eType.hashCode(); }

    @Override
    public
    String toString() { return m_eType.toString() + "(" + m_szValue + ")"; }

}
