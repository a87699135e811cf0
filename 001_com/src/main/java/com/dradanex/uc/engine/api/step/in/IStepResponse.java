package com.dradanex.uc.engine.api.step.in;

import java.util.List;

/**
 * A use case step receive object.
 * <ul>
 * <li> <b>{@code getResponseType()}</b>
 *  <br/> Returns the reason for an incoming request.
 * <li> <b>{@code getUsecase()}</b>
 *  <br/> The use case related to this request.
 * <li> <b>{@code getResponse()}</b>
 *  <br/> The response action.
 * <li> <b>{@code getData()}</b>
 *  <br/> The data related to the response if any (i.e. on submission of a page).
 * <li> <b>{@code getPageKey()}</b>
 *  <br/> The page this response came from.
 * </ul>
 * 
 *
 * @see IResponseData
 */
public interface IStepResponse
{
   /**
    * The type of response this step is.
    */
   public static enum ResponseType
   {
      /** An invalid request of any type. */
      INVALID,
      
      /** A click of a button, navigation, or movement. */
      NORMAL,
      
      /** A shortcut jump to a use case. */
      SHORTCUT,

      /** A request for a dynamic image. */
      DYNAMIC_IMAGE,

      /** A request for a chart. */
      CHART;
   }

   /**
    * The response type in this step request.
    * @return The response type in this step request.
    */
   public ResponseType getResponseType();
   
   /**
    * The code that was clicked.
    * @return The code that was clicked.
    */
   public String getResponse();

   /**
    * The key of the page this response came from.
    * @return The page key of the page this response came from.
    */
   public String getPageKey();

   /**
    * The use case this response is related to.
    * @return The use case this response is related to.
    */
   public String getUsecase();
   
   /**
    * The use case instance this response is related to.
    * @return The use case instance this response is related to.
    */
   public int getUcInstance();
   
   /**
    * Any associated data objects with the response with all their filled in values. Will be empty if a shortcut.
    * @return Any associated data objects with the response with all their filled in values.
    */
   public List<IResponseData> getData();
}
