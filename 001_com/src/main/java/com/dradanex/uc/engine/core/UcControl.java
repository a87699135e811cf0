/*
 * Starts, stops, pauses and resumes use case instances for the session's user, keeping persistent
 * instances in a per-user map. A start call creates a fresh controller. Its start method walks the
 * requested use case and, recursively, its auto-started or already-persisted children, pushing a
 * StartRequest for each new instance onto the front of m_cToRun. The queued requests then run in
 * order until one of them changes the active instance. Pause and resume switch to the target
 * instance, change its state, and switch back to the instance that was active before.
 */
package com.dradanex.uc.engine.core;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.core.jump.StartRequest;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.IChildUsecase;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.wrappers.ReportWrapper;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

/**
 * The use case controller class responsible for starting, stopping, pausing and resuming use cases.
 */
public class UcControl {
    /**
     * Holds requests for newly created instances only; addFirst makes them run in reverse start
     * order. Starting A with auto children B and C, where B has an auto child D, queues A, B, D, C
     * and runs C, D, B, A.
     */
    private final LinkedList<StartRequest> m_cToRun = new LinkedList<>();
    /**
     * Persistent instances of the user, keyed by use case id, as returned by
     * UserStateManagement.getPersistent.
     */
    private final Map<String, ActiveUsecase> m_cPersist;

    /**
     * Each static start method creates its own controller, so every start call gets its own run
     * queue.
     */
    private UcControl() throws FatalError {
        m_cPersist = UserStateManagement.getPersistent(Session.getUser());
        ObjectValidator.notNull("m_cPersist", m_cPersist);
    }

    /**
     * Starts a top-level use case with parent 0 and no child id, then runs the queue. The returned
     * instance is the requested one even when a run ends the loop early.
     */
    public static int startPrimaryUsecase(StartRequest cRequest) throws FatalError, ValidationError, BaseException {
        ObjectValidator.notNull("cRequest", cRequest);
        UcControl cControl = new UcControl();
        ActiveUsecase cStarted = cControl.start(cRequest, 0, null);
        ObjectValidator.notNull("cStarted", cStarted);
        // A run that leaves another instance active ends the loop, and the requests after it are
        // not run in this call.
        for (StartRequest next : cControl.m_cToRun) {
            if (!cControl.run(next)) {
                break;
            }
        }
        return cStarted.getUcInstance();
    }

    /**
     * Starts a use case as child strId of instance iParent. Returns the new instance only when
     * every queued run finished without changing the active instance; in that case the parent
     * context is restored. Otherwise it returns 0 and leaves the context as the run set it.
     */
    public static int startChildUsecase(StartRequest cRequest, String strId, int iParent) throws ValidationError, BaseException {
        ObjectValidator.notNull("cRequest", cRequest);

        // Start the use case within the context of the use case that requested to run, so need to ensure we save and restore the
        // parent context

        UserInfo cUser = Session.getUser();
        ActiveUsecase cParent = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cParent", cParent);

        UcControl cControl = new UcControl();
        ActiveUsecase cStarted = cControl.start(cRequest, iParent, strId);
        ObjectValidator.notNull("cStarted", cStarted);

        boolean blnRun = true;
        for (StartRequest next : cControl.m_cToRun) {
            blnRun = cControl.run(next);
            if (!blnRun) {
                break;
            }
        }

        int iResult = 0;
        if (blnRun) {
            // Restore the parent context
            ActiveUsecase.switchTo(cUser, cParent.getUcInstance());
            iResult = cStarted.getUcInstance();
        }

        return iResult;
    }

    /**
     * Stops the listed children first, recursively, then the instance itself. Returns false only
     * when the instance number is unknown.
     */
    public static boolean stopUsecase(ICorePersonaRequest cRequest, UserInfo cUser, int iInstance) throws FatalError {
        boolean blnStopped = false;
        ObjectValidator.notNull("cUser", cUser);
        ActiveUsecase cActive = ActiveUsecase.getUseCase(iInstance);
        if (cActive != null) {

            // Stop all the children first.

            for (Integer iChild : cActive.allChildren()) {
                stopUsecase(cRequest, cUser, iChild);
            }

            // Stop this UseCase

            UcFlowLogger.logStep(cUser, "Stopping.");
            ActiveUsecase.stopUsecase(cRequest, cUser, iInstance);

            // Parent instance 0 means no parent link, so the child id is removed from whichever
            // instance is active instead.
            if (cActive.getParentInstance() != 0) {
                ActiveUsecase cParent = ActiveUsecase.getUseCase(cActive.getParentInstance());
                cParent.removeChild(cActive.getChildId(), iInstance);
            } else {

                // No parent instance, so remove the id from the currently active usecase.

                ActiveUsecase cParent = ActiveUsecase.activeInstance();
                if (cParent != null) {
                    cParent.removeChild(cActive.getChildId(), iInstance);
                }
            }

            // The stopped use case's persistent entry is dropped, so a later start creates a new
            // instance instead of reusing this one.
            Map<String, ActiveUsecase> cPersist = UserStateManagement.getPersistent(cUser);
            ObjectValidator.notNull("cPersist", cPersist);
            if (cPersist.containsKey(cActive.getUsecase())) {
                cPersist.remove(cActive.getUsecase());
            }

            blnStopped = true;
        }

        return blnStopped;
    }

    /**
     * Switches to the target so the pause acts in its context, then switches back to the
     * previously active instance. Returns true only when a running instance was paused, and false
     * for an unknown or already paused one.
     */
    public static boolean pauseUsecase(UserInfo cUser, int iInstance) throws FatalError {
        boolean blnPaused = false;

        ObjectValidator.notNull("cUser", cUser);

        int iActive = ActiveUsecase.activeInstanceId();
        ActiveUsecase cActive = ActiveUsecase.switchTo(cUser, iInstance);
        if (cActive != null && !cActive.isPaused()) {
            UcFlowLogger.logStep(cUser, "Pausing.");
            cActive.pause();
            blnPaused = true;
        } else if (cActive != null && cActive.isPaused()) {
            UcFlowLogger.logStep(cUser, "Attempting to pause a paused use case instance.");
        }

        // Get back to the current UC context
        ActiveUsecase.switchTo(cUser, iActive);
        return blnPaused;
    }

    /**
     * Unpauses a paused instance and, when it has a screen, re-executes that screen's action
     * through resume; the previously active instance is restored either way. Returns true only
     * when a paused instance was resumed.
     */
    public static boolean resumeUsecase(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse, UserInfo cUser, int iInstance)
            throws ValidationError, BaseException {
        boolean blnResumed = false;

        int iActive = ActiveUsecase.activeInstanceId();
        ActiveUsecase cActive = ActiveUsecase.switchTo(cUser, iInstance);
        if (cActive != null && cActive.isPaused()) {
            UcFlowLogger.logStep(cUser, "Resuming.");
            cActive.unpause();
            if (cActive.getScreen() != null) {
                resume(cRequest, cResponse, cRequest.getAppInfo(), cUser, cActive.getUcInstance());
            }
            blnResumed = true;
        } else if (cActive != null && !cActive.isPaused()) {
            UcFlowLogger.logStep(cUser, "Attempting to resume a running use case instance.");
        }

        ActiveUsecase.switchTo(cUser, iActive);
        return blnResumed;
    }

    /**
     * Returns an instance for the use case. A persistent instance already in the map is reused; it
     * is not queued and not added to the parent. With no child id a primary instance is created.
     * Otherwise a child is created, as a persistent instance when the use case is persistent, and
     * registered with the parent under strId.
     */
    private ActiveUsecase start(StartRequest cRequest, int iParent, String strId) {
        ObjectValidator.notNull("cRequest", cRequest);

        UserInfo cUser = Session.getUser();
        IUseCases cUseCases = Session.getUseCases();

        String strUseCase = cRequest.getUseCase();
        IUseCase cUseCase = cUseCases.getUseCase(strUseCase);
        ObjectValidator.notNull("cUseCase", cUseCase);
        {
            ActiveUsecase cStarted = null;

            if (cUseCase.isPersistent() && m_cPersist.containsKey(strUseCase)) {
                cStarted = m_cPersist.get(strUseCase);
            } else if (strId == null) {
                cStarted = ActiveUsecase.startPrimaryUsecase(cUser, strUseCase);
                cRequest.setInstance(cStarted);
                m_cToRun.addFirst(cRequest);
                if (cUseCase.isPersistent()) {
                    m_cPersist.put(strUseCase, cStarted);
                }
            } else {
                if (cUseCase.isPersistent()) {
                    cStarted = m_cPersist.get(strUseCase);
                    if (cStarted == null) {
                        cStarted = ActiveUsecase.startPersistentUsecase(cUser, strUseCase, strId);
                        m_cPersist.put(strUseCase, cStarted);
                        cRequest.setInstance(cStarted);
                        m_cToRun.addFirst(cRequest);
                    }

                } else {
                    cStarted = ActiveUsecase.startChildUsecase(cUser, iParent, strUseCase, strId);
                    cRequest.setInstance(cStarted);
                    m_cToRun.addFirst(cRequest);
                }

                ActiveUsecase cParent = ActiveUsecase.getUseCase(iParent);
                ObjectValidator.notNull("cParent", cParent);
                cParent.addChild(strId, cStarted.getUcInstance());
            }

            // Children are visited for every returned instance, including a reused persistent one.
            Collection<String> cKids = cUseCase.getChildren();
            ObjectValidator.notNull("cKids", cKids);

            for (String strKid : cKids) {
                IChildUsecase cChild = cUseCase.getChild(strKid);
                ObjectValidator.notNull("cChild", cChild);

                // Does this child require a Shortcut?

                String strRealChild = cChild.getUsecaseId();
                String strShortStart = null;
                {
                    IShortcut cShort = cUseCases.getShortcut(strRealChild);
                    if (cShort != null) {
                        strRealChild = cShort.getUseCase();
                        strShortStart = cShort.getStart();
                    }
                }

                IUseCase cNeedChild = cUseCases.getUseCase(strRealChild);
                ObjectValidator.notNull("cChildCase", cNeedChild);

                // A child starts when it is marked AUTO, or when its target is persistent and the
                // map already holds an entry under the child's declared id from before shortcut
                // resolution.
                if (cChild.getStart() == IChildUsecase.Start.AUTO) {
                    start(new StartRequest(strRealChild, strShortStart), cStarted.getUcInstance(), cChild.getId());
                } else if (cNeedChild.isPersistent() && m_cPersist.containsKey(cChild.getUsecaseId())) {
                    start(new StartRequest(strRealChild, strShortStart), cStarted.getUcInstance(), cChild.getId());
                }
            }

            return cStarted;
        }
    }

    /**
     * Makes the request's instance active and reports a hit when a reporting module is registered.
     * It then executes the request's target, falling back to the use case's start action when
     * there is none. Returns false when that action left another instance active.
     */
    private boolean run(StartRequest cNext) throws FileFormatError, ValidationError, BaseException {
        boolean blnRun = true;
        {
            UserInfo cUser = Session.getUser();

            ActiveUsecase cToStart = cNext.getInstance();
            int iNowActive = cToStart.getUcInstance();
            ActiveUsecase.switchTo(cUser, cToStart);

            UcFlowLogger.logStep(cUser, "Starting.");
            ReportWrapper cWrapper = (ReportWrapper) Session.getApp().retrieveObject("reporting.module");
            if (cWrapper != null) {
                cWrapper.reportUseCaseHit(cUser.retrieveString("engine_user_id"), cUser.retrieveString("client.ip"),
                        cUser.retrieveString("session.id"), cToStart.getUsecase());
            }
            cNext.assign();
            String strAction = cNext.getTarget();
            if (strAction == null) {
                IUseCase cUseCase = Session.getUseCases().getUseCase(cToStart.getUsecase());
                ObjectValidator.notNull("cUsecase", cUseCase);
                strAction = cUseCase.getStartAction();
            }
            ActionEngine.execute(strAction, Session.getRequest(), Session.getResponse());

            // If the use case context has changed, cease running further start requests.
            if (iNowActive != ActiveUsecase.activeInstanceId()) {
                blnRun = false;
            }
        }
        return blnRun;
    }

    /**
     * Makes the instance active, reports a hit, and executes its saved screen action;
     * resumeUsecase calls it after unpausing.
     */
    private static void resume(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse, IApplicationInfo cApplication,
                               UserInfo cUser, int iInstance) throws FileFormatError, ValidationError, BaseException {
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);
        ObjectValidator.notNull("cApplication", cUser);
        ObjectValidator.notNull("cUser",        cUser);
        ObjectValidator.notNull("cUseCases",    cUser);

        ActiveUsecase cActive = ActiveUsecase.switchTo(cUser, iInstance);
        ObjectValidator.notNull("cActive", cActive);
        UcFlowLogger.logStep(cUser, "Resuming.");
        ReportWrapper cWrapper = (ReportWrapper) cApplication.retrieveObject("reporting.module");
        if (cWrapper != null) {
            cWrapper.reportUseCaseHit(cUser.retrieveString("engine_user_id"), cUser.retrieveString("client.ip"),
                    cUser.retrieveString("session.id"), cActive.getUsecase());
        }
        ActionEngine.execute(cActive.getScreen(), cRequest, cResponse);
    }
}
