package com.dradanex.uc.engine.api;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.IUseCases;

import java.io.File;

/**
 * Use case engine service api. Engine implementations must implement <b>at least</b> this interface.
 * <ul>
 * <li> <b>{@code initialize(File, IApplicationInfo)}</b>
 *  <br/> Called at start up to set application, database and server senario specific configurations.
 * <li> <b>{@code createUserInfo(IApplicationInfo)}</b>
 *  <br/> Creates a UserInfo object to initialze the user session.
 * <li> <b>{@code process(SessionState, ICorePersonaRequest, ICorePersonaResponse)}</b>
 *  <br/> Processes a use case step request via the Core Persona. Include AJAX and form POST supported.
 * <li> <b>{@code processShortcut(SessionState, ICorePersonaRequest, ICorePersonaResponse)}</b>
 *  <br/> Processes a shortcut request bypassing multi-step use cases.
 * <li> <b>{@code processChart(ICorePersonaRequest, ICorePersonaResponse)}</b>
 *  <br/> Processes an AJAX request for a chart object.
 * <li> <b>{@code processDynamicImage(ICorePersonaRequest, ICorePersonaResponse)}</b>
 *  <br/> Processes an AJAX request for a dynamic image object.
 * <li> <b>{@code getUseCases(IApplicationInfo)}</b>
 *  <br/> Retrieves all the existing use case data.
 * </ul>
 * 
 *
 */
public interface IEngine {

   /**
    * The state the session was found to be in when the request was processed.  Used as a signal to engine implementation to perform initialization work and/or clean up previous session data (i.e. wipe the use case stack and start fresh).
    */
   public static enum SessionState
   {
      /**
       * the session expired. Request is being treated as a new one.
       */
      EXPIRED,
      
      /**
       * this session is new. This was the first request.
       */
      NEW,
      
      /**
       * the session already exists and this is a subsequent request.
       */
      ACTIVE;
   }
   
   /**
    * Initializes the engine and anything it depends on.  Engine should throw a FatalError and a reason why it failed if there was a problem initializing.
    * @param modelDir   The model directory.
    * @param appInfo    The application info to set.
    * @throws FatalError   If there was a problem initializing.
    */
   public void initialize( File modelDir, IApplicationInfo appInfo ) throws FatalError;
   
   /**
    * Creates a new UserInfo object in the context of the given application.
    * @param appInfo    The application context.
    * @return                       The new UserInfo object.
    * @throws FatalError   If there was a problem creating the UserInfo.
    */
   public UserInfo createUserInfo( IApplicationInfo appInfo ) throws FatalError;
   
   /**
    * Processes the ICorePersonaRequest and writes the result to the ICorePersonaResponse.
    * @param sessionState      The state of the session this request came from.
    * @param coreRequest         The core persona request containing all the necessary request information.
    * @param coreResponse        The core persona response to write to.
    * @throws FatalError   If there was a problem completing the request.
    */
   public void process( SessionState sessionState, ICorePersonaRequest coreRequest, ICorePersonaResponse coreResponse ) throws FatalError;
   
   /**
    * Processes the shortcut request from the ICorePersonaRequest and writes the result to the ICorePersonaResponse.
    * @param sessionState     The state of the session this request came from.
    * @param coreRequest      The core persona request containing the page key and other requests from the shortcut.
    * @param coreResponse     The core persona response to write to.
    * @throws FatalError     If there was a problem completing the request.
    */
   public void processShortcut( SessionState sessionState, ICorePersonaRequest coreRequest, ICorePersonaResponse coreResponse ) throws FatalError;
   
   /**
    * Processes the chart request from the ICorePersonaRequest and writes the chart data to the ICorePersonaResponse.
    * @param coreRequest      The core persona request containing the chart ID.
    * @param coreResponse     The core persona response to write to.
    * @throws FatalError if there was a problem completing the request.
    * @throws PageExpiredException if there page was expired when the request was made.
    */
   public void processChart( ICorePersonaRequest coreRequest, ICorePersonaResponse coreResponse ) throws FatalError, PageExpiredException;

   /**
    * Processes the dynamic image request from the ICorePersonaRequest and writes the image data to the ICorePersonaResponse.
    * @param coreRequest      The core persona request containing the dynamic image ID.
    * @param coreResponse     The core persona response to write to.
    * @throws FatalError if there was a problem completing the request.
    * @throws PageExpiredException if there page was expired when the request was made.
    */
   public void processDynamicImage( ICorePersonaRequest coreRequest, ICorePersonaResponse coreResponse ) throws FatalError, PageExpiredException;

   /**
    * Gets the use cases for display in the context of the given application.
    * @param appInfo         The application context.
    * @return   A list of use cases for the given application.
    */
   public IUseCases getUseCases( IApplicationInfo appInfo );
}
