package com.dradanex.uc.engine.api.step.out;

import java.util.Map;

/**
 * A shortcut request step object.  This is a step that will cause the engine to ignore all progress to this point and jump to a specific use case screen.  This is a raw quick jump and not a true "step" in a use case.  It must be validated against the use case model data to become a step.
 * <ul>
 * <li> <b>{@code getName}</b>
 *  <br/> The name of the shortcut(typically a URL to follow with web applications).
 * <li> <b>{@code getParameters}</b>
 *  <br/> The request parameters coming from the step.
 * </ul>
 * 
 *
 * @see IStep
 */
public interface IStepShortcut extends IStep
{
   /**
    * The shortcut name
    * @return The shortcut name.
    */
   public String getName();
   
   /**
    * The request parameters coming from the step.
    * @return The request parameters coming from the step.
    */
   public Map<String, String> getParameters();
}
