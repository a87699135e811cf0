/*
 * Text field that adds minimum and maximum size, a regular expression and a multi-line flag to the
 * single-value field.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IStringObject;

/**
 * The StringObject class is a simple field type with optional length limits.
 */
public class StringObject extends SimpleObject implements IStringObject {

    private static final long serialVersionUID = 1L;

    /**
     * Both sizes stay -1 until set; the setters accept any int without checking them against each
     * other.
     */
    private int m_iMinSize = -1;

    private int m_iMaxSize = -1;

    /**
     * Kept as plain text and null until set; it is not compiled or tested against the value here.
     */
    private String m_szRegex = null;

    /**
     * Single-line unless setMultiLine(true) is called.
     */
    private boolean m_bMultiLine = false;

    public StringObject() {

        super();
    }

    @Override
    public int getMinSize() {

        return m_iMinSize;
    }

    @Override
    public int getMaxSize() {

        return m_iMaxSize;
    }

    @Override
    public boolean isMultiLine() {

        return m_bMultiLine;
    }

    @Override
    public String getRegex() {

        return m_szRegex;
    }

    public void setMaxSize( int p_iMaxSize ) {

        m_iMaxSize = p_iMaxSize;
    }

    public void setMultiLine( boolean p_bMultiline ) {

        m_bMultiLine = p_bMultiline;
    }

    public void setMinSize( int p_iMinSize ) {

        m_iMinSize = p_iMinSize;
    }

    public void setRegex( String p_szRegex ) {

        m_szRegex = p_szRegex;
    }

}
