/*
 * Base for fields that hold one string value plus read-only and password flags, shared by the
 * value-holding field classes.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.ISimpleObject;

/**
 * The SimpleObject class is a simple field type holding a single value.
 */
public abstract class SimpleObject extends DataObject implements ISimpleObject {

    private static final long serialVersionUID = 1L;

    private String m_szValue;

    /**
     * False by default; DisplayStringObject and ImageObject override isReadOnly to return true
     * regardless of this flag.
     */
    private boolean m_bReadOnly;

    private boolean m_bPassword = false;

    /**
     * Construct the SimpleObject
     */
    public SimpleObject() {

        super();
    }

    @Override
    public String getValue() {

        // A null value reads back as "", so callers cannot tell an unset value from an empty one.
        return (m_szValue == null) ? "" : m_szValue;
    }

    @Override
    public boolean isReadOnly() {

        return m_bReadOnly;
    }

    public void setReadOnly( boolean p_bReadonly ) {

        m_bReadOnly = p_bReadonly;
    }

    public void setValue( String p_szValue ) {

        m_szValue = p_szValue;
    }

    public void setPassword( boolean p_bPassword ) {

        m_bPassword = p_bPassword;
    }

    @Override
    public boolean isPassword() {

        return m_bPassword;
    }
}
