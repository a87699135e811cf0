package com.dradanex.uc.engine.api.step.in;

import java.util.List;

import org.apache.commons.fileupload.FileItem;

/**
 * Form (or AJAX) data received for a response page.
 * <ul>
 * <li><b>{@code getCode()}</b>
 *  <br/> This is a dot (.) separated value of the tags of all containing elements for this UI element. e.g. PersonalInfo.LegalFirstName
 * <li><b>{@code getValue()}</b>
 *  <br/> The string value of this UI element.
 * <li><b>{@code getFile()}</b>
 *  <br/> The uploaded file if provided.
 * <li><b>{@code isValid()}</b>
 *  <br/> Whether the input was found to be valid or not.
 * <li><b>{@code getValues()}</b>
 *  <br/> The string values if multiple are provided.
 * <li><b>{@code invalid()}</b>
 *  <br/> Invalidate the input.
 * </ul>
 * 
 *
 * @see IStepResponse
 */
public interface IResponseData
{
   /**
    * The code. This is a dot (.) separated value of the tags of all
    * containing elements for this UI element. 
    * e.g. PersonalInfo.LegalFirstName
    * @return the code.
    */
   public String getCode();
   
   /**
    * The string value.
    * @return The string value.
    */
   public String getValue();

   /**
    * The uploaded file if provided.
    * @return The uploaded file if provided.
    */
   public FileItem getFile();

   /**
    * Whether the input was found to be valid or not.
    * @return Whether the input was found to be valid or not.
    */
   public boolean isValid();
   
   /**
    * All string values if provided (i.e. many check-boxes or something).
    * @return All string values if provided (i.e. many check-boxes or something).
    */
   public List<String> getValues();
   
   /**
    * Sets the data to be invalid.  Used when an action fails and we don't really know what the user input was.
    */
   public void invalid();
}
