/*
 * Data item for an inline tag that sets its own type in the constructor and keeps inline code text
 * in a separate field.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.ITagObject;

public class TagObject extends DataObject implements ITagObject {

    private static final long serialVersionUID = 1L;

    /**
     * Separate from DataObject's private code field: setCode and getCode use the inherited field,
     * while setInlineCode and getInlineCode use this one.
     */
    protected String m_szCode = "";

    public TagObject() {

        super();

        // type code for tag objects
        setType( 6 );
    }

    public void setInlineCode(String p_szCode) {

        m_szCode = p_szCode;
    }

    @Override
    public String getInlineCode() {

        return m_szCode;
    }

}
