/*
 * Option field holding a grouped flag and a group name on top of the single-value field.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IOptionObject;

public class OptionObject extends SimpleObject implements IOptionObject {

    private static final long serialVersionUID = 1L;

    /**
     * Starts false and the group name starts null; the two setters are independent, so a name can
     * be stored while the flag is false.
     */
    private boolean m_bGrouped;

    private String m_szGroupName;

    public OptionObject() {

        super();
    }

    @Override
    public boolean isGrouped() {

        return m_bGrouped;
    }

    @Override
    public String getGroupName() {

        return m_szGroupName;
    }

    public void setGrouped( boolean p_bGrouped ) {

        m_bGrouped = p_bGrouped;
    }

    public void setGroupName( String p_szGroupName ) {

        m_szGroupName = p_szGroupName;
    }
}
