/*
 * Base for the steps sent back to the UI, holding the internal use case, screen name and instance,
 * and the expired and initial-page flags shared by each step type. Subclasses add their own
 * content and report their kind through getType. The copy constructor lets one step be rebuilt as
 * another type while keeping the use case and flags, and the setters fill in the remaining fields
 * afterwards.
 */
package com.dradanex.uc.engine.io.out;

import com.dradanex.uc.engine.api.step.out.IStep;

import java.io.Serializable;

/**
 * common API for steps.
 * 
 */
public abstract class Step implements IStep, Serializable {
    /**
     * Fixed serial id; changing it makes previously serialized steps unreadable.
     */
    private static final long serialVersionUID = 4809061337524494024L;
    private String m_szInternalUseCase;
    private String m_szInternalScreenName;
    private String m_szInternalScreenInstance;
    private boolean m_bExpired;
    private boolean m_bInitialPage;

    /**
     * Screen name and instance start as empty strings rather than null, while the use case stays
     * null until setInternalUseCase is called.
     */
    public Step() {
        m_szInternalScreenName = "";
        m_szInternalScreenInstance = "";
        m_bExpired = false;
        m_bInitialPage = false;
    }

    /**
     * Copies only the use case and the two flags; screen name and instance are reset to empty, so
     * the caller must set them again on the new step.
     */
    protected Step(IStep other) {
        m_szInternalScreenName = "";
        m_szInternalScreenInstance = "";
        m_szInternalUseCase = other.getInternalUseCase();
        m_bExpired = other.isExpired();
        m_bInitialPage = other.isInitialPage();
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStep#getInternalUseCase()
     */
	@Override
    public String getInternalUseCase() {
        return m_szInternalUseCase;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStep#getInternalScreenName()
     */
	@Override
    public String getInternalScreenName() {
        return m_szInternalScreenName;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStep#getInternalScreenInstance()
     */
	@Override
    public String getInternalScreenInstance() {
        return m_szInternalScreenInstance;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStep#isInitialPage()
     */
	@Override
    public boolean isInitialPage() {
        return m_bInitialPage;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStep#isExpired()
     */
	@Override
    public boolean isExpired() {
        return m_bExpired;
    }

	public void setInternalUseCase(String m_szInternalUseCase) {
		this.m_szInternalUseCase = m_szInternalUseCase;
	}

	public void setInternalScreenInstance(String m_szInternalScreenInstance) {
		this.m_szInternalScreenInstance = m_szInternalScreenInstance;
	}

	public void setInternalScreenName(String m_szInternalScreenName) {
		this.m_szInternalScreenName = m_szInternalScreenName;
	}

	public void setExpired(boolean m_bExpired) {
		this.m_bExpired = m_bExpired;
	}

	public void setInitialPage(boolean m_bInitialPage) {
		this.m_bInitialPage = m_bInitialPage;
	}
}
