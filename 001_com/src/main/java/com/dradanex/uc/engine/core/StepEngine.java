package com.dradanex.uc.engine.core;

import com.dradanex.persona.IRequestContext;
import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.PersonaStructure;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.common.PageKeyRecord;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.data.table2.BaseTableElement;
import com.dradanex.uc.data.table2.TableDataElement;
import com.dradanex.uc.data.table2.TableRow;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.api.step.in.IResponseData;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
import com.dradanex.uc.engine.api.step.out.ILanguageMovement;
import com.dradanex.uc.engine.api.step.out.IStep;
import com.dradanex.uc.engine.api.step.out.IStepJson;
import com.dradanex.uc.engine.core.jump.StartRequest;
import com.dradanex.uc.engine.io.out.StepForeignProcessor;
import com.dradanex.uc.engine.io.out.StepShortcut;
import com.dradanex.uc.engine.msg.IMessageRepository;
import com.dradanex.uc.engine.screen.JSonProcessor;
import com.dradanex.uc.engine.screen.ScreenProcessor;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.IMessage;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.SiteReader;
import com.dradanex.uc.site.api.reader.IMenuElement;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.IBaseAction;
import com.dradanex.uc.site.api.reader.action.ICaseJump;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.site.api.reader.action.IScreenChoice;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * This class handles screen flow in the application.
 * 
 */
public class StepEngine {

	/**
	 * Standard logger
	 */
	private static final Logger m_cLog = LoggerFactory.getLogger (StepEngine.class);

	/**
	 * Separate execution log, used when a response names a data object the scope does not hold.
	 */
	private static final Logger EXECUTION = LoggerFactory.getLogger (UcExecution.class);

	/**
	 * This method is called when a session starts
	 * 
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * 
	 * @throws FileFormatError     on file format errors
	 * @throws DatabaseError       on errors talking to the database
	 * @throws ValidationError     when a sanity check fails
	 * @throws BaseException       when the request fails
	 * 
	 */
	public static void executeFirst(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
			throws FileFormatError, DatabaseError, ValidationError, BaseException {

		if (m_cLog.isDebugEnabled ()) {
			m_cLog.debug ("executeFirst(ICorePersonaRequest,ICorePersonaResponse): Entering method");
		}

		// get access to the site reader
		SiteReader cReader = (SiteReader) cRequest.getAppInfo().retrieveObject("site.reader");
		IUseCases cCases = cReader.getUseCases ();

		// check the rules to see what the start use case should be
		String szCase = cCases.getStartUseCase (buildClientInfo (cRequest));

		UserInfo cUser = Session.getUser ();
		// Fails before any jump when no user is bound to the session.
		ObjectValidator.notNull ("cUser", cUser);

		// set new session in motion
		JumpEngine.execute (new StartRequest (szCase, null));

		// get access to the active use case for the session
		ActiveUsecase cActive = ActiveUsecase.activeInstance ();
		ObjectValidator.notNull ("cActive", cActive);
		// Runs with the new use case already active, and reads the step left on the response by
		// the jump.
		processResult ();

	}

	/**
	 * This method is called to perform all action
	 *
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * 
	 * @throws DatabaseError       on errors talking to the database
	 * @throws FileFormatError     on file format errors
	 * @throws FatalError          for unexpected errors
	 * @throws PageExpiredException on security exceptions
	 * @throws ValidationError     when a sanity check fails
	 * @throws BaseException       when the request fails
	 * 
	 */
	public static void execute(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
			throws DatabaseError, FileFormatError, FatalError, PageExpiredException, ValidationError, BaseException {

		UserInfo cUser = Session.getUser ();

		// get the response code
		String szResponse = cRequest.getStepResponse ().getResponse ();

		if (szResponse == null) {
			FatalError.throwError (m_cLog, "execute(ICorePersonaRequest,ICorePersonaResponse)",
					"Response code is null");
		}

		// get the prev page key
		String szPrevKey = cRequest.getPageKey ();
		ObjectValidator.notNull ("szPrevKey", szPrevKey);

		// get choices
		Map<String, Object> cChoices = UserStateManagement.getOptions (cUser, szPrevKey);
		// Choices are the options recorded for the previous page key, and the response code must
		// be one of their keys.
		ObjectValidator.notNull ("cChoices", cChoices);

		// get the object corresponding to the response code
		Object cObject = cChoices.get (szResponse);

		// store response object for error handling, if required
		UserStateManagement.storeObject (cUser, "engine_response_cache", cRequest.getStepResponse ());

		// The response was cached above before this check, so it is stored even when the code
		// turns out to be unknown.
		if (cObject == null) {
			FatalError.throwError (m_cLog, "execute(ICorePersonaRequest,ICorePersonaResponse)",
					"Object corresponding to the response code \"" + szResponse + "\" is null - unexpected error condition.");
		}

		// maintained as a flag to decide whether to process the result or not
		boolean okay = true;

		// get active use case to reflect changes in
		ActiveUsecase cActive = ActiveUsecase.activeInstance ();
		ObjectValidator.notNull ("cActive", cActive);

		// branch according to the type of action requested
		if (szResponse.startsWith ("CHOICE:")) {

			// The prefix and the stored object's type must agree, or the cast fails. CHOICE: must
			// map to an IScreenChoice, JUMP: to ICaseJump, MENU: to IMenuElement and LANG: to
			// ILanguageMovement.
			List<IMessage> cMessages = processSubmit (cRequest, cResponse, (IScreenChoice) cObject);

			// With validation messages, the active screen is left set and processResult is
			// skipped. The messages were already handed to the repository in processSubmit, and
			// the response keeps whatever step it already holds.
			if (cMessages.size() == 0) {
				// set current screen to null as it is not used
				cActive.setScreen (null);

				executeChoice (cRequest, cResponse, (IScreenChoice) cObject);
			} else {

				// set flag to indicate error condition
				// see below for further processing
				okay = false;
			}
		} else if (szResponse.startsWith ("JUMP:")) {

			// set current screen to null as it is not used
			cActive.setScreen (null);

			executeJump ((ICaseJump) cObject, cRequest, cResponse);
		} else if (szResponse.startsWith ("MENU:")) {

			// set current screen to null as it is not used
			cActive.setScreen (null);

			executeMenu ((IMenuElement) cObject, cRequest, cResponse);
		} else if (szResponse.startsWith ("LANG:")) {
			// The screen is not cleared for a language change, so the same screen is built again
			// under the new locale.
			processLanguage (cRequest, cResponse, (ILanguageMovement) cObject);
		} else {
			FatalError.throwError (m_cLog, "execute(ICorePersonaRequest,ICorePersonaResponse)",
					"Invalid response code : " + szResponse);
		}

		// For LANG: responses, processLanguage has already called processResult itself before this
		// point.
		if (okay) {
			// process the result
			processResult ();
		}

	}

	/**
	 * Execute a shortcut
	 *
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * 
	 * @return indicates if shortcut is valid or not - this will return <b>FALSE</b>
	 *         if shortcut is invalid
	 * 
	 * @throws DatabaseError on errors talking to the database
	 * @throws FileFormatError if the site is unreadable
	 * @throws ValidationError when a sanity check fails
	 * @throws BaseException when the request fails
	 * 
	 */
	public static boolean executeShortcut(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
			throws FileFormatError, DatabaseError, ValidationError, BaseException {

		UserInfo cUser = Session.getUser ();

		// load site information
		SiteReader cReader = (SiteReader) cRequest.getAppInfo().retrieveObject("site.reader");

		IUseCases cCase = cReader.getUseCases ();

		// get the shortcut/text
		String szCode = cRequest.getStepResponse ().getResponse ();

		// get shortcut information from site reader
		IShortcut cShortcut = cCase.getShortcut (szCode);

		// get use case and start points
		String szCase = cShortcut.getUseCase ();
		String szState = cShortcut.getStart ();

		// get access to the specified use case
		IUseCase cUseCase = cCase.getUseCase (szCase);

		// check with the shortcut whether the use case can be accessed
		String[] szActors = (String[]) UserStateManagement.retrieveObject (cUser, "engine_user_actors");
		// The actors stored in user state decide access; the use case makes the check.
		boolean okay = cUseCase.isAccessible (szActors);

		// store shortcut in session if not internal
		if (!cShortcut.isInternal ()) {
			// The shortcut is remembered before the access check. A non-internal shortcut is
			// therefore recorded even when the user cannot reach its use case.
			cUser.store ("engine.last.shortcut", szCode);
			cUser.store ("engine.last.shortcut.params", cRequest.getStepResponse ());
		}

		// Without access, the session restarts at the start use case and false is returned. The
		// page built by that restart is what gets sent back.
		if (!okay) {

			// start the session from scratch
			executeFirst (cRequest, cResponse);
		} else {
			cRequest.getPerformanceWrapper ().setLink (szCode);

			List<IResponseData> cData = cRequest.getStepResponse ().getData ();

			// Unlike executeFirst, this starts at the shortcut's own state and passes the
			// submitted data along.
			JumpEngine.execute (new StartRequest (szCase, szState, cData));
			processResult ();

		}

		return okay;

	}

	/**
	 * Method to locate the ancestor of the active use case, of the same type
	 * 
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * 
	 * @return the active use case to use
	 * 
	 * @throws FatalError for unexpected errors
	 */
	private static ActiveUsecase findAncestor(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
			throws FatalError {

		ObjectValidator.notNull ("cRequest", cRequest);
		ObjectValidator.notNull ("cResponse", cResponse);

		// get the current user
		UserInfo cUser = Session.getUser ();
		ObjectValidator.notNull ("cUser", cUser);

		// get access to the application
		IApplicationInfo cApp = cRequest.getAppInfo ();
		ObjectValidator.notNull ("cApp", cApp);

		// get the site reader
		SiteReader cReader = (SiteReader) cApp.retrieveObject("site.reader");
		ObjectValidator.notNull ("cReader", cReader);

		// get all use cases
		IUseCases cAllCases = cReader.getUseCases ();
		ObjectValidator.notNull ("cAllCases", cAllCases);

		// get the current use case
		ActiveUsecase cCurrentUc = ActiveUsecase.activeInstance ();
		ObjectValidator.notNull ("cCurrentUc", cCurrentUc);

		String szUseCase = cCurrentUc.getUsecase ();
		String szScreen = cCurrentUc.getScreen ();

		IUseCase cUseCase = cAllCases.getUseCase (szUseCase);

		ObjectValidator.notNull ("cUseCase", cUseCase);

		IScreenAction cScreen = (IScreenAction) cUseCase.getAction (szScreen);

		ObjectValidator.notNull ("cScreen", cScreen);

		// calculate the type of the current screen
		IScreenAction.Type cType = getScreenType (cRequest, cResponse, cScreen);

		// initialize the active at the current instance
		ActiveUsecase cAncestor = cCurrentUc;

		// get use case that called the current
		int nParent = cCurrentUc.getParentInstance ();
		// Walks up the caller chain while each parent's screen has the same type as the current
		// screen. It stops at the first parent whose type differs, or at a parent instance of 0.
		// The result is the furthest consecutive ancestor of the same type, or the current
		// instance itself if its direct parent differs.
		while (nParent != 0) {

			// get the parent use case reference
			ActiveUsecase cPrevious = ActiveUsecase.getUseCase (nParent);
			String szPUseCase = cPrevious.getUsecase ();
			String szPScreen = cPrevious.getScreen ();

			// get the parent use case and screen
			IUseCase cPUseCase = cAllCases.getUseCase (szPUseCase);
			ObjectValidator.notNull ("cUseCase", cPUseCase);

			IScreenAction cPScreen = (IScreenAction) cPUseCase.getAction (szPScreen);

			ObjectValidator.notNull ("cScreen", cPScreen);

			// check if the types match
			IScreenAction.Type cPType = getScreenType (cRequest, cResponse, cPScreen);

			if (cPType == cType) {
				cAncestor = cPrevious;
				nParent = cAncestor.getParentInstance ();
			} else {
				nParent = 0;
			}

		}

		return cAncestor;
	}

	/**
	 * Method to determine the type of the screen
	 * 
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * @param cScreen objct representing screen action
	 * 
	 * @return the type of the screen
	 * 
	 * @throws FatalError for unexpected errors
	 */
	private static IScreenAction.Type getScreenType(ICorePersonaRequest cRequest,
			ICorePersonaResponse cResponse, IScreenAction cScreen) throws FatalError {

		ObjectValidator.notNull ("cRequest", cRequest);
		ObjectValidator.notNull ("cResponse", cResponse);
		ObjectValidator.notNull ("cScreen", cScreen);

		IAttrBean cType = cScreen.getScreenType ();
		ObjectValidator.notNull ("cScreen", cScreen);

		String szScope = cType.getUseCase ();
		String szType = cType.getValue ();

		// A static type is the literal value. Otherwise the value names a data item in the scope
		// given by getUseCase, and that item's string value is decoded instead.
		if (!cType.isStatic ()) {

			// get the current user
			UserInfo cUser = Session.getUser ();
			ObjectValidator.notNull ("cUser", cUser);

			// get access to the application
			IApplicationInfo cApp = cRequest.getAppInfo ();
			ObjectValidator.notNull ("cApp", cApp);

			// get the data item
			BaseObject cObject = DataRepositoryLocker.getData (cApp, cUser, szScope, szType);

			szType = cObject.getStringValue ();

		}

		// convert to Java enumerated data type and return
		return IScreenAction.Type.decode (szType);

	}

	/**
	 * This method builds the requested screen
	 *
	 * @throws ValidationError when a sanity check fails
	 * 
	 */
	private static void buildScreen() throws ValidationError {

		ICorePersonaRequest cRequest = Session.getRequest ();
		ICorePersonaResponse cResponse = Session.getResponse ();
		UserInfo cUser = Session.getUser ();

		// get the active use case
		ActiveUsecase cActive = findAncestor (cRequest, cResponse);
		ObjectValidator.notNull ("cActive", cActive);

		// The ancestor is made active before its screen is read. The page is therefore built from
		// that ancestor's screen, not from the innermost use case.
		ActiveUsecase.switchTo (cUser, cActive);

		String szScreen = cActive.getScreen ();
		ObjectValidator.notNull ("szScreen", szScreen);

		UcFlowLogger.logStep (cUser, ("Screen [" + szScreen + "]"));

		// get access to site information and use cases
		IUseCases cAllCases = Session.getUseCases ();
		ObjectValidator.notNull ("cAllCases", cAllCases);

		String szUseCase = cActive.getUsecase ();
		ObjectValidator.notNull ("szUseCase", szUseCase);

		IUseCase cCase = cAllCases.getUseCase (szUseCase);
		ObjectValidator.notNull ("cCase", cCase);

		IScreenAction cScreen = (IScreenAction) cCase.getAction (szScreen);
		ObjectValidator.notNull ("cScreen", cScreen);

		IScreenAction.Type cType = getScreenType (cRequest, cResponse, cScreen);

		// branch according to the screen type
		switch (cType) {

		case TYPE_XSLT:

			ScreenProcessor cProcessor = new ScreenProcessor (cRequest, cResponse, null);
			cProcessor.process (szScreen, false, cActive);

			// The page key type records how the page was produced. Both JSON variants record JSON.
			UserStateManagement.setPageKeyType (cUser, PageKeyRecord.PageKeyType.FULL);

			break;

		case TYPE_XSLT_FRAGMENT:

			cProcessor = new ScreenProcessor (cRequest, cResponse, null);
			cProcessor.process (szScreen, true, cActive);

			UserStateManagement.setPageKeyType (cUser, PageKeyRecord.PageKeyType.FRAGMENT);

			break;

		case TYPE_JSON:

			new JSonProcessor (cRequest, cResponse, IStepJson.JsonType.SCREEN).process (szScreen, cActive);
			UserStateManagement.setPageKeyType (cUser, PageKeyRecord.PageKeyType.JSON);

			break;

		case TYPE_JSON_OBJECT:

			new JSonProcessor (cRequest, cResponse, IStepJson.JsonType.OBJECT).process (szScreen, cActive);
			UserStateManagement.setPageKeyType (cUser, PageKeyRecord.PageKeyType.JSON);

			break;
		// Any other type builds nothing and leaves the page key type as it was.
		default:
			break;
		}
	}

	/**
	 * This method returns the shortcut reference of the current screen, as a String
	 * 
	 * @return the shortcut for the current screen
	 */
	private static String getShortcut() {

		UserInfo cUser = Session.getUser ();

		ActiveUsecase cActive = ActiveUsecase.activeInstance ();

		// get the use case and screen
		IUseCases cCases = Session.getUseCases ();
		String szUseCase = cActive.getUsecase ();
		String szScreen = cActive.getScreen ();

		// get the screen action
		IScreenAction cAction = (IScreenAction) cCases.getUseCase (szUseCase).getAction (szScreen);

		// default shortcut is fixed in XML file
		String szShortcut = cAction.getShortcut ();

		// if dynamic reference exists, then this must be calculated here
		if (cAction.getDynamicShortcut () != null) {

			// get the data item
			BaseObject cObject = DataRepositoryLocker.getData (Session.getApp (), cUser, szUseCase,
					cAction.getDynamicShortcut ());

			// reflect in shortcut
			szShortcut = cObject.getStringValue ();

			// verify that it is valid
			IShortcut cResult = cCases.getShortcut (szShortcut);
			// A dynamic value that names no known shortcut falls back to the static one, which may
			// itself be null.
			if (cResult == null) {
				szShortcut = cAction.getShortcut ();
			}

		}

		// Null means the screen has no shortcut, and no redirect happens.
		return szShortcut;
	}

	/**
	 * This method determines whether the page shown should be redirected to the
	 * shortcut
	 * 
	 * @return <b>TRUE</b> if should redirect else <b>FALSE</b>
	 */
	private static boolean shouldRedirectToShortcut() {

		boolean returnVal = false;
		String szShortcut = getShortcut ();

		// only applicable if shortcut is defined
		if (szShortcut != null) {

			// get request to find out what was requested
			// if null, defaulting to continuing to build page
			// if type is shortcut and it equals getShortcut, assuming that
			// we have just performed a redirect and therefore set the return
			// value to false.
			// in all other cases, return value is set to true
			IStepResponse cResponse = Session.getRequest ().getStepResponse ();

			if (cResponse != null) {

				IStepResponse.ResponseType cType = cResponse.getResponseType ();
				String szResponse = cResponse.getResponse ();

				// Short-circuit order matters: szResponse is only dereferenced when the type is
				// SHORTCUT.
				if (cType != IStepResponse.ResponseType.SHORTCUT || !szResponse.equals (szShortcut)) {
					returnVal = true;
				}
			}
		}
		return returnVal;
	}

	/**
	 * This method does a redirect to the shortcut
	 */
	private static void buildRedirect() {

		// get the shortcut upon which the screen is defined
		String szShortcut = getShortcut ();

		// create wrapper and attach to response
		StepShortcut cStep = new StepShortcut (szShortcut);

		// attach step to response
		ICorePersonaResponse cResponse = Session.getResponse ();
		cResponse.setStep (cStep);

	}

	/**
	 * 
	 * This method processes screens, external or internal, and determines whether
	 * they are to be displayed.
	 *
	 * 
	 * @throws ValidationError when a sanity check fails
	 * 
	 */
	protected static void processResult() throws ValidationError {

		// get access to the Persona objects to be manipulated
		ICorePersonaResponse cResponse = Session.getResponse ();
		UserInfo cUser = Session.getUser ();

		// get access to the response step
		IStep cStep = cResponse.getStep ();

		ActiveUsecase cActive = ActiveUsecase.activeInstance ();

		// get the current class and compare with objects whose
		// processing differs
		Class cCurrent = cStep.getClass ();

		// cStep must already be set on the response, because its class picks the path. Foreign
		// processor steps are checked first, so they never redirect or build a screen. Instead
		// they receive the active use case and screen names and an empty screen instance.
		if (StepForeignProcessor.class.isAssignableFrom (cCurrent)) {
			UserStateManagement.setPageKeyType (cUser, PageKeyRecord.PageKeyType.FOREIGN_PROCESSOR);

			// pass internal information to the foreign processor
			// through object extensions
			String szInternalCase = cActive.getUsecase ();
			String szInternalScreen = cActive.getScreen ();
			((StepForeignProcessor) cStep).setInternalUseCase (szInternalCase);
			((StepForeignProcessor) cStep).setInternalScreenName (szInternalScreen);
			((StepForeignProcessor) cStep).setInternalScreenInstance ("");

		} else if (shouldRedirectToShortcut ()) {

			// shortcut - get session key and build
			buildRedirect ();

		} else {

			// build the screen only if one is set
			if (cActive.getScreen () != null) {
				// With no active screen nothing is built, and the step already on the response
				// goes out unchanged.
				buildScreen ();
			}
		}
	}

	/**
	 * This method passes control to the Action Engine
	 *
	 * @param cChoice   screen choice
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * 
	 * @throws PageExpiredException on security exceptions
	 * @throws FatalError for unexpected errors
	 * @throws ValidationError when a sanity check fails
	 * @throws BaseException when the request fails
	 * 
	 */
	protected static void executeChoice(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse,
			IScreenChoice cChoice) throws PageExpiredException, FatalError, ValidationError, BaseException {

		ObjectValidator.notNull ("cRequest", cRequest);
		ObjectValidator.notNull ("cResponse", cResponse);
		ObjectValidator.notNull ("cScreenChoice", cChoice);

		// update performance
		cRequest.getPerformanceWrapper ().setLink (cChoice.getName ());

		// get information provided by the user
		ActionEngine.execute (cChoice.getTarget (), cRequest, cResponse);

	}

	/**
	 * This method processes the submission of the screen
	 *
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * @param cChoice   screen choice
	 * @return the messages from the validation process
	 * 
	 * @throws FatalError for unexpected errors
	 * @throws PageExpiredException on security exceptions
	 */
	protected static List<IMessage> processSubmit(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse,
			IScreenChoice cChoice) throws FatalError, PageExpiredException {

		// create messages list to display the error responses
		List<IMessage> cMessages = new LinkedList<IMessage> ();

		// initial sanity checks
		ObjectValidator.notNull ("cScreenChoice", cChoice);
		ObjectValidator.notNull ("cRequest", cRequest);
		ObjectValidator.notNull ("cResponse", cResponse);

		// update performance
		cRequest.getPerformanceWrapper ().setLink (cChoice.getName ());

		// get use cases information and choices
		IApplicationInfo cApp = cRequest.getAppInfo ();
		ObjectValidator.notNull ("cApplication", cApp);

		SiteReader cReader = (SiteReader) cApp.retrieveObject("site.reader");

		ObjectValidator.notNull ("cSiteReader", cReader);

		IStepResponse cStepResponse = cRequest.getStepResponse ();
		ObjectValidator.notNull ("cStepResponse", cStepResponse);

		ActiveUsecase cActive = ActiveUsecase.activeInstance ();
		ObjectValidator.notNull ("cActive", cActive);

		String szAction = cActive.getScreen ();
		ObjectValidator.notNull ("szAction", szAction);

		IUseCases cAllCases = cReader.getUseCases ();
		ObjectValidator.notNull ("cUseCases", cAllCases);

		IUseCase cUseCase = cAllCases.getUseCase (cActive.getUsecase ());

		ObjectValidator.notNull ("cUseCase", cUseCase);

		IBaseAction cAction = cUseCase.getAction (szAction);
		ObjectValidator.notNull ("cBaseAction", cAction);

		// perform rules processing
		try {
			// Rule failures are collected rather than thrown. Response data is therefore still
			// processed, submitted values are written to the data objects even when rules fail,
			// and both sets of messages are returned together.
			RulesEngine.verify (cStepResponse.getData (), cChoice.getRules (), (IScreenAction) cAction, cRequest,
					cResponse);
		} catch (ValidationError cException) {
			Collection cMsgs = cException.getMessages ();
			if (cMsgs != null) {
				cMessages.addAll (cMsgs);
			}
		}

		// process response data
		cMessages.addAll (processResponseData (cStepResponse.getData (), cActive.getUsecase (), cRequest, cResponse));

		// if there are messages, add to the repository
		if (cMessages.size () > 0) {

			// get the message repository
			IMessageRepository cRepo = (IMessageRepository) cApp.retrieveObject("message.repository");

			ObjectValidator.notNull ("cRepo", cRepo);

			// A non-empty result makes execute skip the choice and the screen build.
			cRepo.addMessages (cMessages, cRequest, cResponse);
		}

		return cMessages;
	}

	/**
	 * This method processes language changes on the screen
	 *
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * 
	 * @param cLanguage class containing information pertaining to the language
	 *                  selected
	 * @throws ValidationError when a sanity check fails
	 * @throws FatalError for unexpected errors
	 * @throws PageExpiredException when the page has expired
	 */
	private static void processLanguage(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse,
			ILanguageMovement cLanguage) throws FatalError, PageExpiredException, ValidationError {

		ObjectValidator.notNull ("cRequest", cRequest);
		ObjectValidator.notNull ("cResponse", cResponse);
		ObjectValidator.notNull ("cLanguage", cLanguage);

		cRequest.getPerformanceWrapper ().setLink (cLanguage.getI18nCode ());

		UserInfo cUser = Session.getUser ();
		ObjectValidator.notNull ("cUser", cUser);

		// get code and country
		String szLang = cLanguage.getLanguage ();
		String szCountry = cLanguage.getCountry ();

		// calculate the locale
		Locale cLocale = new Locale (szLang, szCountry);

		// store in user object
		cUser.store ("engine_language", cLocale);

		// update the page
		processResult ();
	}

	/**
	 * This method jumps to a new use case
	 *
	 * @param cJump     object representing the jump to be made
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * 
	 * @throws PageExpiredException on security exceptions
	 * @throws FatalError for unexpected errors
	 * @throws ValidationError when a sanity check fails
	 * @throws BaseException when the request fails
	 * 
	 */
	protected static void executeJump(ICaseJump cJump, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
			throws PageExpiredException, FatalError, ValidationError, BaseException {

		// update performance
		cRequest.getPerformanceWrapper ().setLink (cJump.getID ());

		// get the use case and start reference
		String szUseCase = cJump.getTarget ();

		// set up for the new use case
		JumpEngine.execute (new StartRequest (szUseCase, null));

	}

	/**
	 * This method processes a menu choice
	 *
	 * @param cElement  object representing the menu choice to be processed
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * 
	 * @throws PageExpiredException on security exceptions
	 * @throws FatalError for unexpected errors
	 * @throws ValidationError when a sanity check fails
	 * @throws BaseException when the request fails
	 * 
	 */
	protected static void executeMenu(IMenuElement cElement, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
			throws PageExpiredException, FatalError, ValidationError, BaseException {

		if (m_cLog.isDebugEnabled ()) {
			m_cLog.debug ("executeMenu(...): Entering method");
		}

		IStepResponse cResponseObj = cRequest.getStepResponse ();

		// update performance
		cRequest.getPerformanceWrapper ().setLink (cElement.getCode ());

		ActiveUsecase cActive = ActiveUsecase.activeInstance ();
		ObjectValidator.notNull ("cActive", cActive);

		// simple processing of response data
		List<IMessage> cMessages = processResponseData (cResponseObj.getData (), cActive.getUsecase (), cRequest,
				cResponse);

		// if there are messages, add to the repository
		if (cMessages.size () > 0) {

			IApplicationInfo cApp = cRequest.getAppInfo ();

			// get the message repository
			IMessageRepository cRepo = (IMessageRepository) cApp.retrieveObject("message.repository");

			// Messages are queued but do not stop the menu; MenuEngine runs whether or not any
			// were produced.
			cRepo.addMessages (cMessages, cRequest, cResponse);
		}

		// run the menu processing
		MenuEngine.execute (cElement, cRequest, cResponse);

	}

	/**
	 * 
	 * This method converts data objects received through a response into the
	 * use-case specific classes
	 *
	 * @param cInput    list of IResponseData objects
	 * @param szScope   scope to use in resolving data
	 * @param cRequest  the service request for the current action
	 * @param cResponse the service response for the current action
	 * 
	 * @return list of messages
	 * 
	 * @throws DatabaseError on errors talking to the database
	 * @throws FatalError for unexpected errors
	 * @throws PageExpiredException on security exceptions
	 * @throws FileFormatError on file format errors
	 */
	protected static List<IMessage> processResponseData(List<IResponseData> cInput, String szScope,
			ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
			throws DatabaseError, FatalError, PageExpiredException, FileFormatError {

		if (m_cLog.isDebugEnabled ()) {
			m_cLog.debug ("processResponseData(...): Entering method");
		}

		// messages
		List<IMessage> cMessages = new LinkedList<IMessage> ();

		// get the current user
		UserInfo cUser = Session.getUser ();

		// get access to the application level data repository
		IApplicationInfo cApp = cRequest.getAppInfo ();
		DataRepositoryLocker cLocker = (DataRepositoryLocker) cApp
				.retrieveObject("data.repository.locker");

		// A null or empty input list yields an empty message list, never null.
		if (cInput != null && cInput.size () > 0) {

			// iterate through all inputs
			for (int i = 0; i < cInput.size (); i++) {

				// get the nth element
				IResponseData cElement = cInput.get (i);

				// get the data object name
				String szCode = cElement.getCode ();

				// skip names starting with an underscore
				String szObjectName = szCode;
				// Codes beginning with an underscore are never written to any data object.
				if (!szObjectName.startsWith ("_")) {

					// get code up to the specific element required
					int nAstIndex = szObjectName.indexOf ('.');
					// Only the part before the first dot names the repository object. The full
					// code is kept in szCode for the child and structure lookups below. The first
					// dot anywhere counts, so a dot inside a table or row part also cuts the name
					// there.
					if (nAstIndex != -1) {

						// must get object name only
						szObjectName = szObjectName.substring (0, nAstIndex);
					}

					// get the object from the data repository
					BaseObject cObject = null;

					try {

						// A formal table reference has the form t2:table:element:row, optionally
						// followed by a dotted child. For "t2:tbl:col:R1.name" the dot at 13
						// leaves "t2:tbl:col:R1". Its colons fall at 2, 6 and 10, giving table
						// "tbl", element "col", row "R1" and child "name".
						if (szObjectName.startsWith ("t2:")) {

							// formal reference to the object
							int nIndex1 = szObjectName.indexOf (":");
							int nIndex2 = szObjectName.indexOf (":", (nIndex1 + 1));
							int nIndex3 = szObjectName.indexOf (":", (nIndex2 + 1));

							// The character right after the third colon decides multiplicity. When
							// the row part starts with 'M', this branch resolves no object and
							// cObject stays null.
							boolean isMulti = szObjectName.charAt (nIndex3 + 1) == 'M';

							if (!isMulti) {

								// get the table
								PersonaTable2 cTable = (PersonaTable2) cLocker
										.getData (cUser, szScope, szObjectName.substring (nIndex1 + 1, nIndex2));
								ObjectValidator.notNull ("cTable", cTable);

								BaseTableElement cElemFactory = cTable
										.getTableElement (szObjectName.substring (nIndex2 + 1, nIndex3));

								TableRow cRow = cTable.getRowByID (szObjectName.substring (nIndex3 + 1));

								if (cElemFactory instanceof TableDataElement) {
									TableDataElement cNewElement = (TableDataElement) cElemFactory;
									cObject = cNewElement.getDataObject (cRow);

									// The child is looked up only when the code carried a dotted
									// suffix. The suffix is taken from the full code, so it
									// includes everything after the first dot.
									if (cObject instanceof PersonaStructure && nAstIndex > 0) {
										PersonaStructure cStructure = (PersonaStructure) cObject;

										cObject = cStructure.getChild (szCode.substring (nAstIndex + 1));
									}
								}
							}
						} else {

							cObject = cLocker.getData (cUser, szScope, szObjectName);

							// check to see if we got a structure
							if (cObject instanceof PersonaStructure) {
								// A structure is fetched again using the full code, dotted suffix
								// included, and that second result is what receives the submitted
								// value.
								cObject = cLocker.getData (cUser, szScope, szCode);
							}

						}

						// process data
						if (cObject != null && PersonaList.class.isAssignableFrom (cObject.getClass ())) {
							// Lists take the submitted selection instead of going through
							// validateData and setValue.
							PersonaList cList = (PersonaList) cObject;

							// manipulate screen input based on rules
							processList (cElement, cList);
						} else {
							if (cObject != null) {
								// validateData runs first. If it throws ValidationError, setValue
								// is never reached, so the object keeps its previous value and the
								// element is marked invalid below.
								cObject.validateData (cElement.getValue ());
								cObject.setValue (cElement.getValue ());

								// For file objects the submitted value becomes the filename, and
								// the uploaded content is attached separately.
								if (cObject instanceof PersonaFileObject) {
									((PersonaFileObject) cObject).setFilename (cElement.getValue ());
									((PersonaFileObject) cObject).setData (cElement.getFile ());
								}
							} else {
								EXECUTION.error ("Missing data object in scope: " + szObjectName);
							}
						}

					} catch (ValidationError cException) {
						// Validation failures are collected rather than rethrown. Every remaining
						// element is still processed, and all messages come back together.
						cElement.invalid ();// Set form element in error. Wrong input data.
						Collection cMsgs = cException.getMessages ();
						if (cMsgs != null)
							cMessages.addAll (cMsgs);
					}
				}
			}
		} else if (m_cLog.isDebugEnabled ()) {
			m_cLog.debug ("processResponseData(...): Response data list is null or empty");
		}

		if (m_cLog.isDebugEnabled ()) {
			m_cLog.debug ("processResponseData(...): Exiting method - returning " + cMessages.size () + " messages.");
		}

		return cMessages;
	}

	/**
	 * This object processes a persona list data item
	 * 
	 * @param cElement the response information from the page
	 * @param cList the persona list item to be manipulated
	 */
	private static void processList(IResponseData cElement, PersonaList cList) {

		// multiple selection applies only when no single value was sent
		boolean isMulti = (cElement.getValue () == null || cElement.getValue ().equals (""))
				&& !cList.isSingleSelection ();

		// An empty string counts the same as null here. A single-selection list always takes
		// getValue, even when that value is empty.
		if (!isMulti) {
			cList.setValue (cElement.getValue ());
		} else {
			cList.setSelected (cElement.getValues ());
		}
	}

	/**
	 * build the client information and send to rules engine
	 * 
	 * @param cRequest the service request for the current action
	 * 
	 * @return the client information
	 */
	private static Map<String, String> buildClientInfo(ICorePersonaRequest cRequest) {

		// create map to store values
		Map<String, String> cInfo = new HashMap<String, String> ();

		ObjectValidator.notNull ("cRequest", cRequest);

		// get the context object
		IRequestContext cContext = cRequest.getRequestContext ();
		ObjectValidator.notNull ("cContext", cContext);

		// get the keys
		Enumeration<String> cIds = cContext.getClientValueIds ();
		ObjectValidator.notNull ("cEnum", cIds);

		// iterate through values and add to map
		while (cIds.hasMoreElements ()) {
			String szKey = cIds.nextElement ();

			// Keys are lowercased before the rules see them. Two ids that differ only in case
			// collapse into one entry, and the later one wins.
			cInfo.put (szKey.toLowerCase (), cContext.getClientValue (szKey));
		}

		// send information back to the caller
		return cInfo;

	}
}
