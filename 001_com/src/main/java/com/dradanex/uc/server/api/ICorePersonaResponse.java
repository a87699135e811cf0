/*
 * Extends the persona response with a step object that can be read and replaced.
 */
package com.dradanex.uc.server.api;

import com.dradanex.persona.IPersonaResponse;
import com.dradanex.uc.engine.api.step.out.IStep;

public interface ICorePersonaResponse
    extends IPersonaResponse
{
    public IStep getStep();
    
    public void setStep( IStep step );
}
