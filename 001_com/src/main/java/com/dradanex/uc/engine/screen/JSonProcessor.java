/*
 * Builds the JSON step for one screen of an active use case. The constructor wraps the response's
 * current step in a StepJson of the requested type and puts it back on the response, and
 * process(String, ActiveUsecase) then fills it. Each screen data name is looked up in the
 * repository locker: names with stored data become data objects, and names without it are treated
 * as child use case slots, whose unpaused instances are walked through addChild and the private
 * process into the same shared data list. Choices and case jumps become movements, and each
 * movement's value key is mapped to its source definition in an options map saved to the user's
 * state.
 */
package com.dradanex.uc.engine.screen;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IStepExecution;
import com.dradanex.uc.engine.api.step.out.IStepJson;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.io.out.StepJson;
import com.dradanex.uc.engine.screen.data.DataObject;
import com.dradanex.uc.engine.screen.logic.LogicProcessor;
import com.dradanex.uc.engine.screen.movement.ScreenMovement;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.SiteReader;
import com.dradanex.uc.site.api.reader.IChildUsecase;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.api.reader.action.ICaseJump;
import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.site.api.reader.action.IScreenChoice;
import com.dradanex.uc.site.api.reader.action.IScreenData;
import com.dradanex.uc.wrappers.ReportWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class JSonProcessor {
    
    protected final ICorePersonaRequest m_cRequest;
    protected final ICorePersonaResponse m_cResponse;
    protected final IApplicationInfo m_cApp;
    protected final UserInfo m_cUser;
    /**
     * Actor names read from the user's state under "engine_user_actors"; passed to every lookup of
     * free data objects, choice data objects, choices and jumps.
     */
    protected final String[] m_aActors;
    protected final StepJson m_cStep;
    protected IUseCases m_cAllCases;
    /**
     * Holds the data objects of the top screen and of every child instance reached through
     * addChild; handed to the step near the end of the public process.
     */
    protected final LinkedList<IDataObject> m_cData = new LinkedList<>();
    /**
     * Maps each movement's value string (built by createChoice) to the IScreenChoice or ICaseJump
     * it came from; a repeated key replaces the earlier entry.
     */
    protected final HashMap<String, Object> m_cOptions = new HashMap<>();
    protected final LinkedList<IMovement> m_cMovements = new LinkedList<>();
    
    /**
     * Loads the user, actors, app info and the site reader's use cases, then replaces the
     * response's step with a StepJson wrapping it, so later setters on m_cStep change the step the
     * response carries.
     */
    public JSonProcessor(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse, IStepJson.JsonType cType) throws FatalError {
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);
        ObjectValidator.notNull("cType", cType);
        
        m_cRequest = cRequest;
        m_cResponse = cResponse;
        
        m_cUser = Session.getUser();
        
        m_aActors = (String[]) UserStateManagement.retrieveObject(m_cUser, "engine_user_actors");
        
        m_cApp = m_cRequest.getAppInfo();
        ObjectValidator.notNull("m_cApp", m_cApp);
        
        SiteReader cReader = (SiteReader) m_cApp.retrieveObject("site.reader");
        ObjectValidator.notNull("cReader", cReader);;

        m_cAllCases = cReader.getUseCases();
        ObjectValidator.notNull("m_cAllCases", m_cAllCases);
        
        // The response's current step must be an IStepExecution, or the cast throws
        // ClassCastException.
        IStepExecution cStep = (IStepExecution) cResponse.getStep();
        m_cStep = new StepJson(cStep);
        m_cStep.setJsonType(cType);
        m_cResponse.setStep(m_cStep);
    }    
    
    public void process(String szScreen, ActiveUsecase cActive) throws ValidationError {
        ObjectValidator.notNull("szScreen", szScreen);
        ObjectValidator.notNull("cActive", cActive);
        
        IUseCase cCase = m_cAllCases.getUseCase(cActive.getUsecase());
        ObjectValidator.notNull("cCase", cCase);
        
        IScreenAction cScreen = (IScreenAction) cCase.getAction(szScreen);
        ObjectValidator.notNull("cScreen", cScreen);
        
        m_cStep.setInternalUseCase(cActive.getUsecase());
        m_cStep.setInternalScreenName(cScreen.getName());
        m_cStep.setInternalScreenInstance("");
        
        // The root mapping is built from the instance and screen only; child mappings made in
        // addChild also carry a UI mode and groups.
        GroupMapping cMapping = new GroupMapping(cActive, cScreen);
        // getDataObjects can recurse into child instances through addChild, so m_cData may already
        // hold child data before the screen's own items are added here.
        List<IDataObject> cDataObjects = getDataObjects(cMapping, cScreen.getFreeDataObjects(m_aActors));
        m_cData.addAll(cDataObjects);
        
        Collection cAttrs = UiAttributes.createAttributes(cScreen.getAttributes());
        m_cStep.setAttributes(cAttrs);
                
        // Choices are processed before jumps, so in m_cMovements every choice movement comes
        // before every jump movement.
        processChoiceMovements(cMapping);
        processJumpMovements(cMapping);
        
        m_cStep.setMovements(m_cMovements);
        m_cStep.setData(m_cData);
        // Options are saved only after both movement passes have filled m_cOptions.
        UserStateManagement.setOptions(m_cUser, m_cOptions);
        
        // Reporting is optional: if no "reporting.module" object is registered, no screen hit is
        // recorded.
        ReportWrapper cReport = (ReportWrapper) m_cApp.retrieveObject("reporting.module");
        if (cReport != null) {
            cReport.reportScreenHit(
                m_cUser.retrieveString("engine_user_id"),
                m_cUser.retrieveString("client.ip"),
                m_cUser.retrieveString("session.id"),
                cActive.getUsecase(),
                cScreen.getName()
            );
        }
        
    }

    /**
     * Handles one child instance. Unlike the public process, it adds only data objects to the
     * shared list and reports the hit; step attributes, movements and options are left alone. It
     * can recurse again through getDataObjects and addChild.
     */
    private void process(GroupMapping cParent) throws ValidationError {
        ObjectValidator.notNull("cMapping", cParent);
        
        ActiveUsecase cActive = cParent.getInstance();
        ObjectValidator.notNull("cInstance", cActive);
        
        IScreenAction cScreen = cParent.getScreen();
        ObjectValidator.notNull("cMapping", cParent);
        
        List<IDataObject> cDataObjects = getDataObjects(cParent, cScreen.getFreeDataObjects(m_aActors));
        m_cData.addAll(cDataObjects);
        
        ReportWrapper cReport = (ReportWrapper) m_cApp.retrieveObject("reporting.module");
        if (cReport != null) {
            cReport.reportScreenHit(
                m_cUser.retrieveString("engine_user_id"),
                m_cUser.retrieveString("client.ip"),
                m_cUser.retrieveString("session.id"),
                cActive.getUsecase(),
                cScreen.getName()
            );
        }

    }
        
    /**
     * Processes each child instance that the parent instance registers under szChildId, adding its
     * screen data to m_cData. It is called from getDataObjects for a data name that has no stored
     * data.
     */
    protected void addChild(GroupMapping cMapping, IReaderUiInfo cGroups, String szChildId) throws FileFormatError, ValidationError {
        ObjectValidator.notNull("cMapping", cMapping);
        ObjectValidator.notNull("szChildId", szChildId);
              
        ActiveUsecase cParent = cMapping.getInstance();
        ObjectValidator.notNull("cParent", cParent);
        
        IUseCase cParentCase = m_cAllCases.getUseCase(cParent.getUsecase());
        ObjectValidator.notNull("cParentCase", cParentCase);
        
        // A null set means the parent has no instances for this id, so nothing is added.
        Set<Integer> cAllInstances = cParent.childrenFor(szChildId);
        
        if (cAllInstances != null) {
            for (Integer iChild : cAllInstances) {
                ActiveUsecase cChild = ActiveUsecase.getUseCase(iChild);
                // Paused child instances contribute no data and no screen hit.
                if (!cChild.isPaused()) {
                    IUseCase cCase = m_cAllCases.getUseCase(cChild.getUsecase());
                    ObjectValidator.notNull("cCase", cCase);
                    
                    IChildUsecase cChildInfo = cParentCase.getChild(szChildId);
                    ObjectValidator.notNull("cChildInfo", cChildInfo);
                    
                    // The child's own current screen decides what is rendered, not the parent's
                    // screen.
                    IScreenAction cScreen = (IScreenAction) cCase.getAction(cChild.getScreen());
                    
                    GroupMapping cChildMapping = new GroupMapping(cChildInfo.getUiMode(), cChild, cScreen, cGroups.getGroups());
                    process(cChildMapping);
                }
            }
        }        
    }
    
    /**
     * Builds DataObjects for the screen data items that have stored data and returns them; items
     * without stored data are expanded as child slots into m_cData instead of the returned list. A
     * null cAllData gives an empty list.
     */
    protected List<IDataObject> getDataObjects(GroupMapping cMapping, List<IScreenData> cAllData) throws DatabaseError, ValidationError {
        List<IDataObject> cDataObjects = new ArrayList<>();
        
        ObjectValidator.notNull("cMapping", cMapping);
        
        DataRepositoryLocker cLocker = (DataRepositoryLocker) m_cApp.retrieveObject("data.repository.locker");
        ObjectValidator.notNull("cLocker", cLocker);
        
        ActiveUsecase cInstance = cMapping.getInstance();
        ObjectValidator.notNull("cInstance", cInstance);
        ObjectValidator.notNull("cCase", m_cAllCases.getUseCase(cInstance.getUsecase()));
        
        if (cAllData != null) {
            for (IScreenData cData : cAllData) {
                final String szName = cData.getName();
                BaseObject cDBData = cLocker.getData(m_cUser, cInstance.getUsecase(), szName);
                DataObject cScreenData = null;
                
                // Example: for a data item "address" with no stored value, addChild(cMapping, ...,
                // "address") runs and the loop adds nothing to cDataObjects for that item.
                if (cDBData == null) {
                    IReaderUiInfo cChild = cMapping.mutate(cData.getUiInfo());
                    addChild(cMapping, cChild, szName);
                } else {
                    cScreenData = DataProcessor.process(cMapping.getScreen(), cMapping.getInstance(), cDBData);
                    ObjectValidator.notNull("cDataObject", cScreenData);

                    // Attaches the object-level logic actions computed for this data name on the
                    // current screen.
                    cScreenData.setActions(LogicProcessor.getLogicArray(szName, IScreenAction.LOGIC_TYPE_OBJECT, cMapping.getScreen(), m_cRequest, m_cResponse));
                    
                    // UI info is attached only when the step's JSON type is OBJECT; other types
                    // leave it unset.
                    if (m_cStep.getJsonType() == IStepJson.JsonType.OBJECT) {
                        cScreenData.setUiInfo(cMapping.mutate(cData.getUiInfo()));                    
                    }                       
                    cDataObjects.add(cScreenData);
                }
                                               
            }
        }

        return cDataObjects;
    }

    /**
     * For each choice available to the actors, builds a movement created with false, carrying that
     * choice's data objects, display flag, logic actions and a value key, and registers the key in
     * m_cOptions.
     */
    protected void processChoiceMovements(GroupMapping cMapping) throws ValidationError {
        ObjectValidator.notNull("cMapping", cMapping);
        
        IScreenAction cScreen = cMapping.getScreen();
        ObjectValidator.notNull("cScreen", cScreen);
        
        ActiveUsecase cActive = cMapping.getInstance();
        ObjectValidator.notNull("cInstance", cActive);
        
        List<IScreenChoice> cChoices = cScreen.getChoices(m_aActors);
        ObjectValidator.notNull("cChoices", cChoices);
        
        for (IScreenChoice cChoice : cChoices) {
            List<IScreenData> cAllData = cScreen.getDataObjects(m_aActors, cChoice.getName());
            // This call can also reach addChild, so child data for a choice goes to m_cData while
            // the movement keeps only items that have stored data.
            List<IDataObject> cDataObjects = getDataObjects(cMapping, cAllData);
            
            final String szChoiceName = createChoice(cActive, "CHOICE:", cChoice.isObfuscated(), cChoice.getName());
            
            Set<String> cActions = LogicProcessor.getLogicArray(cChoice.getName(), IScreenAction.LOGIC_TYPE_ELEMENT, cScreen, m_cRequest, m_cResponse);
            
            ScreenMovement cMovement = new ScreenMovement(false);
            cMovement.setUsecase(cActive.getUsecase());
            cMovement.setUcInstance(cActive.getUcInstance());
            cMovement.setCode(cChoice.getName());
            cMovement.setI18nId(cChoice.getName());
            cMovement.setObfuscated(cChoice.isObfuscated());
            cMovement.setName(cChoice.getDisplayName());

            
            IReaderUiInfo cChildMapping = cMapping.mutate(cChoice.getUiInfo());
            cMovement.setUiInfo(cChildMapping);
            
            cMovement.setDisplay(cChoice.isDisplay());
            cMovement.setValue(szChoiceName);
            cMovement.setActions(cActions);
            cMovement.setDataObjects(cDataObjects);
            
            m_cMovements.add(cMovement);
            m_cOptions.put(szChoiceName, cChoice);
        }
        
    }
    
    /**
     * Jumps come from the use case rather than the screen, so this code offers the same jump list
     * on any screen of the case. Each jump becomes a movement created with true and no data
     * objects.
     */
    protected void processJumpMovements(GroupMapping cMapping) {
        ObjectValidator.notNull("cMapping", cMapping);
        
        ActiveUsecase cActive = cMapping.getInstance();
        ObjectValidator.notNull("cInstance", cActive);
        
        IUseCase cCase = m_cAllCases.getUseCase(cActive.getUsecase());
        ObjectValidator.notNull("cUseCase", cCase);
        
        List<ICaseJump> cJumps = cCase.getJumps(m_aActors);
        ObjectValidator.notNull("cJumps", cJumps);

        for (ICaseJump cJump : cJumps) {
            Set<String> cActions = LogicProcessor.getLogicArray(cJump.getID(), IScreenAction.LOGIC_TYPE_ELEMENT, cMapping.getScreen(), m_cRequest, m_cResponse);
            
            // The flag is always true here, so jump keys always contain the instance number, e.g.
            // "JUMP:7_back".
            final String szChoiceName = createChoice(cActive, "JUMP:", true, cJump.getID());
            
            ScreenMovement cMovement = new ScreenMovement(true);
            cMovement.setUsecase(cActive.getUsecase());
            cMovement.setUcInstance(cActive.getUcInstance());
            cMovement.setCode(cJump.getID());
            cMovement.setI18nId(cJump.getID());
            cMovement.setActions(cActions);
            cMovement.setName(cJump.getLabel());
            cMovement.setValue(szChoiceName);
            cMovement.setDataObjects(null);
            
            IReaderUiInfo cChildMapping = cMapping.mutate(cJump.getUiInfo());
            cMovement.setUiInfo(cChildMapping);
            
            m_cMovements.add(cMovement);
            m_cOptions.put(szChoiceName, cJump);
        }
    }    
    
    /**
     * Example with prefix "CHOICE:", instance 7 and name "next": flag true gives "CHOICE:7_next",
     * and flag false gives "CHOICE:next", which is the same for every instance of the case.
     */
    public static String createChoice(ActiveUsecase cActive, String prefix, boolean obfuscated, String name) {
        String szChoice = null;

        if (obfuscated) {
            szChoice = prefix + String.valueOf(cActive.getUcInstance()) + "_" + name;
        } else {
            szChoice = prefix + name;
        }

        return szChoice;
    }

}
