package com.dradanex.uc.engine;

import com.dradanex.svcs.itfc.aaa.UniqueIdGenerator;
import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaChart;
import com.dradanex.uc.data.PersonaImage;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.common.PageKeys;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.api.IEngine;
import com.dradanex.uc.engine.api.step.in.IResponseData;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
import com.dradanex.uc.engine.api.step.out.IMessage;
import com.dradanex.uc.engine.api.step.out.IStep;
import com.dradanex.uc.engine.api.step.out.IStepForeignProcessor;
import com.dradanex.uc.engine.core.StepEngine;
import com.dradanex.uc.engine.core.TableEngine;
import com.dradanex.uc.engine.io.out.Step;
import com.dradanex.uc.engine.io.out.StepError;
import com.dradanex.uc.engine.io.out.StepExecution;
import com.dradanex.uc.engine.io.out.StepImage;
import com.dradanex.uc.engine.io.out.StepXslt;
import com.dradanex.uc.engine.screen.ScreenProcessor;
import com.dradanex.uc.engine.screen.data.DisplayStringObject;
import com.dradanex.uc.engine.screen.msg.MessageRepository;
import com.dradanex.uc.engine.screen.msg.UiScreenMessage;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.management.api.ISettings;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.SiteReader;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import log.Uc_Requests;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The core processing logic for the engine.  This class handles all requests on the Engine API and provides one implementation
 * of the logic required.
 */
public class UcEngine implements IEngine
{
   private static final Logger m_cLog = LoggerFactory.getLogger(UcEngine.class);
   /**
    * Request tracing uses its own logger, so it can be enabled independently of engine logging.
    */
   private static final Logger REQUESTS = LoggerFactory.getLogger(Uc_Requests.class);
   
   private static final String DEFAULT_LANGUAGE_CODE = "en";
   
   /**
    * Initialize the engine prior to processing any requests.  This method should be called only once during the lifetime
    * of the engine and only one when the application is being started.
    * 
    * @param cSiteFile A reference to the site file defining the use cases, tables and screens for the application that
    *    is using the engine.
    * @param cApplication A reference to the application state object that will be used to store application-specific state
    *    that the engine will need to reference or update.
    * 
    * @throws FatalError when the engine cannot be initialized.
    */
   @Override
   public void initialize(File cSiteFile, IApplicationInfo cApplication) throws FatalError
   {
      ObjectValidator.notNull("cSiteFile", cSiteFile);
      ObjectValidator.notNull("cApplication", cApplication);
      
      SiteReader cReader = null;
      
      try
      {
         // The i18n file is read from <base app dir>/internationalization/i18n.properties.
         File cInternationalization = new File(cApplication.getBaseAppDir(), "internationalization");
         cReader = SiteReader.loadSiteFile(cSiteFile, new File(cInternationalization, "i18n.properties"));
      }
      catch (IOException e)
      {
         FatalError.throwError(m_cLog, "loadFile(String)", "IO exception while loading file " + cSiteFile.getAbsolutePath() + " : "
            + e.getMessage(), e);
      }
      // This also covers loadSiteFile returning null without an IOException.
      if (cReader == null)
      {
         FatalError.throwError(m_cLog, "loadFile(String)", "SiteReader creation failed for site file " + cSiteFile.getAbsolutePath());
      }
      
      // These keys are read back by request processing, e.g. "site.reader" by getUseCases and
      // setupPageKey and "data.repository.locker" by the image requests. The locker is stored
      // before its repositories are loaded.
      cApplication.store("site.reader", cReader);
      cApplication.store("message.repository", new MessageRepository());
      final DataRepositoryLocker cLocker = new DataRepositoryLocker();
      cApplication.store("data.repository.locker", cLocker);
      cLocker.loadRepositories(cReader, cApplication);
      // Settings come last because the defaults need the reader's default language.
      initSettings(cApplication, cReader);
   }
   
   /**
    * Helper method to add default settings into the application settings area as needed.
    * 
    * @param cApp The application object (must not be null).
    * @param cReader The site reader object (must not be null).
    */
   private static void initSettings(IApplicationInfo cApp, SiteReader cReader)
   {
      ObjectValidator.notNull("cApp", cApp);
      ISettings cSettings = cApp.getSettings();
      ObjectValidator.notNull("cSettings", cSettings);
      
      Locale cDefaultLang = cReader.getDefaultLanguage();
      
      // Each default is written only when unset, so configured values always win. A language-only
      // default locale yields an empty country string.
      if (!cSettings.isSet("language"))
      {
         cSettings.setValue("language", cDefaultLang.getLanguage());
      }
      
      if (!cSettings.isSet("country"))
      {
         cSettings.setValue("country", cDefaultLang.getCountry());
      }
      
      if (!cSettings.isSet("displayids"))
      {
         cSettings.setValue("displayids", "false");
      }
      
      if (!cSettings.isSet("reloadUiOnEachAccess"))
      {
         cSettings.setValue("reloadUiOnEachAccess", "false");
      }
      
      if (!cSettings.isSet("traceXslt"))
      {
         cSettings.setValue("traceXslt", "false");
      }
      
      if (!cSettings.isSet("reportingswitch"))
      {
         cSettings.setValue("reportingswitch", "false");
      }
      
      if (!cSettings.isSet("reportingdir"))
      {
         cSettings.setValue("reportingdir", "/sorriso/reporting");
      }
   }
   
   /**
    * Create a user info object for an incoming request and/or session.  The object returned from this method will have
    * been initialized with appropriate default data and will be ready for engine processing.
    * 
    * @param cApplication The application info object (must not be null).
    * 
    * @return The new user info object (will never be null).
    * 
    * @throws FatalError when an error occurs which prevents creation of a user info object successfully.
    */
   @Override
   public UserInfo createUserInfo(IApplicationInfo cApplication) throws FatalError
   {
      ObjectValidator.notNull("cApplication", cApplication);
      UserInfo cUserInfo = new UserInfo();
      
      final String strSessionId = String.valueOf(UniqueIdGenerator.getId());
      if (m_cLog.isInfoEnabled())
      {
         m_cLog.info("createUserInfo(IApplicationInfo): Creating user info object with session id " + strSessionId);
      }
      // The generated id is the value logged as the session prefix in request tracing.
      cUserInfo.store("session.id", strSessionId);
      
      // The cache starts as a sorted map. process replaces it after each request.
      final Map<String, Object> cTemp = new TreeMap<String, Object>();
      cUserInfo.store("engine_data_cache", cTemp);
      
      final Map<String, Object> cGlobalDataStore = new HashMap<String, Object>();
      cUserInfo.store("engine_global_data_store", cGlobalDataStore);
      
      ISettings cSettings = cApplication.getSettings();
      ObjectValidator.notNull("cSettings", cSettings);
      String strLang = cSettings.getValue("language");
      String strCountry = cSettings.getValue("country");
      // Relies on initSettings having set language and country during initialize.
      cUserInfo.store("engine_language", new Locale(strLang, strCountry));
      
      return cUserInfo;
   }
   
   /**
    * Process a request for any valid persona that should be able to be handled successfully.
    * 
    * @param eState The state of the session for which the request is coming in (will otherwise throw an exception).
    * @param cRequest The incoming request that is being processed.  Must not be null.
    * @param cResponse The outgoing response that is being built.  Must not be null.
    * 
    * @throws FatalError when an error occurs from which no recovery can be attempted and an exception page cannot be built.
    */
   @Override
   public void process(SessionState eState, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError
   {
      ObjectValidator.notNull("cRequest", cRequest);
      ObjectValidator.notNull("cResponse", cResponse);
      Session.associate(cRequest, cResponse);
      logRequest(cRequest);
      UserInfo cUser = Session.getUser();
      
      try
      {
         // setupPageKey runs first and sets the request's page key as a side effect. Its
         // PageExpiredException is caught below and turned into an expired-page step. A false
         // result or an INVALID response yields an error step, and no engine runs.
         if (!setupPageKey(cRequest) || (cRequest.getStepResponse() != null && cRequest.getStepResponse().getResponseType() == IStepResponse.ResponseType.INVALID))
         {
            cResponse.setStep(new StepError());
         }
         else
         {
            // A StepExecution is placed in the response first, so a page key and step exist before
            // the engines run. The engines may replace this step.
            StepExecution step = new StepExecution(cUser);
            cResponse.setPageKey(step.getPageKey());
            cResponse.setStep(step);
            
            if (eState == SessionState.ACTIVE)
            {
               processStep(cRequest, cResponse);
            }
            else
            {
               step.setInitialPage(true);
               StepEngine.executeFirst(cRequest, cResponse);
               // On the initial path the first step is also recorded as the last step, so a later
               // unknown response can replay it.
               UserStateManagement.storeObject(cUser, "engine_last_step", cResponse.getStep());
               
               if (eState == SessionState.EXPIRED)
               {
                  addExpiredMessage(cRequest, cResponse, true, null);
               }
               
               IStepResponse cResponseData = cRequest.getStepResponse();
               
               if (eState == SessionState.NEW && cResponseData != null)
               {
                  // a step response on a new session suggests that cookies are disabled
                  addCookieMessage(cRequest, cResponse);
               }
            }
            // Every successful request caches its step. setupPageKey copies it into
            // engine_last_step when the page key changes.
            UserStateManagement.storeObject(cUser, "engine_step_cache", cResponse.getStep());
            cRequest.getAppInfo().getExtClass().cleanUpRequest(cRequest, cResponse);
         }
      }
      catch (FatalError e)
      {
         throw e;
      }
      catch (PageExpiredException e)
      {
         m_cLog.info("processStep(IStepResponse, EngineUserInfo): The page has expired for session " + cUser.retrieveString("session.id"));
         buildPageExpiredStep(cRequest, cResponse);
      }
      catch (Throwable e)
      {
         FatalError.throwError(m_cLog, "processStep(IStepResponse, EngineUserInfo)", "Exception while processing step : " + e.getMessage(), e);
      }
      finally
      {
         // The isAssignableFrom check matches any step implementing IStepForeignProcessor. Only
         // such steps keep the session associated for the next processor. A null step, as after an
         // exception before any step was set, always unassociates.
         IStep step = cResponse.getStep();
         if (step == null || !IStepForeignProcessor.class.isAssignableFrom(step.getClass()))
         {
            //keep the Session associated only when the next process is on the foreign processor.
            Session.unassociate();
         }
         
         // clean cache
         cUser.store("engine_data_cache", new HashMap<String, Object>());
      }
   }
   
   /**
    * Process a request for a shortcut.
    * 
    * @param eState The state of the session for which the request is coming in (will otherwise throw an exception).
    * @param cRequest The incoming request that is being processed.  Must not be null.
    * @param cResponse The outgoing response that is being built.  Must not be null.
    * 
    * @throws FatalError when an error occurs from which no recovery can be attempted and an exception page cannot be built.
    */
   @Override
   public void processShortcut(SessionState eState, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError
   {
      ObjectValidator.notNull("cRequest", cRequest);
      ObjectValidator.notNull("cResponse", cResponse);
      Session.associate(cRequest, cResponse);
      logRequest(cRequest);
      UserInfo cUser = Session.getUser();
      
      try
      {
         if (!setupPageKey(cRequest) || (cRequest.getStepResponse() != null && cRequest.getStepResponse().getResponseType() == IStepResponse.ResponseType.INVALID))
         {
            cResponse.setStep(new StepError());
         }
         else
         {
            StepExecution cStep = new StepExecution(cUser);
            cResponse.setPageKey(cStep.getPageKey());
            cResponse.setStep(cStep);
            
            boolean bShortcutValid = StepEngine.executeShortcut(cRequest, cResponse);
                
            // The expired message is added only when the session expired and the shortcut was not
            // valid. The response text is passed as the id for a shortcut-specific message.
            if (eState == SessionState.EXPIRED && !bShortcutValid)
            {
               addExpiredMessage(cRequest, cResponse, true, cRequest.getStepResponse().getResponse());
            }
            
            // Unlike process, neither engine_last_step nor the data cache is touched here.
            UserStateManagement.storeObject(cUser, "engine_step_cache", cResponse.getStep());
            cRequest.getAppInfo().getExtClass().cleanUpRequest(cRequest, cResponse);
         }
      }
      catch (FatalError e)
      {
         throw e;
      }
      catch (PageExpiredException e)
      {
         m_cLog.info("processStep(IStepResponse, EngineUserInfo): The page has expired for session " + cUser.retrieveString("session.id"));
         buildPageExpiredStep(cRequest, cResponse);
      }
      catch (Throwable e)
      {
         FatalError.throwError(m_cLog, "processStep(IStepResponse, EngineUserInfo)", "Exception while processing step : " + e.getMessage(), e);
      }
      finally
      {
         IStep step = cResponse.getStep();
         // The same rule as in process applies: the association survives only for
         // foreign-processor steps.
         if (step == null || !IStepForeignProcessor.class.isAssignableFrom(step.getClass()))
         {
            //keep the Session associated only when the next process is on the foreign processor.
            Session.unassociate();
         }
      }
   }
   
   /**
    * Process a request for a chart image and set the dynamic image data into the response for returning to the client.
    * 
    * @param cRequest The incoming request that is being processed.  Must not be null.  Must include appropriate image name/id.
    * @param cResponse The outgoing response that is being built.  Must not be null.  Dynamic image will be set into the response
    *    for returning to the requester.
    * 
    * @throws FatalError when an error occurs from which no recovery can be attempted.
    * @throws PageExpiredException when the current sessions state is expired.
    */
   @Override
   public void processChart(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError, PageExpiredException
   {
      ObjectValidator.notNull("cRequest", cRequest);
      ObjectValidator.notNull("cResponse", cResponse);
      Session.associate(cRequest, cResponse);
      try
      {
         UserInfo cUser = Session.getUser();
         // The locker stored under this key by initialize supplies the image data.
         DataRepositoryLocker cLocker = (DataRepositoryLocker)cRequest.getAppInfo().retrieveObject("data.repository.locker");
         String sImgName = cRequest.getStepResponse().getResponse();
         int iInstance = cRequest.getStepResponse().getUcInstance();
         
         if (!setupPageKey(cRequest) || (cRequest.getStepResponse() != null && cRequest.getStepResponse().getResponseType() == IStepResponse.ResponseType.INVALID))
         {
            cResponse.setStep(new StepError());
         }
         else
         {
            // switch to specified use case
            ActiveUsecase cUc = ActiveUsecase.switchTo(cUser, iInstance);
            cRequest.getPerformanceWrapper().setUseCase(cUc.getUsecase());
            cRequest.getPerformanceWrapper().setScreen(cUc.getScreen());
            cRequest.getPerformanceWrapper().setImage(sImgName);
            
            logDynamicImage(cRequest, cUc, sImgName);
            
            // get data from the repository
            cUc = ActiveUsecase.activeInstance();
            ObjectValidator.notNull("cActive", cUc);
            BaseObject cDataObj = cLocker.getData(cUser, cUc.getUsecase(), sImgName);
            StepImage cStepImage = new StepImage();
            cResponse.setStep(cStepImage);
            
            // The class must match exactly, so subclasses of PersonaChart are rejected with the
            // invalid-data error.
            if (cDataObj.getClass() == PersonaChart.class)
            {
               cStepImage.setDynamicImageMap(((PersonaChart)cDataObj).getChartData());
            }
            else
            {
               // invalid data object
               StopAppXml.throwError("site.reader.filereadererrors_invalid_data_object", 
                  StopAppXml.getInvalidDataObjectValueMap(null, sImgName), "Data Management", m_cLog);
            }
         }
      }
      finally
      {
         // Unlike process, the session is always unassociated here.
         Session.unassociate();
      }
   }

   /**
    * Process a request for an image/chart image and set the dynamic image data into the response for returning to the client.
    * 
    * @param cRequest The incoming request that is being processed.  Must not be null.  Must include appropriate image name/id.
    * @param cResponse The outgoing response that is being built.  Must not be null.  Dynamic image will be set into the response
    *    for returning to the requester.
    * 
    * @throws FatalError when an error occurs from which no recovery can be attempted.
    * @throws PageExpiredException when the current sessions state is expired.
    */
   @Override
   public void processDynamicImage(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError, PageExpiredException
   {
      ObjectValidator.notNull("cRequest", cRequest);
      ObjectValidator.notNull("cResponse", cResponse);
      Session.associate(cRequest, cResponse);
      try
      {
         UserInfo cUser = Session.getUser();
         DataRepositoryLocker cLocker = (DataRepositoryLocker)cRequest.getAppInfo().retrieveObject("data.repository.locker");
         String sImgName = cRequest.getStepResponse().getResponse();
         int iInstance = cRequest.getStepResponse().getUcInstance();
         
         if (!setupPageKey(cRequest) || (cRequest.getStepResponse() != null && cRequest.getStepResponse().getResponseType() == IStepResponse.ResponseType.INVALID))
         {
            cResponse.setStep(new StepError());
         }
         else
         {
            // switch to specified use case
            ActiveUsecase cUc = ActiveUsecase.switchTo(cUser, iInstance);
            cRequest.getPerformanceWrapper().setUseCase(cUc.getUsecase());
            cRequest.getPerformanceWrapper().setScreen(cUc.getScreen());
            cRequest.getPerformanceWrapper().setImage(sImgName);
            
            logDynamicImage(cRequest, cUc, sImgName);
            
            // get data from the repository
            cUc = ActiveUsecase.activeInstance();
            ObjectValidator.notNull("cActive", cUc);
            BaseObject cDataObj = cLocker.getData(cUser, cUc.getUsecase(), sImgName);
            StepImage cStepImage = new StepImage();
            cResponse.setStep(cStepImage);
            
            // The class must match exactly. Only a PersonaImage is accepted, and anything else
            // raises the invalid-data error.
            if (cDataObj.getClass() == PersonaImage.class)
            {
               cStepImage.setDynamicImageMap(((PersonaImage)cDataObj).getImageValue());
            }
            else
            {
               // invalid data object
               StopAppXml.throwError("site.reader.filereadererrors_invalid_data_object", 
                  StopAppXml.getInvalidDataObjectValueMap(null, sImgName), "Data Management", m_cLog);
            }
         }
      }
      finally
      {
         Session.unassociate();
      }
   }
   
   /**
    * Retrieve the use cases reader object.
    * 
    * @param cApplication The application info object for which latest use case reader must be returned for use in processing
    *    requests.  This parameter must not be null.
    * 
    * @return The use case reader object to use in processing requests (will never be null, will throw an error if one is
    *    not available in the application info object).
    */
   @Override
   public IUseCases getUseCases(IApplicationInfo cApplication)
   {
      // Depends on initialize having stored a SiteReader under "site.reader".
      SiteReader cReader = (SiteReader)cApplication.retrieveObject("site.reader");
      return cReader.getUseCases();
   }
   
   /**
    * Check the page key specified in the request to determine if it is expired for this session.
    * If the provided page key is different than the current page key, the
    * facades are rebuilt or recreated as appropriate (and the new page key is stored).
    * 
    * @param cRequest The current request for which the page key must be evaluated for validity.
    *    
    * @return True when the page key is valid for performing processing.  Returns false when   
    *    a "not found" condition occurred (to be processed as an invalid request, not an expired session).
    *    
    * @throws PageExpiredException when the page key is not valid for processing in this session, but
    *    it may or may not be configured to recover.
    */
   protected boolean setupPageKey(ICorePersonaRequest cRequest) throws PageExpiredException
   {
      UserInfo cUser = Session.getUser();
      String oPageKey = null;
      // The key on the step response wins over the one on the request. The request is only
      // consulted when there is no step response, as on an initial request.
      IStepResponse cRespData = cRequest.getStepResponse();
      
      if (cRespData != null)
      {
         oPageKey = cRespData.getPageKey();
      }
      else
      {
         oPageKey = cRequest.getPageKey();
      }
      
      if (!PageKeys.isValid(oPageKey))
      {
         // not found
         return false;
      }
      
      // An absent or empty key is treated as a request for the current page, so no switch or
      // access check happens. PageKeys.isValid has already accepted it at this point.
      if ((oPageKey == null) || (oPageKey.equals("")))
      {
         oPageKey = UserStateManagement.getPageKey(cUser);
      }
      
      // Written back so later steps read the resolved key, including the fallback to the stored
      // one.
      cRequest.setPageKey(oPageKey);
      String oExistingPageKey = UserStateManagement.getPageKey(cUser);
      
      // The stored key must be non-null here. A different key means the request comes from another
      // page than the last one served.
      if (!oExistingPageKey.equals(oPageKey))
      {
         // invalid form - reset to this form
         UserStateManagement.setPageKey(cUser, oPageKey);
         
         ActiveUsecase.switchTo(cUser, cRequest.getStepResponse());
         
         SiteReader cReader = (SiteReader) cRequest.getAppInfo().retrieveObject("site.reader");
         IUseCases cUseCases = cReader.getUseCases();
         
         // get active use case
         ActiveUsecase cActive = ActiveUsecase.activeInstance();
         ObjectValidator.notNull("cActive", cActive);
         
         // The key is switched before the access check so that the active use case reflects the
         // requested page. On rejection the previous key is put back before throwing, so a user
         // without access stays on the page they had. Only this user's session is affected.
         if (!cUseCases.getUseCase(cActive.getUsecase()).isAccessible((String[]) UserStateManagement.retrieveObject(cUser, "engine_user_actors")))
         {
            // page has expired - for THIS user, NOT for all users
            UserStateManagement.setPageKey(cUser, oExistingPageKey);
            throw new PageExpiredException();
         }
         
         // The step cached at the end of the last successful request becomes the replay target.
         // processStep falls back to it when a response text is not among the page's options.
         IStep oNewStep = (IStep) UserStateManagement.retrieveObject(cUser, "engine_step_cache");
         
         if (oNewStep != null)
         {
            cUser.store("engine_last_step", oNewStep);
         }
      }
      
      return true;
   }
   
   /**
    * Step processing within a use case.  This method will process the incoming request and execute logic based on the
    * request.
    * 
    * @param cRequest The incoming request that should be processed.  Must not be null.
    * @param cResponse The object to store the outgoing response.  Must not be null.
    * 
    * @throws PageExpiredException when the page has expired.
    * @throws FatalError when an error occurs that was not foreseen and cannot be recovered from automatically.
    * @throws ValidationError when an incoming form result fails validation.
    */
   protected void processStep(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
      throws PageExpiredException, FatalError, ValidationError, BaseException
   {
      if (m_cLog.isDebugEnabled())
      {
         m_cLog.debug("processStep(...): Entering method");
      }
      ObjectValidator.notNull("cRequest", cRequest);
      ObjectValidator.notNull("cResponse", cResponse);
      
      UserInfo cUser = Session.getUser();
      ObjectValidator.notNull("cUser", cUser);
      IStepResponse cStepResp = cRequest.getStepResponse();
      ObjectValidator.notNull("cStepResp", cStepResp);
      String sRespText = cStepResp.getResponse();
      
      // switch to specified use case
      ActiveUsecase cUc = ActiveUsecase.switchTo(cUser, cRequest.getStepResponse());
      cRequest.getPerformanceWrapper().setUseCase(cUc.getUsecase());
      cRequest.getPerformanceWrapper().setScreen(cUc.getScreen());
      
      // 0 = table operation, 1 = known option, 2 = return the last step
      int iAction;
      // Table operations bypass the option lookup. Any other text must be an option registered for
      // the current page key.
      if (sRespText.startsWith("TABLE."))
      {
         iAction = 0;
      }
      else
      {
         Object oValue = null;
         Map oMap = null;
         String sPageKey = cRequest.getPageKey();
         if (sPageKey != null)
         {
            oMap = UserStateManagement.getOptions(cUser, sPageKey);
         }
         
         if (oMap != null)
         {
            oValue = oMap.get(sRespText);
         }
         
         // An unknown option means the page the response came from is no longer current. The last
         // step is replayed instead of running an engine, and the data cache is not reset.
         if (oValue == null)
         {
            // Probably the page has expired so send the user to the last seen screen
            iAction = 2;
         }
         else
         {
            iAction = 1;
         }
      }
      
      if (iAction == 2)
      {
         IStep oStep = (IStep) UserStateManagement.retrieveObject(cUser, "engine_last_step");
         cResponse.setStep(oStep);
      }
      else
      {
         // Only requests that actually run an engine get a fresh cache.
         cUser.store("engine_data_cache", new TreeMap<String, Object>());
         
         if (iAction == 0)
         {
            TableEngine cEngine = new TableEngine();
            cEngine.executeTable(cRequest, cResponse);
         }
         else
         {
            StepEngine.execute(cRequest, cResponse);
            // This is an exact class match, so subclasses of StepExecution do not trigger it. The
            // primary use case is reactivated before rebuilding its screen.
            if (cResponse.getStep().getClass() == StepExecution.class)
            {
               // foreign page was returned
               ActiveUsecase.switchTo(cUser, ActiveUsecase.primaryUc(cUser));
               recreateLastStep(cRequest, cResponse);
            }
         }
      }
      
      if (m_cLog.isDebugEnabled())
      {
         m_cLog.debug("processStep(...): Exiting method");
      }
   }
   
   /**
    * An attempt should be made to recreate the last step the user has seen.  Since not all data from the session is stored,
    * it should call for a validation this recreated page for data that was lost or inaccessible.
    * 
    * @param cRequest The incoming request to validate the forms for.  Must not be null.
    * @param cResponse The outgoing response to update with the recreated page.  Must not be null.
    * 
    * @throws ValidationError when a validation error occurs and the appropriate actions must occur.
    */
   protected void recreateLastStep(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws ValidationError
   {
      UserInfo cUser = Session.getUser();
      
      ActiveUsecase cParentUc = ActiveUsecase.activeInstance();
      ObjectValidator.notNull("cActive", cParentUc);
      // A parent instance of 0 marks the root. The screen rebuilt is always the root use case's,
      // whichever nested instance is active.
      while (cParentUc.getParentInstance() != 0)
      {
         cParentUc = ActiveUsecase.getUseCase(cParentUc.getParentInstance());
         ObjectValidator.notNull("cActive", cParentUc);
      }
      
      // get the screen of the root use case
      String sScrName = cParentUc.getScreen();
      
      // build fake response            
      List<IResponseData> cData = cRequest.getStepResponse().getData();
      int iSize = cData.size();
      Map<String, IResponseData> oDataMap = new HashMap<String, IResponseData>(iSize);
      
      // Invalid entries are dropped. If two entries share a code, the later one overwrites the
      // earlier.
      for (Iterator<IResponseData> i = cData.iterator(); i.hasNext();)
      {
         IResponseData cRespData = i.next();
         
         if (!cRespData.isValid())
         {
            continue;
         }
         
         oDataMap.put(cRespData.getCode(), cRespData);
      }
            
      // check data to see if data is there (from validation)
      ScreenProcessor cProcessor = new ScreenProcessor(cRequest, cResponse, oDataMap);
      cProcessor.process(sScrName, false, cParentUc);
      
      // ScreenProcessor must have left a StepXslt in the response, otherwise this cast fails with
      // a ClassCastException.
      StepXslt cStep = (StepXslt)cResponse.getStep();
      ObjectValidator.notNull("cStep", cStep);
      
      Locale oLocale = (Locale)cUser.retrieveObject("engine_language");
      
      // Without a stored language the locale falls back to plain "en" with no country.
      if (oLocale == null)
      {
         oLocale = new Locale(DEFAULT_LANGUAGE_CODE);
      }
      
      cStep.setLocale(oLocale);
   }

   /**
    * Handle the case where the page has expired, by trying to produce the form that the user saw last, but with "error"
    * data.
    * 
    * @param cRequest The incoming request that generated the expired page exception.  Must not be null.
    * @param cResponse The outgoing response to set the step into.  Must not be null.
    * 
    * @throws FatalError when an error occurs while trying to recover.  At that point, no further recovery is possible.
    */
   protected void buildPageExpiredStep(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError
   {
      ObjectValidator.notNull("cRequest", cRequest);
      ObjectValidator.notNull("cResponse", cResponse);
      
      try
      {
         UserInfo cUser = Session.getUser();
         
         StepExecution step = new StepExecution(cUser);
         cResponse.setPageKey(step.getPageKey());
         cResponse.setStep(step);
         
         // fall back to a fresh first page when the last step cannot be recreated
         try
         {
            // Any failure to rebuild the last page falls back to the use case's first step, so the
            // user still gets a page.
            recreateLastStep(cRequest, cResponse);
         }
         catch (Exception ex)
         {
            StepEngine.executeFirst(cRequest, cResponse);
         }
         
         // bReload false selects the history-expired message rather than the session-expired one.
         addExpiredMessage(cRequest, cResponse, false, null);
      }
      catch (Exception e)
      {
         m_cLog.error("buildPageExpiredStep(...): Error while trying to error-handle the last error.", e);
         FatalError.throwError(m_cLog, "buildPageExpiredStep(...): ", "Exception while trying to error-handle a PageExpiredException: "
            + e.getMessage(), e);
      }
   }
   
   /**
    * Add an error screen message to the step that's already been created.  This message should describe to the user
    * that the page has expired.
    * 
    * @param cRequest The current engine request.
    * @param cResponse The response holding the currently-generated step.  A message will be added to this step, if it is 
    *    a step that handles messages.
    * @param bReload True to use the session expired message instead of the history expired message.
    * @param sRespId The response id used to look up a custom message, if any.
    * 
    * @throws FatalError when an error occurs that prevents processing.
    * @throws PageExpiredException when an error occurs that prevents processing.
    */
   private void addExpiredMessage(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse, boolean bReload, String sRespId) throws FatalError, PageExpiredException
   {
      final String DEFAULT_EXPIRED_MESSAGE = "history.expired.message";
      final String SESSION_EXPIRED_MESSAGE = "session.expired.message";
      
      String sI18nId = DEFAULT_EXPIRED_MESSAGE;
      
      if (bReload)
      {
         sI18nId = SESSION_EXPIRED_MESSAGE;
      }
      
      String sMessage = cRequest.getAppInfo().getAppConfig().getProperty(sI18nId);
      
      //Check to see if a custom message exists for this button click.
      String sButtonExpiredMessage = sI18nId + "." + sRespId;
      if (sRespId != null && cRequest.getAppInfo().getAppConfig().getProperty(sButtonExpiredMessage) != null)
      {
         sI18nId = sButtonExpiredMessage;
         sMessage = cRequest.getAppInfo().getAppConfig().getProperty(sI18nId);
      }
      
      // With no configured text no message is added. Messages are attached only to StepXslt steps,
      // and the response step must be a Step for the cast to succeed.
      if (sMessage != null)
      {
         DisplayStringObject cDsp = new DisplayStringObject();
         cDsp.setCode(sI18nId);
         cDsp.setI18nId(sI18nId);
         cDsp.setName(sI18nId);
         cDsp.setValue(sMessage);
         cDsp.setType(9);
         cDsp.setInternationalize(true);
         cDsp.setReadOnly(true);
         cDsp.setActions(new HashSet<String>());
         
         UiScreenMessage cMessage = new UiScreenMessage(cDsp, "negative", "global", 0);
         
         List<IMessage> cMessages =  new ArrayList<IMessage>();
         cMessages.add(cMessage);
         Step step = (Step)cResponse.getStep();
         
         if (step instanceof StepXslt)
         {
            ((StepXslt) step).setMessages(cMessages);
         }
      }
   }
   
   /**
    * Add an error screen message to the step that's already been created.  This message should describe to the user
    * that cookies are disabled.
    * 
    * @param cRequest The current engine request.
    * @param cResponse The response holding the currently-generated step.  A message will be added to this step, if it is 
    *    a step that handles messages.
    * 
    * @throws FatalError when an error occurs that prevents processing.
    * @throws PageExpiredException when an error occurs that prevents processing.
    */
   private void addCookieMessage(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError, PageExpiredException
   {
      String sI18nId = "cookie.disabled.message";
      
      String sMessage = cRequest.getAppInfo().getAppConfig().getProperty(sI18nId);
      
      if (sMessage != null)
      {
         DisplayStringObject cDsp = new DisplayStringObject();
         // Unlike the expired message, this one is tagged with the active use case and instance.
         // An active use case must therefore exist here.
         cDsp.setUsecase(ActiveUsecase.activeInstance().getUsecase());
         cDsp.setUcInstance(ActiveUsecase.activeInstanceId());
         cDsp.setCode(sI18nId);
         cDsp.setI18nId(sI18nId);
         cDsp.setName(sI18nId);
         cDsp.setValue(sMessage);
         cDsp.setType(9);
         cDsp.setInternationalize(true);
         cDsp.setReadOnly(true);
         cDsp.setActions(new HashSet<String>());
         
         UiScreenMessage cMessage = new UiScreenMessage(cDsp, "negative", "global", 0);
         
         List<IMessage> cMessages =  new ArrayList<IMessage>();
         cMessages.add(cMessage);
         Step step = (Step)cResponse.getStep();
         
         if (step instanceof StepXslt)
         {
            ((StepXslt) step).setMessages(cMessages);
         }
      }
   }
   
   /**
    * Display a short summary of the request to the log file.
    * 
    * @param cRequest The request to summarize.
    */
   private static void logRequest(ICorePersonaRequest cRequest)
   {
      if (REQUESTS.isDebugEnabled())
      {
         final UserInfo cUser = Session.getUser();
         
         // The prefix has the form "session | use case | instance". An initial request without a
         // step response logs "42 | NA | NA" for session 42.
         String sPrefix = "NA";
         String oSessionId = cUser.retrieveString("session.id");
         if (oSessionId != null)
         {
            sPrefix = oSessionId;
         }
         
         final IStepResponse cResp = cRequest.getStepResponse();
         
         if (cResp != null)
         {
            sPrefix += " | " + cResp.getUsecase() + " | " + cResp.getUcInstance();
         }
         else
         {
            sPrefix += " | NA | NA";
         }
         
         if (cResp == null)
         {
            REQUESTS.debug("[" + sPrefix + "] Initial Request.");
         }
         else if (cResp.getResponseType() == IStepResponse.ResponseType.INVALID)
         {
            REQUESTS.debug("[" + sPrefix + "] Invalid Request.");
         }
         else if (cResp.getResponseType() == IStepResponse.ResponseType.NORMAL)
         {
            REQUESTS.debug("[" + sPrefix + "] Request for [" + cResp.getResponse() + "] on page key [" + cResp.getPageKey() + "]");
            logData(sPrefix, cResp);
         }
         else
         {
            REQUESTS.debug("[" + sPrefix + "] Shortcut [" + cResp.getResponse() + "] chosen.");
            logData(sPrefix, cResp);
         }
      }
   }
   
   /**
    * Write the log data parts of the request.
    * 
    * @param sPrefix The logging prefix (must not be null).
    * @param cResp The current incoming response (must not be null).
    */
   private static void logData(String sPrefix, IStepResponse cResp)
   {
      if (cResp.getData() != null)
      {
         for (Iterator<IResponseData> iResps = cResp.getData().iterator(); iResps.hasNext();)
         {
            final IResponseData cData = iResps.next();
            String sData = cData.getValue();
            
            // A null value with a file attached is logged as "<binary data>" rather than its
            // content.
            if (sData == null && cData.getFile() != null)
            {
               sData = "<binary data>";
            }
            else if ((sData == null || sData.length() == 0) && cData.getValues() != null)
            {
               boolean bFirst = true;
               for (Iterator<String> iValues = cData.getValues().iterator(); iValues.hasNext();)
               {
                  String sValue = iValues.next();
                  if (bFirst)
                  {
                     bFirst = false;
                     sData = sValue;
                     if (sData == null)
                     {
                        sData = "null";
                     }
                  }
                  else
                  {
                     sData += ", " + sValue;
                  }
               }
               sData = "[" + sData + "]";
            }
            REQUESTS.debug("[" + sPrefix + "] " + cData.getCode() + " => " + sData);
         }
      }
   }
   
   /**
    * Log summary information about the request.
    * 
    * @param cRequest The request in progress.
    * @param cUsecase The use case to execute.
    * @param sImgName The image name or identifier.
    */
   private static void logDynamicImage(ICorePersonaRequest cRequest, ActiveUsecase cUsecase, String sImgName)
   {
      if (REQUESTS.isDebugEnabled())
      {
         final UserInfo cUser = Session.getUser();
         
         String sPrefix = "NA";
         String oSessionId = cUser.retrieveString("session.id");
         
         if (oSessionId != null)
         {
            sPrefix = oSessionId;
         }
         
         // The prefix uses the active use case instance rather than the step response.
         if (cUsecase != null)
         {
            sPrefix += " | " + cUsecase.getUsecase() + " | " + cUsecase.getUcInstance();
         }
         else
         {
            sPrefix += " | NA | NA";
         }
         
         REQUESTS.debug("[" + sPrefix + "] Request for image [" + sImgName + "]");
      }
   }
}
