/*
 * Step describing a screen for JSON output: a list of data objects, a JSON subtype, the page key,
 * UI attributes and movements. It is built from an execution step, taking that step's page key,
 * attributes and base fields. The data, subtype and movements are then set by the caller through
 * the setters.
 */
package com.dradanex.uc.engine.io.out;

import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IStepExecution;
import com.dradanex.uc.engine.api.step.out.IStepJson;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;

import java.util.Collection;
import java.util.List;

/**
 * Step class that represents the data about a screen which can be represented in a JSON format.
 * 
 */
public class StepJson extends Step implements IStepJson {
    /** Serial ID. */
    private static final long serialVersionUID = 1L;

    private List<IDataObject> m_cData;
    private IStepJson.JsonType m_cType;
    private String m_cPageKey;
    private Collection<IUiInfo.IUiAttrBean> m_cAttributes;
    private List<IMovement> m_cMovements;

    /**
     * Data and subtype start null, and movements stay null until setMovements is called.
     */
    public StepJson(IStepExecution other) {
        super(other);
        m_cData = null;
        m_cType = null;
        // There is no setter for the page key, so the value copied here stays for the step's
        // lifetime.
        m_cPageKey = other.getPageKey();
        // The attributes collection is shared with the source step, not copied.
        m_cAttributes = other.getAttributes();
    }

    public void setData(List<IDataObject> cData) {
        m_cData = cData;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepJson#getData()
     */
    @Override
    public List<IDataObject> getData() {
        return m_cData;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStep#getType()
     */
    public Type getType() {
        return Type.JSON;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepJson#getJsonType()
     */
    public JsonType getJsonType() {
        return m_cType;
    }

    public void setJsonType(final IStepJson.JsonType type) {
        m_cType = type;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepJson#getPageKey()
     */
    public String getPageKey() {
        return m_cPageKey;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepJson#getAttributes()
     */
    public Collection<IUiInfo.IUiAttrBean> getAttributes() {
        return m_cAttributes;
    }

    /**
     * Replaces the collection taken from the source step; the source step keeps its own reference.
     */
    public void setAttributes(final Collection<IUiInfo.IUiAttrBean> cAttributes) {
        this.m_cAttributes = cAttributes;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepJson#getMovements()
     */
    @Override
    public List<IMovement> getMovements() {
        return m_cMovements;
    }

    public void setMovements(List<IMovement> cMovements) {
        this.m_cMovements = cMovements;
    }
}
