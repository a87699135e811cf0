/*
 * Display text field that is always read-only and carries a flag saying whether its text should be
 * internationalized, which is on until setInternationalize(false) is called.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IDisplayStringObject;

public class DisplayStringObject extends SimpleObject implements IDisplayStringObject {

    private static final long serialVersionUID = 1L;

    private boolean m_bInternationalize = true;

    public DisplayStringObject() {

        super();
    }

    /**
     * Always returns true, so setReadOnly(false) inherited from SimpleObject does not change this
     * answer.
     */
    @Override
    public boolean isReadOnly() {

        return true;
    }

    @Override
    public boolean internationalize() {

        return m_bInternationalize;
    }

    public void setInternationalize( boolean p_bInternationalize ) {

        m_bInternationalize = p_bInternationalize;
    }
}
