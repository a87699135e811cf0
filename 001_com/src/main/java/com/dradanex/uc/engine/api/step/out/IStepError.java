package com.dradanex.uc.engine.api.step.out;

/**
 * A step error.
 * <ul>
 * <li><b>{@code getType()}</b>
 *  <br/> The type of step this is.
 * </ul>
 * 
 *
 * @see IStep
 */
public interface IStepError extends IStep
{
}
