/*
 * Step for processing done on the server side, carrying a page key generated from the user info
 * and an optional collection of UI attributes, and reporting type NONE.
 */
package com.dradanex.uc.engine.io.out;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.api.step.out.IStepExecution;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.error.FatalError;

import java.util.Collection;

/**
 * Class to represent an execution that needs to take place on the JVM.
 * 
 */
public class StepExecution extends Step implements IStepExecution {
    /** Serial Id. */
    private static final long serialVersionUID = 1L;

    private final String m_szPageKey;
    private Collection<IUiInfo.IUiAttrBean> m_cAttributes = null;

    public StepExecution(UserInfo userInfo) throws FatalError {
        // The key comes from UserStateManagement.generateKey, and a FatalError raised there passes
        // straight out of this constructor.
        m_szPageKey = UserStateManagement.generateKey(userInfo);
    }

    public Type getType() {
        return Type.NONE;
    }

    /**
     * Copies the page key and the base step fields but not the attributes, which start null on the
     * copy.
     */
    protected StepExecution(IStepExecution other) {
        super(other);
        this.m_szPageKey = other.getPageKey();
    }

    public String getPageKey() {
        return this.m_szPageKey;
    }

    public Collection<IUiInfo.IUiAttrBean> getAttributes() {
        return m_cAttributes;
    }

    public void setAttributes(Collection<IUiInfo.IUiAttrBean> cAttributes) {
        this.m_cAttributes = cAttributes;
    }
}
