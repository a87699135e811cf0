/*
 * Message keys for validation errors about null link parameter elements and targets. toString
 * returns the key, which ValidationError stores and later looks up through Text.
 */
package com.dradanex.uc.site.validation.error;

public
enum ErrorTypeEnum {
    //@formatter:off
    DATA_TABLE_ELEMENT_LINK_PARAM_NULL_ELEMENT("site.validation_data.table2.link.param.null.element"),
    DATA_TABLE_ELEMENT_LINK_PARAM_NULL_TARGET("site.validation_data.table2.link.param.null.target");
    //@formatter:on

    private final String m_szId;

    ErrorTypeEnum(String id) { m_szId = id; }

    @Override
    public
    String toString() { return m_szId; }
}
