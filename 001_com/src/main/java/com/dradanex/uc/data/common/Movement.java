package com.dradanex.uc.data.common;

import com.dradanex.uc.engine.api.step.out.data.IDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Data Transfer Object (DTO) for a movement from one Use Case step to the
 * next
 */
public class Movement {
    
    /**
     * Indicator of an automatic navigation to the next step within the same
     * Use Case
     *
     */
    public final static boolean JUMP = true;
    
    /**
     * Indicator of a movement to the next selected step within the same Use
     * Case
     *
     */
    public final static boolean CHOICE = false;
    
    /**
     * Code, name and value stay null until their setters are called.
     */
    private String   m_szCode;
    
    private String   m_szName;
    
    private String   m_szValue;
    
    /**
     * Defaults to false, which equals CHOICE.
     */
    private boolean  m_bJump;
    
    /**
     * Stays null until setDataObjects is called, so getDataObjects can return null.
     */
    private List<IDataObject> m_cDataObjects;
    
    /**
     * Instantiate a new object. Initialise the Jump indicator to CHOICE.
     */
    public Movement() {
        // Default Contructor
    }
    
    /**
     * Instantiate a new object with the JUMP indicator
     *
     * @param bJump
     *            indicates JUMP or CHOICE.
     */
    public Movement(boolean bJump) {
        // JUMP is true and CHOICE is false.
        m_bJump = bJump;
    }
    
    /**
     * Returns the ID of the step or jump value in the next step invocation
     *
     * @return m_szCode the ID of the step or jump value in the next step
     *         invocation
     */
    public String getCode() {
        return m_szCode;
    }
    
    /**
     * Returns the Step or Jump name
     *
     * @return m_szName the Step or Jump name
     */
    public String getName() {
        return m_szName;
    }
    
    /**
     * Returns the value to be passed on to the next Step
     *
     * @return m_szValue the value to be passed on to the next Step
     */
    public String getValue() {
        return m_szValue;
    }
    
    /**
     * @return true/false
     */
    public boolean isJump() {
        return m_bJump;
    }
    
    /**
     * @return Returns the data objects.
     */
    public List<IDataObject> getDataObjects() {
        return m_cDataObjects;
    }
    
    /**
     * @param m_bJump
     *            the m_bJump to set
     */
    public void setJump(boolean m_bJump) {
        this.m_bJump = m_bJump;
    }
    
    /**
     * @param cDataObjects
     *            The data objects to set.
     */
    public void setDataObjects(List<IDataObject> cDataObjects) {
        // A given list is stored as is, not copied. Null becomes an empty list, so after any set
        // the getter is never null.
        if (cDataObjects != null) {
            m_cDataObjects = cDataObjects;
        } else {
            m_cDataObjects = new ArrayList<>();
        }
    }
    
    /**
     * @param szName
     *            the m_szName to set
     */
    public void setName(String szName) {
        m_szName = szName;
    }
    
    /**
     * @param szCode
     *            the m_szCode to set
     */
    public void setCode(String szCode) {
        m_szCode = szCode;
    }
    
    /**
     * @param szValue
     *            the m_szValue to set
     */
    public void setValue(String szValue) {
        m_szValue = szValue;
    }
}
