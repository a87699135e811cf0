package com.dradanex.uc.engine.api.step.out;

import java.util.Map;

/**
 * An execution step object.
 * <ul>
 * <li> <b>{@code getImage()}</b>
 *  <br/> The image data to output.
 * </ul>
 * 
 *
 * @see IStep
 */
public interface IStepImage extends IStep
{
   /**
    * The image data to output.
    * @return The image data to output.
    */
   public Map<String, Object> getImage();
}
