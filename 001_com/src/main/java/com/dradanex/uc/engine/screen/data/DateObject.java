/*
 * Date field that adds a format string to the single-value field; the format is empty until
 * setFormat is called.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IDateObject;

public class DateObject extends SimpleObject implements IDateObject {

    private static final long serialVersionUID = 1L;

    private String m_szFormat = "";

    @Override
    public String getFormat() {

        return m_szFormat;
    }

    public void setFormat( String p_szFormat ) {

        m_szFormat = p_szFormat;
    }
}
