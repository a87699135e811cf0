/*
 * Number field that adds minimum and maximum space settings to the single-value field.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.INumberObject;

/**
 * The NumberObject is a simple field for numbers.
 */
public class NumberObject extends SimpleObject implements INumberObject {

    private static final long serialVersionUID = 1L;

    /**
     * Both limits stay -1 until set, and the setters store any int without comparing minimum
     * against maximum.
     */
    private int m_iMinSpace = -1;

    private int m_iMaxSpace = -1;

    public NumberObject() {
        super();
    }

    @Override
    public int getMinSpace() {

        return m_iMinSpace;
    }

    @Override
    public int getMaxSpace() {

        return m_iMaxSpace;
    }

    public void setMaxSpace( int p_iMaxSpace ) {

        m_iMaxSpace = p_iMaxSpace;
    }

    public void setMinSpace( int p_iMinSpace ) {

        m_iMinSpace = p_iMinSpace;
    }

}
