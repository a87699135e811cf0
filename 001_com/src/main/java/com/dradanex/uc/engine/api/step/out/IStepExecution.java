package com.dradanex.uc.engine.api.step.out;

import java.util.Collection;

/**
 * An execution step object.  This is a base case for a normal web page with an HTML page response.  Also extended for JSON objects and foreign processors.
 * <ul>
 * <li> <b>{@code getPageKey()}</b>
 *  <br/> The unique identifying key of this page. This is a compiled key based on the use case, screen, instance and encodings. Basically everything to make it unique.
 * <li> <b>{@code getAttributes}</b>
 *  <br/> The list of ui information attribute objects.
 * </ul>
 * 
 *
 * @see IStep
 */
public interface IStepExecution extends IStep
{
   /**
    * The key of this page.
    * @return The key of this page.
    */
   public String getPageKey();

   /**
    * The list of ui information attribute objects.
    * @return The list of ui information attribute objects.
    */
   public Collection<IUiInfo.IUiAttrBean> getAttributes();
}
