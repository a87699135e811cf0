package com.dradanex.uc.engine.api.step.out;

import com.dradanex.uc.engine.api.step.out.data.IDataObject;

import java.util.List;

/**
 * An JSON execution step object.  This is a step that will execute a JSON response.
 * <ul>
 * <li> <b>{@code getJsonType()}</b>
 *  <br/> The "type" of json data (object or screen).
 * <li> <b>{@code getMovements}</b>
 *  <br/> The list of movements available to the user.  JSON objects have no movements.
 * <li> <b>{@code getData}</b>
 *  <br/> The data objects for this json object or screen.
 * <li> <b>{@code getPageKey}</b>
 *  <br/> The key of this page.
 * </ul>
 * 
 *
 * @see IStep
 */
public interface IStepJson extends IStepExecution
{
   /**
    * The type decides the payload's scope. SCREEN carries all known data and movements. OBJECT
    * carries a single data object, so a movements list is not expected for it. A new value needs a
    * decided scope of its own.
    */
   public static enum JsonType {
      /** A screen type returns all known data and movements. */
      SCREEN,
      
      /** An object type returns a specific data object only. */
      OBJECT
   }
   
   /**
    * The type of json returned.
    * @return The type of json returned.
    */
   public JsonType getJsonType();
   
   /**
    * The data objects on this page.  These are the inline data objects transformed to simple data.
    * @return The data objects on this page not already sent to display (either data for computations or information from a previous page).
    */
   public List<IDataObject> getData();
   
   /**
    * The list of movements available to the user.
    * @return The list of movements available to the user.
    */
   public List<IMovement> getMovements();
}
