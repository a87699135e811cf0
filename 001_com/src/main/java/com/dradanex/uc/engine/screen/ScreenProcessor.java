package com.dradanex.uc.engine.screen;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.common.PageKeys;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.api.step.in.IResponseData;
import com.dradanex.uc.engine.api.step.out.IMenu;
import com.dradanex.uc.engine.api.step.out.IMenuItem;
import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IStepExecution;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.io.out.StepXslt;
import com.dradanex.uc.engine.screen.data.DataObject;
import com.dradanex.uc.engine.screen.data.StructureObject;
import com.dradanex.uc.engine.screen.in.ResponseDataProcessor;
import com.dradanex.uc.engine.screen.logic.LogicProcessor;
import com.dradanex.uc.engine.screen.menu.Menu;
import com.dradanex.uc.engine.screen.menu.MenuItem;
import com.dradanex.uc.engine.screen.movement.LanguageMovement;
import com.dradanex.uc.engine.screen.movement.ScreenMovement;
import com.dradanex.uc.engine.screen.msg.MessageRepository;
import com.dradanex.uc.engine.screen.msg.UserMessages;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.SiteReader;
import com.dradanex.uc.site.api.reader.IChildUsecase;
import com.dradanex.uc.site.api.reader.IMenuElement;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.ICaseJump;
import com.dradanex.uc.site.api.reader.action.IGroupAttrs;
import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.site.api.reader.action.IScreenChoice;
import com.dradanex.uc.site.api.reader.action.IScreenData;
import com.dradanex.uc.site.api.reader.action.choice.IMustRule;
import com.dradanex.uc.site.api.reader.action.choice.IRule;
import com.dradanex.uc.wrappers.ReportWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs the processing of a Screen object and generates a ScreenObject based off the data stored
 * within the Screen object.
 *
 */
public class ScreenProcessor
{
	/** The default localization code if the user does not have an active language set. */
	private static final String DEFAULT_LANGUAGE_CODE = "en";

	/** The logger object. */
	private static final Logger m_cLog =
		LoggerFactory.getLogger( ScreenProcessor.class );

	/** The currently used XSLT step object. */
	protected final StepXslt m_cStep;

	/** The currently used Request object. */
	protected final ICorePersonaRequest m_cRequest;

	/** The currently used Response object. */
	protected final ICorePersonaResponse m_cResponse;

	/** The currently used Application Info object. */
	protected final IApplicationInfo m_cApp;

	/** The currently used site reader. */
	protected SiteReader m_cReader;

	/** The currently loaded use cases. */
	protected IUseCases m_cAllCases;

	/** The currently active UserInfo object. */
	protected final UserInfo m_cUser;

	/** The currently used response data object. */
	private final Map<String, IResponseData> m_cResponseData;

	/** The options available for the current screen. */
	protected final HashMap<String, Object> m_cOptions = new HashMap<String, Object>();

	/** The movements(choices) available for the current screen. */
	protected final LinkedList<IMovement> m_cMovements = new LinkedList<IMovement>();

	/** The data currently available on the current screen. */
	protected final LinkedList<IDataObject> m_cData = new LinkedList<IDataObject>();

	/** The currently active group attributes. */
	protected ArrayList<MergeGroupAttr> m_cGroups = new ArrayList<MergeGroupAttr>();

	/** The active users current actors (permissions). */
	protected final String[] m_aActors;

	/**
	 * Constructor for the ScreenProcessor object.
	 *
	 * @param cRequest The UC Server API request to use.
	 * @param cResponse The UC Server API response to use.
	 * @param cResponseData The response data that may have been submmitted with the last request.
	 * @throws FatalError Thrown if a required object cannot be retrieved.
	 */
	public ScreenProcessor( final ICorePersonaRequest cRequest,
							final ICorePersonaResponse cResponse,
							final Map< String, IResponseData > cResponseData )
		throws FatalError
	{
		super();

		// cResponseData is not checked. Null means nothing was submitted, and getDataObjects then
		// uses DataProcessor.
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cRequest", cRequest );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cResponse", cResponse );

		m_cRequest = cRequest;
		m_cResponse = cResponse;
		m_cResponseData = cResponseData;
		m_cUser = Session.getUser();
		// The actors are read once here; every choice, jump, menu and data lookup in this
		// processor filters with this same array.
		m_aActors = (String[]) UserStateManagement.retrieveObject(m_cUser, "engine_user_actors");
		m_cApp = cRequest.getAppInfo();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "m_cApp", m_cApp );
		m_cReader = (SiteReader) m_cApp.retrieveObject( "site.reader" );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cReader", m_cReader );
		m_cAllCases = m_cReader.getUseCases();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "m_cAllCases", m_cAllCases );

		// Retrieve the generic step object and create the XSLT object.
		IStepExecution cExecuteStep = (IStepExecution) cResponse.getStep();
		m_cStep = new StepXslt( cExecuteStep );

		// Retrieve the page key queue of the current user.
		final PageKeys cKeyQueue = (PageKeys) Session.getUser().retrieveObject( "engine_key_queue" );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cKeyQueue", cKeyQueue );

		// Link the list of valid page keys to the current step and set the step back into the response object.
		final Collection< String > cPageKeys = cKeyQueue.getPageKeys();
		// Page keys are attached before the step is set back into the response.
		m_cStep.setValidPageKeys( cPageKeys );

		// The response now holds the XSLT wrapper, so every later setter on m_cStep reaches what
		// is sent back.
		cResponse.setStep( m_cStep );
	}

	/**
	 * Create a choice code that will uniquely identify the specified choice in a usecase that may have multiple instances.
	 *
	 * @param cUseCase The active use case the choice is associated to, may be null if the choice is not obfuscated.
	 * @param szPrefix The prefix identifying the kind of choice.
	 * @param bIsObfuscated Whether the use case instance is put into the code.
	 * @param szChoice The name of the choice.
	 *
	 * @return The choice code.
	 */
	public static String createChoice( ActiveUsecase cUseCase, String szPrefix, boolean bIsObfuscated, String szChoice )
	{
		// Retrieve the choice id
		final String szChoiceId;

		// If the component is obfuscated we need to generate a choice with the
		// Ucinstance prefixed to the choice for proper comparison.
		if ( bIsObfuscated )
		{
			// The instance number keeps choices of several instances of one usecase apart, so
			// cUseCase must be non-null here. Example: prefix "CHOICE:", instance 7 and choice
			// "next" give "CHOICE:7_next".
			szChoiceId =
				szPrefix +
				cUseCase.getUcInstance() +
				"_" +
				szChoice;
		}
		else
		{
			// cUseCase is not read on this path, so null is accepted, as setLanguages passes.
			// Example: "CHOICE:" and "next" give "CHOICE:next", the same for every instance.
			szChoiceId =
				szPrefix +
				szChoice;
		}

		return szChoiceId;
	}

	/**
	 * Process the current screen and generate the screen object.
	 *
	 * @param szScreen The name of the screen to process.
	 * @param bFragment Whether the step is a fragment.
	 * @param cActive The active object to process.
	 * @throws ValidationError Thrown if an error occurs during processing.
	 */
	public void process( final String szScreen, final boolean bFragment, final ActiveUsecase cActive )
		throws ValidationError
	{
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "szScreen", szScreen );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cActive", cActive );

		// The active usecaase being processed.
		final IUseCase cCase = m_cAllCases.getUseCase( cActive.getUsecase() );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cCase", cCase );

		// The screen associated with the active usecase.
		final IScreenAction cScreen = (IScreenAction) cCase.getAction( szScreen );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cScreen", cScreen );

		// We must set this because when returning from an object like a subform that
		// switches and then returns, the primary must be correct.
		ActiveUsecase.switchTo( m_cUser, cActive );

		// The instance associated with the active usecase.
		final String szInstance = String.valueOf( cActive.getUcInstance() );

		// Process the user interface info attribute and the attribute label.
		String szLabel = lookupStrBean( cScreen.getDisplayName() );
		// Falls back to the internal screen name when there is no display bean or it resolves to
		// null.
		szLabel = szLabel != null ? szLabel : cScreen.getName();
		m_cStep.setName( szLabel );
		m_cStep.setFragment( bFragment );
		m_cStep.setInternalUseCase( cActive.getUsecase() );
		m_cStep.setInternalScreenName( cScreen.getName() );
		// The screen instance is always left empty for the top screen.
		m_cStep.setInternalScreenInstance( "" );

		// Loop through all the group keyword mapping and process each group.
		for ( final IGroupAttrs cGroup : cScreen.getGroupAttrs() )
		{
			// The top screen's groups are collected first; children processed later merge theirs
			// into this list.
			m_cGroups.add( new MergeGroupAttr( m_cRequest, m_cResponse, szInstance, cGroup ) );
		}

		final GroupMapping cMapping = new GroupMapping( cActive, cScreen );

		// Process all the various aspects of a screen object.
		processChoiceMovements( cMapping );
		processJumpMovements( cMapping );

		final IAttrBean attr = cScreen.hasMenu();
		// Menus are built only for a step that has not expired and whose menu bean resolves to
		// true. Otherwise an empty list is set, never null.
		if ( !m_cStep.isExpired() && lookupBoolBean( attr ) )
		{
			List< IMenu> cMenus = processMenus( cActive );
			m_cStep.setMenus( cMenus );
		} else {
			m_cStep.setMenus(new LinkedList<IMenu>());
		}
		List< IScreenData > data = cScreen.getFreeDataObjects(m_aActors );
		// getDataObjects may recurse into spawned children through addChild, which adds their data
		// to m_cData during the call. The child data therefore sit ahead of this screen's free
		// data, which are only appended afterwards.
		List< IDataObject > screenData = getDataObjects( new HashSet<String>(), cMapping, data );
		m_cData.addAll( screenData );

		// Retrieve the cUserMsgs for the session and put all the cUserMsgs back on the step.
		final MessageRepository cMsgs =
			(MessageRepository) m_cApp.
				retrieveObject( "message.repository" );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cMsgs", cMsgs );

		final UserMessages cUserMsgs = cMsgs.getUserMessages();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cUserMsgs", cUserMsgs );

		m_cStep.setMessages( cUserMsgs.getScreenMessages() );
		// This must stay after the data processing above, because addChild merges each spawned
		// child's groups into m_cGroups and this call reads the merged list.
		m_cStep.setGroupInfo( m_cGroups, cScreen, m_cRequest, m_cResponse );

		final String szUi = lookupStrBean( cScreen.getUiClass() );
		m_cStep.setUiClass( szUi );

		// Process the given attributes into a usable list of UiAttributes.
		final Collection< IUiInfo.IUiAttrBean > cAttrs = UiAttributes.createAttributes( cScreen.getAttributes() );
		m_cStep.setAttributes( cAttrs );

		// Set the movements and data objects on the step.
		m_cStep.setMovements( m_cMovements );
		// The lists are handed over as they are; setLanguages below adds only to m_cOptions, not
		// to them.
		m_cStep.setDisplayData( m_cData );

		// Setup the available languages.
		setLanguages();

		// Add the options to the current user in the session.
		UserStateManagement.setOptions( m_cUser, m_cOptions );

		// Set the current active language to the step.
		Locale cLanguage = (Locale) m_cUser.retrieveObject( "engine_language" );
		// With no stored language the step gets "en". setLanguages reads the raw stored value, so
		// in that case no language movement is marked current.
		cLanguage = cLanguage == null ? new Locale(DEFAULT_LANGUAGE_CODE) : cLanguage;
		m_cStep.setLocale(cLanguage);

		// We have to cast here as the final object must be from the com.dradanex.uc system, not the
		// interface.
		final ReportWrapper cModule = (ReportWrapper) m_cApp.
			retrieveObject( "reporting.module" );

		// If we have a module class we need to notify the reporting module of a new screen.
		if ( cModule != null )
		{
			// Reporting is optional; a screen hit is recorded only when a reporting module is
			// registered.
			cModule.reportScreenHit(
				m_cUser.retrieveString( "engine_user_id" ),
				m_cUser.retrieveString( "client.ip" ),
				m_cUser.retrieveString( "session.id" ),
				cActive.getUsecase(),
				cScreen.getName() );
		}

		// Always make sure we restore the current active use-case.
		ActiveUsecase.switchTo( m_cUser, cActive );
	}

	/**
	 * Set the current using active locales into the response step object.
	 */
	private void setLanguages()
	{
		// Retrieve all the available locales and create the movements.
		final Locale[] aLocales = m_cReader.getLanguages();
		final ArrayList< com.dradanex.uc.engine.api.step.out.ILanguageMovement > cMovements = new ArrayList<>( aLocales.length );
		final Locale cCurrentLocale = (Locale) m_cUser.retrieveObject( "engine_language" );

		for( final Locale cLocale : aLocales )
		{
			// Create the movement and steup the cValue attribute appropriately.
			final LanguageMovement cMovement = new LanguageMovement(
				cLocale.getLanguage(),
				cLocale.getCountry(),
				cLocale.equals( cCurrentLocale ) );

			final String szCode = createChoice( null, "LANG:", false, cMovement.getLangCode() );
			cMovement.setValue( szCode );

			cMovements.add( cMovement );

			// Place the locale in to the map.
			m_cOptions.put( szCode, cMovement );
		}

		// If there is more than one choice for languages then add the locale movements.
		if ( cMovements.size() > 1 )
		{
			// With one language or none, no language choice is offered and null is set instead of
			// a list.
			m_cStep.setLanguages( cMovements );
		}
		else
		{
			m_cStep.setLanguages( null );
		}
	}

	/**
	 * Process a specific group mapping into a screen object.
	 *
	 * @param cMapping The group mapping to process.
	 *
	 * @throws ValidationError Thrown if an error occurs during processing.
	 */
	private void process( final GroupMapping cMapping )
		throws ValidationError
	{
		// Reached only from addChild, which has already switched the active usecase to the child.
		// Only choices, jumps, data and the report hit are added; step name, menus, languages,
		// locale and messages remain those of the top screen. Each nested child adds one more
		// level of recursion through getDataObjects, addChild and this method.
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cMapping", cMapping );

		final ActiveUsecase cInstance = cMapping.getInstance();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cInstance", cInstance );

		// The screen associated with the active usecase.
		final IScreenAction cScreen = cMapping.getScreen();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cMapping", cMapping );

		// Process all the various aspects of a screen object.
		processChoiceMovements( cMapping );
		processJumpMovements( cMapping );

		final List< IScreenData > data = cScreen.getFreeDataObjects(m_aActors);
		final List< IDataObject > screenData = getDataObjects( new HashSet<String>(), cMapping, data );
		m_cData.addAll( screenData );

		// We have to cast here as the final object must be from the com.dradanex.uc system, not the
		// interface.
		final ReportWrapper cModule = (ReportWrapper) m_cApp.
			retrieveObject( "reporting.module" );

		// If we have a module class we need to notify the reporting module of a new screen.
		if ( cModule != null )
		{
			cModule.reportScreenHit(
				m_cUser.retrieveString( "engine_user_id" ),
				m_cUser.retrieveString( "client.ip" ),
				m_cUser.retrieveString( "session.id" ),
				cInstance.getUsecase(),
				cScreen.getName() );
		}
	}

	/**
	 * Incorporate the specified child and all its active parents into the screen object.
	 *
	 * @param cMapping The current group mapping being processed.
	 * @param cInfo The UI info to apply.
	 * @param szChildId The name of the child being added.
	 *
	 *
	 * @throws ValidationError Thrown if an error occurs during processing.
	 */
	protected void addChild( final GroupMapping cMapping,
							 final IReaderUiInfo cInfo, final String szChildId)
		throws ValidationError, FileFormatError
	{
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cMapping", cMapping );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "szChildId", szChildId );

		// The active usecase and the children (if any) it has spawned off.
		final ActiveUsecase cParent = cMapping.getInstance();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cParent", cParent );

		// The active usecase being processed.
		final IUseCase cParentCase = m_cAllCases.getUseCase( cParent.getUsecase() );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cParentCase", cParentCase );

		// Retrieve the set for the requested usecase, if there is no set we are done processing.
		final Set< Integer > cChildren = cParent.childrenFor( szChildId );
		if ( cChildren != null )
		{
			// Loop through all the children and retrieve the associated use cases.
			for( final Integer cId : cChildren )
			{
				// The current child being processed.
				final ActiveUsecase cCurrent = ActiveUsecase.getUseCase( cId );

				// If the associated child is active create the step for the object.
				if ( !cCurrent.isPaused() )
				{
					// Get the object instance for the child in question.
					final IUseCase cCase = m_cAllCases.getUseCase( cCurrent.getUsecase() );
					com.dradanex.uc.common.validator.ObjectValidator.notNull( "cCase", cCase );
					final IChildUsecase cChildInfo = cParentCase.getChild( szChildId );
					com.dradanex.uc.common.validator.ObjectValidator.notNull( "cChildInfo", cChildInfo );

					// The screen associated with the active usecase.
					final IScreenAction cScreen = (IScreenAction) cCase.getAction( cCurrent.getScreen() );

					// Switching before the mapping is built makes the child the active usecase
					// while its elements are processed. The parent is restored after the loop,
					// also when there are no children or all are paused.
					ActiveUsecase.switchTo( m_cUser, cCurrent );

					// Map the out the groups for the current ActiveUsecase and process the child in question.
					// We have to pass in the current UI info as we may have multiple spawns within the same
					// group and must have that information straightened out here.
					final GroupMapping cNewMapping =
						new GroupMapping( cChildInfo.getUiMode(), cCurrent, cScreen, cInfo.getGroups() );

					// Retrieve the current ui groups and merge the new groups into the group list.
					m_cGroups = cNewMapping.mergeGroups( m_cRequest, m_cResponse, m_cGroups, cScreen );

					// After the object is created, recursively call into the method for the parent to add internal
					// children.
					process( cNewMapping );
				}
			}
		}

		// Always restore the currently active usecase
		ActiveUsecase.switchTo( m_cUser, cParent );
	}

	/**
	 * Given an IScreenChoice retrieve the set of all the required data objects
	 * for the choice.
	 *
	 * @param cChoice The IScreenChoice to process to find all the required screen
	 * 		elements for the choice.
	 *
	 * @return The set of all the required elements for the screen.
	 */
	private HashSet< String > getRequired( final IScreenChoice cChoice )
	{
		// The union of the element names of every MUST rule. Other rule types add nothing, and a
		// choice without MUST rules gives an empty set.
		final HashSet< String > cRequired = new HashSet< String >();

		// Loop through all the various rules and see if they are a must rule.
		for( final IRule cRule : cChoice.getRules() )
		{
			if ( cRule.getType() == IRule.MUST )
			{
				cRequired.addAll( ((IMustRule) cRule).getElements().keySet() );
			}
		}

		return cRequired;
	}

	/**
	 * Process all the available movements in the choice section of a screen.
	 *
	 * @param cMapping The group mapping being processed.
	 *
	 * @throws ValidationError Thrown if an error occurs processing the movements.
	 */
	protected void processChoiceMovements( final GroupMapping cMapping )
		throws ValidationError
	{
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cMapping", cMapping );

		// The screen being processed.
		final IScreenAction cScreen = cMapping.getScreen();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cScreen", cScreen );

		// Retrieve the currently active usecase instance and the associated screen.
		final ActiveUsecase cInstance = cMapping.getInstance();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cInstance", cInstance );

		// Loop through all the choice elements and add them to the list of movements.
		final List< IScreenChoice > cChoices = cScreen.getChoices(m_aActors);
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cChoices", cChoices );
		for( final IScreenChoice cChoice : cChoices )
		{
			// Determine all the required elements for the choice.
			final HashSet< String > cRequired = getRequired( cChoice );

			// Create the list of downstream data objects.
			final List< IDataObject > cDataObjects = getDataObjects(
				cRequired,
				cMapping,
				cScreen.getDataObjects(m_aActors, cChoice.getName() ) );

			final String szCode = createChoice( cInstance, "CHOICE:", cChoice.isObfuscated(), cChoice.getName() );

			// Retrieve the javascript API calls associated with the current processing.
			final Set< String > cActions = LogicProcessor.getLogicArray(
				cChoice.getName(), IScreenAction.LOGIC_TYPE_ELEMENT, cScreen, m_cRequest, m_cResponse );

			// Create the movement object.
			final ScreenMovement cMovement = new ScreenMovement( false /* bIsJump */ );
			cMovement.setUsecase( cInstance.getUsecase() );
			cMovement.setUcInstance( cInstance.getUcInstance() );
			cMovement.setCode( cChoice.getName() );
			cMovement.setI18nId( cChoice.getName() ); // Note: name is always used for the I18nId field
			cMovement.setObfuscated( cChoice.isObfuscated() );
			cMovement.setName( cChoice.getDisplayName() );
			cMovement.setUiInfo( cMapping.mutate( cChoice.getUiInfo() ) );
			cMovement.setDisplay( cChoice.isDisplay() );
			cMovement.setValue( szCode ); // The code sent back if the choice is taken.
			cMovement.setActions( cActions );
			cMovement.setDataObjects( cDataObjects );
			m_cMovements.add( cMovement );

			// Place the movement in to the map.
			m_cOptions.put( szCode, cChoice );
		}
	}

	/**
	 * Process all the jumps of the use case available to the current actors into movements.
	 *
	 * @param cMapping The group mapping being processed.
	 */
	protected void processJumpMovements( final GroupMapping cMapping )
	{
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cMapping", cMapping );

		// Retrieve the current jumps.
		final ActiveUsecase cInstance = cMapping.getInstance();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cInstance", cInstance );

		final IUseCase cCase = m_cAllCases.getUseCase( cInstance.getUsecase() );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cUseCase", cCase );

		// Loop through all the jumps we have.
		final List< ICaseJump > cJumps = cCase.getJumps(m_aActors);
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cJumps", cJumps );

		// Jumps come from the usecase rather than the screen, but their logic actions are looked
		// up on the mapping's screen. Jump codes always include the instance, e.g. "JUMP:7_home".
		for( final ICaseJump cJump : cJumps )
		{
			// Setup all the rules for the screen jump.
			// All jumps must be identifiable with a prefix choice as well.
			final Set< String > cActions = LogicProcessor.getLogicArray(
				cJump.getID(), IScreenAction.LOGIC_TYPE_ELEMENT, cMapping.getScreen(), m_cRequest, m_cResponse );

			// Create a unique choice for the current jump.
			final String szCode = createChoice(
				cInstance, "JUMP:", true /* bIsObfuscating */,
				cJump.getID() );

			// Setup this movement object.
			final ScreenMovement cMovement = new ScreenMovement( true /* bIsJump */ );
			cMovement.setUsecase( cInstance.getUsecase() );
			cMovement.setUcInstance( cInstance.getUcInstance() );
			cMovement.setCode( cJump.getID());
			cMovement.setI18nId( cJump.getID() ); // Note: name is always used for the I18nId field
			cMovement.setActions( cActions );
			cMovement.setName( cJump.getLabel() );
			cMovement.setValue( szCode );
			// Jumps carry no data objects; null is set rather than an empty list.
			cMovement.setDataObjects( null );

			// Mutate the UI information for the choice.
			cMovement.setUiInfo( cMapping.mutate( cJump.getUiInfo() ) );
			m_cMovements.add( cMovement );

			// Place the option in to the map for future disamiguation.
			m_cOptions.put( szCode, cJump );
		}
	}

	/**
	 * Process all the available menus and their respective menu items and add them to the screen object
	 * made available.
	 *
	 * @param cActive The active use case model to help us determine what choices are impacted by what
	 * 		elements.
	 *
	 * @throws FileFormatError Thrown if any errors occur during the invocation.
	 */
	protected List< IMenu> processMenus( final ActiveUsecase cActive )
		throws FileFormatError
	{
		// Returns an empty list, never null, when the actors have no main menus.
		final ArrayList< IMenu> cMenus = new ArrayList< IMenu>();

		// Take all the main menu action items and process the items into the container.
		// We need to process them all.
		final String[] aMenuKeys = m_cAllCases.getMainMenus(m_aActors);
		if ( aMenuKeys != null && aMenuKeys.length > 0 )
		{
			// Retrieve the current UI menus active elements.
			final IUseCase cCase = m_cAllCases.getUseCase( cActive.getUsecase() );
			com.dradanex.uc.common.validator.ObjectValidator.notNull( "cCase", cCase );
			final Set< String > cActiveElements = cCase.activeMenuElements();

			// Loop through all the main menus and generate the appropriate screen objects.
			for( final String szMenuKey : aMenuKeys )
			{
				final Menu cMenu = new Menu( szMenuKey );
				cMenu.setItems( processMenuItems( szMenuKey, cActiveElements ) );
				cMenus.add( cMenu );
			}
		}

		return cMenus;
	}

	/**
	 * Get the first menu item in the list (sorted by order).
	 *
	 * @param cMenu The menu object to retrieve the sorted first items for.
	 *
	 * @return The IMenuItem object that is sorted first, this determines the link used
	 * 		for the menu object in the head.
	 */
	private IMenuItem getFirstMenu( final Menu cMenu )
	{
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cMenu", cMenu );

		final List< IMenuItem> cItems = cMenu.getItems();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cItems", cItems );

		// The lowest order wins and ties keep the earlier item, since the comparison is strict.
		// Items without UI info are taken only while nothing is chosen yet; a later item with UI
		// info replaces them. Example: orders none, 5, 3, 3 choose the third item. An empty list
		// returns null.
		int nOrder = Integer.MAX_VALUE;
		IMenuItem cFirst = null;

		// Loop through all the items and find the item with the lowest order.
		for( int n = 0; n < cItems.size(); n++ )
		{
			final IMenuItem cItem = cItems.get( n );


			final IUiInfo cInfo = cItem.getUiInfo();

			// If the current item has a UI info with an order lower than
			// the lowest found so far we use the new item.
			if ( cInfo != null && nOrder > cInfo.getOrder() )
			{
				cFirst = cItem;
				nOrder = cInfo.getOrder();
			}

			// If no item has been chosen yet, fall back to the current one.
			else if ( cFirst == null )
			{
				cFirst = cItem;
			}
		}

		return cFirst;
	}

	/**
	 * Process all the items for a particular menu into screen objects.
	 *
	 * @param szMenuKey The key used to identify a given menu.
	 * @param cActive The set of active menu items, used to determine if each menu item is enabled or disabled.
	 *
	 * @throws FileFormatError Thrown if any errors occur during the invocation.
	 */
	protected List< IMenuItem> processMenuItems( final String szMenuKey, final Set< String > cActive )
		throws FileFormatError
	{
		// The menu items built for the screen object.
		final List< IMenuItem> cItems = new ArrayList< IMenuItem>();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "szMenuName", szMenuKey );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cActive", cActive );

		// Retrieve all the menu elements from the reader and process them into the appropriate elements of
		// the screen object.
		final List< IMenuElement > cElements = m_cAllCases.getMenu(szMenuKey, m_aActors);
		if ( cElements != null )
		{
			// Loop through all the elements and process them.
			for( final IMenuElement cElement : cElements )
			{
				final MenuItem cItem = new com.dradanex.uc.engine.screen.menu.MenuItem();

				// Place the new options and values.
				final String szCode = cElement.getCode();
				final String szValue = "MENU:" + szCode;

				// Set various attributes for the menu item.
				cItem.setUsecase( ActiveUsecase.activeInstance().getUsecase() );
				cItem.setUcInstance( ActiveUsecase.primaryUc(m_cUser ) );
				cItem.setCode( szCode );
				cItem.setI18nId(szCode); // Note: name is always used for the I18nId field
				cItem.setName( cElement.getText() );
				cItem.setDataObjects( null );
				cItem.setObfuscated( cElement.isObfuscated() );

				// Add the UI information for the current item.
				cItem.setUiInfo( null, cElement.getAttributes(), cElement.getOrder(), cElement.getSection(),
					cElement.getType(), cElement.getStyle() );

				// Based off the type, setup the appropriate information for the menu choice.
				switch( cElement.getTargetType() )
				{
					// Use case target.
					case IMenuElement.TARGET_USECASE:
						cItem.setValue( szValue );
						cItem.setTargetType( IMenuItem.TARGET_USECASE );
						break;

					// Link target.
					case IMenuElement.TARGET_URL:
						cItem.setValue( cElement.getTarget() );
						cItem.setTargetType( IMenuItem.TARGET_URL );
						break;

					// Sub menu target.
					case IMenuElement.TARGET_SUBMENU:
						// The value starts as "MENU:" plus the code and is replaced below by the
						// value of the submenu's first item, so selecting the submenu entry acts
						// like its first item. An empty submenu keeps this value. Nested submenus
						// are resolved first by the recursive call, so a leaf value can rise
						// through several levels.
						cItem.setValue( szValue );
						cItem.setTargetType( IMenuItem.TARGET_SUBMENU );

						// Determine the first element as this will be used as the menu leading
						// link.
						final Menu cMenu = new Menu( cElement.getTarget() );
						cMenu.setItems( processMenuItems( cElement.getTarget(), cActive ) );
						final IMenuItem cFirstItem = getFirstMenu( cMenu );
						if ( cFirstItem != null )
						{
							cItem.setValue( cFirstItem.getValue() );
						}

						// Set the current submenu of menu items.
						final ArrayList< IMenu > cMenus = new ArrayList< IMenu >( 1 );
						cMenus.add( cMenu );
						cItem.setSubMenus( cMenus );
						break;

					// Invalid menu type, throw a fatal error stating so.
					default:
						// Any other target type ends processing with a FatalError.
						FatalError.throwError( m_cLog, "processMenuItems(...)", "Invalid menu type found." );
						break;
				}

				// Determine if the menu item is enabled or not based off of if the element or item
				// is listed as active in the case.
				cItem.setActive( cActive.contains(szCode ) );

				// Add the current item to the item list.
				cItems.add( cItem );

				// Place the param key/value pair in the map of available options.
				if ( !m_cOptions.containsKey( szValue ) )
				{
					// Unlike choices and jumps, the first element registered under a menu value
					// wins; the same code in a later menu or submenu keeps the earlier element.
					// For URL targets the key is still "MENU:" plus the code, although the item's
					// value is the raw target.
					m_cOptions.put( szValue, cElement );
				}
			}
		}

		return cItems;
	}

	/**
	 * Walk a DataObject setting all the child objects as required. This is to ensure
	 * that if we are a structure that is dependent on any of the fields that all those
	 * fields are identified as required if we are.
	 *
	 * @param cData The structure whose children are set as required.
	 */
	private static void setRequired( final StructureObject cData )
	{
		// Start looping through all the elements of the current structure
		// and set all the data as required and then recurring.
		// We are assuming structures are not cyclic but that they will
		// terminate at some point with field objects.
		for( final IDataObject cChild : cData.getChildren() )
		{
			( (DataObject) cChild ).setRequired( true );
			// Children are cast to DataObject, and nested structures are descended into, so the
			// flag reaches every level.
			if ( ( (DataObject) cChild ).getType() == IDataObject.TYPE_STRUCTURE )
			{
				setRequired( (StructureObject) cChild );
			}
		}
	}

	/**
	 * Process all the downstream data into data objects that will be available for this screen.
	 *
	 * @param cRequired The set of all the required elements for the action.
	 * @param cMapping The current group mapping being processed.
	 * @param cData The list of the current IScreenData objects that need to be data mapped.
	 *
	 * @return A list of processed data objects that have been populated from the current data repository.
	 * @throws DatabaseError Thrown if there is a failure to process the data objects.
	 */
	protected List< IDataObject > getDataObjects( final HashSet< String > cRequired,
												  final GroupMapping cMapping, final List< IScreenData > cData )
		throws DatabaseError, ValidationError
	{
		// The final list of downstream data objects.
		final List< IDataObject > cDataList = new ArrayList< IDataObject >();

		// Setup the mapping object for the current active downstream data objects.
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cMapping", cMapping );
		final DataRepositoryLocker cLocker =
			(DataRepositoryLocker) m_cApp.
				retrieveObject( "data.repository.locker" );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cLocker", cLocker );

		final ActiveUsecase cInstance = cMapping.getInstance();
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cInstance", cInstance );

		// Retrieve the current active use case and verify it is valid.
		final IUseCase cCase = m_cAllCases.getUseCase( cInstance.getUsecase() );
		com.dradanex.uc.common.validator.ObjectValidator.notNull( "cCase", cCase );

		// If there are actually any data objects to process.
		if ( cData != null )
		{
			// Loop through all the current data objects and retrieve the required information for processing.
			for( final IScreenData cDataItem : cData )
			{
				// The name of the data object from the current active usecase.
				final String szName = cDataItem.getName();

				// Retrieve the data object from the current data repository.
				final BaseObject cBase = cLocker.getData( m_cUser, cInstance.getUsecase(), szName );

				// If the data was not found in the repository, it is an active child object
				// that needs to be recursively processed
				DataObject cDataObject = null;
				// A name with no entry in the data repository is taken to be a child usecase id.
				// addChild appends that child's movements and data straight to m_cMovements and
				// m_cData, so they never appear in the list returned here, not even when this call
				// builds the data objects of a choice.
				if ( cBase == null )
				{
					addChild( cMapping, cMapping.mutate( cDataItem.getUiInfo() ), szName );
				}
				else
				{
					// With no submitted response data the object is built from the repository
					// alone; otherwise ResponseDataProcessor also receives the submitted values.
					if (m_cResponseData == null)
					{
						cDataObject = DataProcessor.process( cMapping.getScreen(), cMapping.getInstance(), cBase );
					}
					else
					{
						cDataObject = ResponseDataProcessor.process(
							cMapping.getScreen(), cMapping.getInstance(), cBase,
							m_cResponseData, m_cRequest, m_cResponse );
					}
					com.dradanex.uc.common.validator.ObjectValidator.notNull( "cDataObject", cDataObject );

					// Setup the various downstream properties for the data.
					final Set< String > cActions =
						LogicProcessor.getLogicArray( szName, IScreenAction.LOGIC_TYPE_OBJECT, cMapping.getScreen(), m_cRequest, m_cResponse );

					cDataObject.setActions( cActions );
					cDataObject.setUiInfo( cMapping.mutate( cDataItem.getUiInfo() ) );
					// Required if the screen data flags it or a MUST rule of the choice names it.
					// For free data the set is empty, so only the flag counts.
					cDataObject.setRequired( cDataItem.isRequired() || cRequired.contains(szName ) );

					// also make sure that if required is true below this one we set required to be true
					if (cDataObject.isRequired() && cDataObject.getType() == IDataObject.TYPE_STRUCTURE)
					{
						// Every field inside a required structure is marked required as well.
						setRequired((StructureObject) cDataObject);
					}
					cDataObject.setDisplayed( cDataItem.isDisplayed() );

					// Add the data object to the list of cDataList.
					cDataList.add( cDataObject );
				}
			}
		}

		return cDataList;
	}

	/**
	 * Lookup the IAttrBean and return the correct string value from the data repository.
	 *
	 * @param cBean The attribute to look up.
	 *
	 * @return The string value from the IAttrBean.
	 * @throws FatalError Thrown if the lookup cannot be preformed for the given IAttrBean.
	 */
	private String lookupStrBean( final IAttrBean cBean )
		throws FatalError
	{
		// A null bean gives null, which process replaces with the screen name. A static bean
		// returns its value literally; otherwise the value is a data name looked up in the bean's
		// usecase and that object's string value is returned.
		String szValue = null;

		// If there is a bean to process.
		if ( cBean != null )
		{
			szValue = cBean.getValue();

			// Only run if we are not a static bean.
			if ( !cBean.isStatic() )
			{
				// Retrieve the repository and makes sure it is valid.
				final DataRepositoryLocker cLocker =
					(DataRepositoryLocker) m_cApp.retrieveObject(
						"data.repository.locker" );
				com.dradanex.uc.common.validator.ObjectValidator.notNull( "cLocker", cLocker );

				// Retrieve the data for the current bean entry and determine the string value
				// to return.
				final String szUseCase = cBean.getUseCase();
				final BaseObject cData =
					cLocker.getData(m_cUser, szUseCase, szValue );

				// Since this bean does not allow for child we can assume it is an base object.
				com.dradanex.uc.common.validator.ObjectValidator.notNull( "cData", cData );
				szValue = cData.getStringValue();
			}
		}

		return szValue;
	}

	/**
	 * Lookup the IAttrBean and return the correct boolean value from the data repository.
	 *
	 * @param cBean The attribute to look up.
	 *
	 * @return The boolean value from the IAttrBean.
	 * @throws FatalError Thrown if the lookup cannot be preformed for the given IAttrBean.
	 */
	private boolean lookupBoolBean( final IAttrBean cBean )
		throws FatalError
	{
		// A null bean yields "" and so false. Only "true" in any letter case counts as true; "yes"
		// or "1" give false.
		String szValue = "";

		// If there is a bean to process.
		if ( cBean != null )
		{
			szValue = cBean.getValue();

			// Only run if we are not a static bean.
			if ( !cBean.isStatic() )
			{
				// Retrieve the repository and makes sure it is valid.
				final DataRepositoryLocker cLocker =
					(DataRepositoryLocker) m_cApp.retrieveObject(
						"data.repository.locker" );
				com.dradanex.uc.common.validator.ObjectValidator.notNull( "cLocker", cLocker );

				// Retrieve the data for the current bean entry and determine the string value
				// to return.
				final String szUseCase = cBean.getUseCase();
				final BaseObject cData =
					cLocker.getData(m_cUser, szUseCase, szValue );

				// Since this bean does not allow for child we can assume it is an base object.
				com.dradanex.uc.common.validator.ObjectValidator.notNull( "cData", cData );
				szValue = cData.getStringValue();
			}
		}

		return szValue.equalsIgnoreCase( "true" );
	}
}
