package com.dradanex.uc.engine.io.out;

import com.dradanex.uc.engine.api.step.out.IStepError;

/**
 * Step class which represents an error.
 * 
 */
public class StepError extends Step implements IStepError {
    /** Serial ID. */
    private static final long serialVersionUID = 532453955990247283L;
    
    /**
     * Has no data of its own, only the base step fields plus the ERROR type.
     */
    public StepError() {}

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStep#getType()
     */
    @Override
    public Type getType() {
        return Type.ERROR;
    }
    
}
