/*
 * Step that asks for a call on another object: it names a class, a method and an argument list,
 * and says whether the current step should be recycled. It is created from an existing execution
 * step, inheriting its page key and base fields, and is then filled through the setters. Until
 * those are called, the names and arguments are null and recycling is off.
 */
package com.dradanex.uc.engine.io.out;

import com.dradanex.uc.engine.api.step.out.IStepExecution;
import com.dradanex.uc.engine.api.step.out.IStepForeignProcessor;

import java.util.List;

/**
 * Class which will be used to process other objects while still recycling steps and storing information within this session.
 * 
 */
public class StepForeignProcessor extends StepExecution implements IStepForeignProcessor {
    /** Serial ID. */
    private static final long serialVersionUID = 1L;
    
    private boolean m_bRecycleStep;
    private String m_szClassName;
    private String m_szMethodName;
    private List<?> m_cArguments;
    
    public StepForeignProcessor(IStepExecution other) {
        super(other);
        
        m_bRecycleStep = false;
        m_szClassName = null;
        m_szMethodName = null;
        m_cArguments = null;
    }
    
    /**
     * @see com.dradanex.uc.engine.api.step.out.IStep#getType()
     */
    @Override
    public Type getType() {
        // Same NONE type as StepExecution, so getType alone does not tell the two apart.
        return Type.NONE;
    }

    public void setRecycleStep(boolean recycleStep) {
        m_bRecycleStep = recycleStep;
    }

    public void setClassName(String className) {
        m_szClassName = className;
    }

    public void setMethodName(String methodName) {
        m_szMethodName = methodName;
    }

    /**
     * The list is stored as given, so later changes by the caller show through getArguments.
     */
    public void setArguments(List<?> arguments) {
        m_cArguments = arguments;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepForeignProcessor#recycleStep()
     */
    @Override
    public boolean recycleStep() {
        return m_bRecycleStep;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepForeignProcessor#getClassName()
     */
    @Override
    public String getClassName() {
        return m_szClassName;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepForeignProcessor#getMethodName()
     */
    @Override
    public String getMethodName() {
        return m_szMethodName;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepForeignProcessor#getArguments()
     */
    @Override
    public List<?> getArguments() {
        return m_cArguments;
    }

}
