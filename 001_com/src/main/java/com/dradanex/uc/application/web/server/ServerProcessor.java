/*
 * Turns servlet requests into engine and presenter calls. Most public process methods build a
 * request/response pair through initializeRequest, lock the session's engine UserInfo, let the
 * IEngine compute an IStep, and then send that step to the presenter, to an external class or to
 * an HTTP redirect or error. Parameters are decoded from multipart or plain parameter maps, and
 * the presenter turns them into an IStepResponse before the engine runs. Page output goes through
 * sendHtmlBuffer, which can answer a POST with a redirect to refresh.uc carrying the page key that
 * processRefresh reads back. Chart, image and resource requests write raw bytes under the content
 * type the presenter returns, or a 404 when it returns null.
 */
package com.dradanex.uc.application.web.server;

import com.dradanex.uc.application.external.MethodNotFoundException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.api.IEngine;
import com.dradanex.uc.engine.api.IEngine.SessionState;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
import com.dradanex.uc.engine.api.step.out.IStep;
import com.dradanex.uc.engine.api.step.out.IStep.Type;
import com.dradanex.uc.engine.api.step.out.IStepError;
import com.dradanex.uc.engine.api.step.out.IStepForeignProcessor;
import com.dradanex.uc.engine.api.step.out.IStepJson;
import com.dradanex.uc.engine.api.step.out.IStepShortcut;
import com.dradanex.uc.engine.api.step.out.IStepXslt;
import com.dradanex.uc.error.ConnectionClosed;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.error.RedeployedException;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.presenter.api.IPresenter;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.PerformanceWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import log.UcExecution;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileCleaningTracker;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance state. Per-request objects live in PersonaObjects, and per-session state
 * lives in the UserInfo objects obtained through getEngineUserInfo and getUiUserInfo, which come
 * from UserInfoProcessor because they are not declared here.
 */
public class ServerProcessor extends UserInfoProcessor
{

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE MEMBERS
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final Logger m_cLog = LoggerFactory.getLogger(ServerProcessor.class);

    /**
     * Separate logger keyed on UcExecution; here it only receives the messages logged when a
     * foreign processor's class or method cannot be found.
     */
    private static final Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);

    /**
     * One static tracker is handed to every DiskFileItemFactory built in getFileUpload, so the
     * temporary files of disk-backed upload items from all requests are registered with a single
     * commons-io cleaner. That cleaner deletes each file once its tracked marker object is garbage
     * collected.
     */
    private static final FileCleaningTracker tempFiles = new FileCleaningTracker();

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTION METHODS
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public ServerProcessor ()
    {
    }

    /**
     * Passes the request straight to the application's external servlet. Its persona objects are
     * built without a movement, so no parameters are decoded and no step response is set on the
     * request.
     */
    @SuppressWarnings("ConstantConditions")
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS - EXTERNAL SERVLET PROCESSING
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void processExternalServlet(
        ServletContext cContext,
        IApplicationInfo cAppInfo,
        HttpServletRequest cRequest,
        HttpServletResponse cResponse)
        throws PageExpiredException, ClassNotFoundException, ServletException, IOException, FatalError,
        ConnectionClosed
    {
        ObjectValidator.notNull("cContext", cContext);
        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);

        // The flags mean no reset, no movement and no page-key removal, but a fresh session is
        // still created when sessionExists reports none.
        ServerProcessor.PersonaObjects cPersona = initializeRequest(cAppInfo,
            cRequest, cResponse, null, null, false, false, false);
        ObjectValidator.notNull("cPersona", cPersona);

        // Session.associate binds the persona request and response for the whole doGet call. The
        // finally block unassociates them whether doGet returns or throws.
        Session.associate(cPersona.REQUEST, cPersona.RESPONSE);
        try
        {
            cAppInfo.getExtServlet().doGet(cContext, cPersona.REQUEST, cPersona.RESPONSE);
        }
        finally
        {
            Session.unassociate();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void processUc(
        SessionState iState,
        String sShortcut,
        IApplicationInfo cAppInfo,
        HttpServletRequest cRequest,
        HttpServletResponse cResponse)
        throws Exception
    {
        if(m_cLog.isDebugEnabled())
        {
            m_cLog.debug("processUc(IApplicationInfo,HttpServletRequest,HttpServletResponse): Entering method");
        } // end of if()

        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);

        // bMovement is true, so createRequest decodes the parameters and the presenter builds the
        // step response. When sShortcut is non-null, that response comes from decodeShortcut.
        ServerProcessor.PersonaObjects cPersona = initializeRequest(cAppInfo, cRequest,
            cResponse, sShortcut, null, false, true, false);
        ObjectValidator.notNull("cPersona", cPersona);

        UserInfo cEngineInfo = getEngineUserInfo(cAppInfo, cRequest.getSession());
        ObjectValidator.notNull("cEngineInfo", cEngineInfo);

        UserInfo cUiInfo = getUiUserInfo(cAppInfo, cRequest.getSession());
        ObjectValidator.notNull("cUiInfo", cUiInfo);

        try
        {
            // Every engine call and presenter render below runs after this lock. The matching
            // unlock sits in the finally block, so returns and exceptions in the try both release
            // it.
            cEngineInfo.lock();
            // Runs before the engine is touched. If the stored application key no longer matches,
            // the session is cleared and a RedeployedException ends the request.
            checkAppRedeploy(cAppInfo, cRequest.getSession());

            IEngine cEngine = cAppInfo.getEngine();
            ObjectValidator.notNull("cEngine", cEngine);

            // A caller asking for ACTIVE on a session that initializeRequest just created is
            // downgraded to NEW. For example, ACTIVE with cPersona.NEW true becomes NEW, while
            // NEW, or ACTIVE on an existing session, passes through unchanged.
            SessionState iState1 = iState;
            if(iState == SessionState.ACTIVE && cPersona.NEW)
            {
                iState1 = SessionState.NEW;
            }

            // Process the movement based on shortcut or standard
            if (sShortcut == null)
            {
                // The branch choice must match how createRequest decoded the step response:
                // decodeShortcut when sShortcut is set, decodeResponse otherwise.
                cEngine.process(iState1, cPersona.REQUEST, cPersona.RESPONSE);
            }
            else
            {
                cEngine.processShortcut(iState1, cPersona.REQUEST, cPersona.RESPONSE);
            }

            IStep cStep = cPersona.RESPONSE.getStep();
            ObjectValidator.notNull("cStep", cStep);

            // An expired step clears the session but is still rendered below. Its isExpired flag
            // is also passed to sendHtmlBuffer, where it suppresses the POST redirect.
            if(cStep.isExpired())
            {
                clearSession(cAppInfo, cRequest.getSession());
            }

            // The branches are tested in order: foreign processor, shortcut redirect, JSON, error,
            // then the default page render. A step matching several interfaces takes the first
            // branch that fits.
            if (cStep instanceof IStepForeignProcessor)
            {
                // If we reach this we have some work for foreign processors
                //
                invokeForeignProcessor((IStepForeignProcessor) cStep,
                                       cAppInfo,
                                       cPersona.REQUEST,
                                       cPersona.RESPONSE);
            }
            else if(IStepShortcut.class.isAssignableFrom(cStep.getClass()))
            {
                //Redirect is needed
                IStepShortcut cShorcut = (IStepShortcut) cStep;
                // The redirect target is the shortcut name plus an optional query string. For
                // example, name "next" with parameters {a: "x y"} yields "next?a=x+y", and a
                // second entry adds "&k=v" in the map's iteration order.
                Map<String, String> mParameters = cShorcut.getParameters();
                StringBuilder cBuilder = new StringBuilder(1024);
                cBuilder.append(cShorcut.getName());

                if(mParameters != null && mParameters.size() > 0)
                {
                    cBuilder.append("?");
                    boolean bFirst = true;

                    // Loop through the map and add all parameters as either
                    // <param> OR &<param>
                    // depending on if it the first parameter added or not
                    //
                    for(Map.Entry<String, String> cEntry : mParameters.entrySet())
                    {
                        String sKey = cEntry.getKey();
                        String sParameter = cEntry.getValue();

                        // Keys and values are URL-encoded as UTF-8, which turns spaces into '+'
                        // and escapes '&' and '=' so they cannot split the query string.
                        String sNewKey = URLEncoder.encode(sKey, "UTF-8");
                        String sNewParam = URLEncoder.encode(sParameter, "UTF-8");

                        if(bFirst == false){cBuilder.append('&');}
                        //noinspection StringConcatenationMissingWhitespace
                        cBuilder.append(sNewKey + '=' + sNewParam);
                        bFirst = false;
                    } // end of for(..)
                } // end of if(..)

                // The redirect is sent on the raw servlet response rather than the persona
                // response, so no presenter output is produced for shortcut steps.
                cResponse.sendRedirect(cBuilder.toString());
            }
            else if(cStep instanceof IStepJson)
            {
                // Process the step after the call
                IPresenter cPresenter = cAppInfo.getPresenter();
                ObjectValidator.notNull("cPresenter", cPresenter);

                ByteArrayOutputStream cStream = new ByteArrayOutputStream();
                long lNow = System.nanoTime();

                // SCREEN uses buildJSon and OBJECT uses buildJsonObject. A null or any other
                // JsonType calls neither, leaving cStream empty, so a zero-length body is sent.
                IStepJson.JsonType aType = ((IStepJson)cStep).getJsonType();

                if(aType!=null && aType.equals(IStepJson.JsonType.SCREEN))
                    cPresenter.buildJSon(cAppInfo, cPersona.REQUEST.getRequestContext(),
                            cUiInfo, (IStepJson)cStep, cStream);
                if(aType!=null && aType.equals(IStepJson.JsonType.OBJECT))
                    cPresenter.buildJsonObject(cAppInfo, cPersona.REQUEST.getRequestContext(),
                            cUiInfo, (IStepJson)cStep, cStream);

                long lNow2 = System.nanoTime();
                // Front-end time is the presenter build alone, measured in nanoseconds with
                // System.nanoTime.
                cPersona.REQUEST.getPerformanceWrapper().setFrontEnd(lNow2 - lNow);

                cStream.close();

                // The page key comes from the engine UserInfo, so the x-persona-pagekey header and
                // any refresh.uc redirect refer to the engine's current page.
                sendHtmlBuffer(cStep.isExpired(), cAppInfo, cStream.toByteArray(),
                    cRequest, cResponse, UserStateManagement.getPageKey(cEngineInfo),
                        cStep.getType());
            }
            else if (cStep instanceof IStepError)
            {
                // this is a forbidden error. No need to render a page.
                cResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
            }
            else
            {
                // Process the step after the call
                IPresenter cPresenter = cAppInfo.getPresenter();
                ObjectValidator.notNull("cPresenter", cPresenter);

                long lNow = System.nanoTime();
                ByteArrayOutputStream cStream = new ByteArrayOutputStream();
                // Every other step type, including XSLT pages and fragments, is rendered by
                // buildUi into an in-memory buffer. The buffer is sent whole so that
                // sendHtmlBuffer can set an exact Content-Length.
                cPresenter.buildUi(cAppInfo,
                                   cPersona.REQUEST.getRequestContext(),
                                   cUiInfo,
                                   cStep,
                                   cStream);

                long lNow2 = System.nanoTime();
                cPersona.REQUEST.getPerformanceWrapper().setFrontEnd(lNow2 - lNow);
                cStream.close();

                sendHtmlBuffer(cStep.isExpired(), cAppInfo, cStream.toByteArray(),
                    cRequest, cResponse, UserStateManagement.getPageKey(cEngineInfo),
                        cStep.getType());
            } // end of if(..)
        }
        finally
        {
            cEngineInfo.unlock();
        } // end of try(..)

        if(m_cLog.isDebugEnabled())
        {
            m_cLog.debug("processUc(IApplicationInfo,HttpServletRequest,HttpServletResponse): Exiting method");
        } // end of if()
    } // end of processUc

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void processInitUc(
        IApplicationInfo cAppInfo,
        HttpServletRequest cRequest,
        HttpServletResponse cResponse)
        throws Exception
    {
        if(m_cLog.isDebugEnabled())
        {
            m_cLog.debug("processUc(IApplicationInfo,HttpServletRequest,HttpServletResponse): Entering method");
        } // end of if()

        HttpSession cSession = cRequest.getSession();
        IPresenter cPresenter = cAppInfo.getPresenter();
        IEngine cEngine = cAppInfo.getEngine();
        // bReset is true, so initializeRequest calls clearSession and then createSession and marks
        // the objects NEW. No movement is decoded, so the first engine pass sees no parameters
        // from this request.
        ServerProcessor.PersonaObjects cInitial = initializeRequest(cAppInfo,
                    cRequest, cResponse, null, null, true, false, false);
        ObjectValidator.notNull("cInitial", cInitial);

        UserInfo cEngineInfo = getEngineUserInfo(cAppInfo, cSession);
        UserInfo cUiInfo = getUiUserInfo(cAppInfo, cSession);
        ObjectValidator.notNull("cEngineInfo", cEngineInfo);
        ObjectValidator.notNull("cUiInfo", cUiInfo);

        try
        {
            // The engine UserInfo stays locked across both engine passes and both renders. The
            // finally block at the end releases it, including on the early 403 return.
            cEngineInfo.lock();

            // First process the first movement
            //
            cEngine.process(SessionState.NEW, cInitial.REQUEST, cInitial.RESPONSE);
            IStep cInitalStep = cInitial.RESPONSE.getStep();

            ObjectValidator.notNull("cInitalStep", cInitalStep);

            // An XSLT first step is rendered and timed, but its bytes are closed and dropped; only
            // the presenter call itself takes effect. First steps of other non-error types skip
            // rendering entirely.
            if (cInitalStep instanceof IStepXslt)
            {
                ByteArrayOutputStream cStream = new ByteArrayOutputStream();
                long lNow = System.nanoTime();
                cPresenter.buildUi(cAppInfo,
                                   cInitial.REQUEST.getRequestContext(),
                                   cUiInfo,
                                   cInitalStep,
                                   cStream);
                long lNow2 = System.nanoTime();
                cInitial.REQUEST.getPerformanceWrapper().setFrontEnd(lNow2 - lNow);

                cStream.close();
                // Don't need to send output yet, so just dump the page
            }
            else if(cInitalStep instanceof IStepError)
            {
                // The return still runs the finally block, so the lock is released and the second
                // engine pass never happens.
                cResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }

            // Get a new persona for direction
            //
            cInitial = initializeRequest(cAppInfo, cRequest, cResponse, null, null, false, true, true);

            // The first step is stored as engine_last_step in the engine UserInfo before the
            // ACTIVE pass that follows.
            UserStateManagement.storeObject(cEngineInfo, "engine_last_step", cInitalStep);

            // This pass runs as ACTIVE with the decoded parameters, and its resulting step
            // replaces cInitalStep.
            cEngine.process(SessionState.ACTIVE, cInitial.REQUEST, cInitial.RESPONSE);
            cInitalStep = cInitial.RESPONSE.getStep();
            ObjectValidator.notNull("cStep", cInitalStep);

            if (cInitalStep instanceof IStepForeignProcessor)
            {
                // If we reach this we have some work for foreign processors
                //
                invokeForeignProcessor((IStepForeignProcessor) cInitalStep,
                                       cAppInfo,
                                       cInitial.REQUEST,
                                       cInitial.RESPONSE);
            }
            else
            {
                // If we get here we are done with the explicit steps
                // and have our final step to render in execution and
                // we have our UI info
                //
                // Process the step after the call
                if(cInitalStep instanceof IStepError)
                {
                    cResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
                }
                else
                {
                    ByteArrayOutputStream cStream = new ByteArrayOutputStream();
                    // Unlike the first render, this one is not timed; the performance wrapper
                    // keeps only the first pass's front-end value.
                    cPresenter.buildUi(cAppInfo,
                                               cInitial.REQUEST.getRequestContext(),
                                               cUiInfo,
                                               cInitalStep,
                                               cStream);

                    cStream.close();

                    sendHtmlBuffer(cInitalStep.isExpired(), cAppInfo, cStream.toByteArray(),
                        cRequest, cResponse, UserStateManagement.getPageKey(cEngineInfo),
                                cInitalStep.getType());
                } // end of if(..)
            } // end of if(..)
        }
        finally
        {
            cEngineInfo.unlock();
        } // end of try(..)

        if(m_cLog.isDebugEnabled())
        {
            m_cLog.debug("processUc(IApplicationInfo,HttpServletRequest,HttpServletResponse): Exiting method");
        } // end of if()
    }

    /**
     * Serves a chart image. Null checks on the arguments happen inside initializeRequest, which
     * decodes a movement using sImageName as the dynamic-image name, so the presenter's
     * decodeDynamicResponse builds the step response.
     */
    public void processChart(IApplicationInfo cAppInfo,
                             String sImageName,
                             HttpServletRequest cRequest,
                             HttpServletResponse cResponse)
        throws PageExpiredException, ConnectionClosed, FatalError, UnsupportedEncodingException
    {
        if(m_cLog.isDebugEnabled())
        {
            m_cLog.debug("processChart(IApplicationInfo,String,HttpServletRequest,HttpServletResponse): Entering method");
            m_cLog.debug("processChart(IApplicationInfo,String,HttpServletRequest,HttpServletResponse): Requested chart name -  " + sImageName);
        } // end of if()

        HttpSession cSession = cRequest.getSession();
        IPresenter cPresenter = cAppInfo.getPresenter();
        IEngine cEngine = cAppInfo.getEngine();
        ServerProcessor.PersonaObjects cPersona = initializeRequest(cAppInfo,
                cRequest, cResponse, null, sImageName, false, true, false);
        ObjectValidator.notNull("cPersona", cPersona);

        UserInfo cEngineInfo = getEngineUserInfo(cAppInfo, cSession);

        ByteArrayOutputStream cStream = null;

        String sContentType = null;

        try
        {
            // Only the engine call and image build run under the lock. Writing to the client
            // happens after the finally block, so a slow client does not hold it.
            cEngineInfo.lock();

            cEngine.processChart(cPersona.REQUEST, cPersona.RESPONSE);
            IStep cStep = cPersona.RESPONSE.getStep();
            ObjectValidator.notNull("cStep", cStep);

            // An error step leaves sContentType null, which later becomes a 404 rather than a 403
            // as in processUc.
            if (!(cStep instanceof IStepError))
            {
                cStream = new ByteArrayOutputStream();
                long lNow = System.nanoTime();
                sContentType = cPresenter.buildDynamicImage(cAppInfo,
                                                            getUiUserInfo(cAppInfo, cSession),
                                                            cStep,
                                                            cStream);
                long lNow2 = System.nanoTime();
                cPersona.REQUEST.getPerformanceWrapper().setFrontEnd(lNow2 - lNow);
            }
        }
        finally
        {
            cEngineInfo.unlock();
        } // end of try(..)

        try{
            if (sContentType != null)
            {
                // An empty content type is treated as "none": the bytes are still written, but
                // Content-Type is left as the container sets it.
                if (sContentType.length()!=0)
                {
                    cResponse.setContentType(sContentType);
                }
                // cStream is non-null here because sContentType only becomes non-null after the
                // stream was created in the same branch.
                cResponse.getOutputStream().write(cStream.toByteArray());
            }
            else
            {
                cResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        }
        catch(IOException cError)
        {
            // Any IOException while writing, or while sending the 404, is only logged; the method
            // returns normally.
            m_cLog.warn("processChart - Connection to client closed.");
        } // end of try()
    } // end of processChart

    /**
     * Same flow as processChart, except that the engine's processDynamicImage computes the step.
     * The UI UserInfo is fetched once, inside the non-error branch.
     */
    public void processDynamicImage(IApplicationInfo cAppInfo,
                                    String sImageName,
                                    HttpServletRequest cRequest,
                                    HttpServletResponse cResponse)
        throws PageExpiredException, FatalError, UnsupportedEncodingException, ConnectionClosed
    {
        if(m_cLog.isDebugEnabled())
        {
            m_cLog.debug("processUc(IApplicationInfo,HttpServletRequest,HttpServletResponse): Entering method");
        } // end of if()

        HttpSession cSession = cRequest.getSession();
        IPresenter cPresenter = cAppInfo.getPresenter();
        IEngine cEngine = cAppInfo.getEngine();
        ServerProcessor.PersonaObjects cPersona = initializeRequest(cAppInfo,
                cRequest, cResponse, null, sImageName, false, true, false);
        ObjectValidator.notNull("cPersona", cPersona);

        UserInfo cEngineInfo = getEngineUserInfo(cAppInfo, cSession);

        ByteArrayOutputStream cStream = null;

        String sContentType = null;

        try
        {
            cEngineInfo.lock();

            cEngine.processDynamicImage(cPersona.REQUEST, cPersona.RESPONSE);
            IStep cStep = cPersona.RESPONSE.getStep();
            ObjectValidator.notNull("cStep", cStep);

            if (!(cStep instanceof IStepError))
            {
                cStream = new ByteArrayOutputStream();
                UserInfo cUiInfo = getUiUserInfo(cAppInfo, cSession);

                long lNow = System.nanoTime();
                sContentType = cPresenter.buildDynamicImage(cAppInfo,
                                                            cUiInfo,
                                                            cStep,
                                                            cStream);
                long lNow2 = System.nanoTime();
                cPersona.REQUEST.getPerformanceWrapper().setFrontEnd(lNow2 - lNow);
            }
        }
        finally
        {
            cEngineInfo.unlock();
        } // end of try(..)

        try{
            if (sContentType != null)
            {
                if (sContentType.length()!=0)
                {
                    cResponse.setContentType(sContentType);
                }
                // The same content-type rules apply as in processChart: null means 404, empty
                // means the bytes are sent without setting a type.
                cResponse.getOutputStream().write(cStream.toByteArray());
            }
            else
            {
                cResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        }
        catch(IOException cError)
        {
            m_cLog.warn("processDynamicImage - Connection to client closed.");
        } // end of try()
    } // end of processDynamicImage

    /**
     * Serves a presenter resource without involving the engine or locking any UserInfo.
     */
    public void processResource(IApplicationInfo cAppInfo,
                                String sResourcePath,
                                HttpServletRequest cRequest,
                                HttpServletResponse cResponse)
        throws FatalError, DatabaseError, FileFormatError, PageExpiredException,
                    UnsupportedEncodingException, ConnectionClosed
    {
        if(m_cLog.isDebugEnabled())
        {
            m_cLog.debug("processResource(IApplicationInfo,String,HttpServletRequest,HttpServletResponse): Entering method");
        } // end of if()

        HttpSession cSession = cRequest.getSession();
        IPresenter cPresenter = cAppInfo.getPresenter();
        // When the session has no UI UserInfo, a fresh one from the presenter is used for this
        // call only; nothing here stores it back into the session.
        UserInfo cUserInfo = getUiUserInfo(cAppInfo, cSession);
        // If we can't find the persona user info, just create a new one.
        if(cUserInfo == null)
        {
            cUserInfo = cPresenter.createNewUserInfo(cAppInfo);
        }

        ByteArrayOutputStream cStream = new ByteArrayOutputStream();
        long lNow = System.nanoTime();

        // If the request is targeting js or css files of persona
        // and their URIs contain query parameters
        // then block them.
        boolean bBlocked = false;
        String sBuildResponse = null;
        // A .js or .css path with a non-empty query string is refused. For example, "app.js?v=2"
        // is blocked with 403, while "app.js" and "app.js?" (an empty query string) are passed to
        // the presenter.
        if(
            (
                sResourcePath.endsWith(".js")
                ||
                sResourcePath.endsWith(".css")
            )
            &&
            cRequest.getQueryString() != null
            &&
            !cRequest.getQueryString().isEmpty()
        )
        {
            bBlocked = true;
        } // end of if(..)

        if(!bBlocked)
        {
            sBuildResponse = cPresenter.buildResource(cAppInfo, cUserInfo, sResourcePath, cStream);
        }
        long lNow2 = System.nanoTime();
        // The performance wrapper is read from the PERSONA.PERFORMANCE request attribute, which
        // this code expects to be present. Timing is recorded even for blocked requests, where it
        // covers no presenter work.
        PerformanceWrapper cPerform = (PerformanceWrapper) cRequest.getAttribute("PERSONA.PERFORMANCE");
        cPerform.setFrontEnd(lNow2 - lNow);

        try{
            if (bBlocked)
            {
                cResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
            }
            else if (sBuildResponse != null)
            {
                if (sBuildResponse.length() != 0)
                {
                    cResponse.setContentType(sBuildResponse);
                }
                cResponse.getOutputStream().write(cStream.toByteArray());
            }
            else
            {
                cResponse.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        }
        catch(IOException cError)
        {
            m_cLog.warn("processResource - Connection to client closed.");
        } // end of try()

        if(m_cLog.isDebugEnabled())
        {
            m_cLog.debug("processResource(IApplicationInfo,String,HttpServletRequest,HttpServletResponse): Exiting method");
        } // end of if()
    }

    public void processRefresh(IApplicationInfo cAppInfo,
                               HttpServletRequest cRequest,
                               HttpServletResponse cResponse)
        throws Exception
    {
        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);

        IPresenter cPresenter = cAppInfo.getPresenter();
        IEngine cEngine = cAppInfo.getEngine();
        // The UI UserInfo is read from the session attribute named by the base app dir plus
        // ".UI_USER_INFO". A null there means there is no UI session, and the client is sent to
        // init.uc.
        UserInfo cUiInfo = (UserInfo) cRequest.getSession()
            .getAttribute(cAppInfo.getBaseAppDir() + ".UI_USER_INFO");

        ObjectValidator.notNull("cPresenter", cPresenter);
        ObjectValidator.notNull("cEngine", cEngine);

        // _pagekey may be absent; it is passed to refreshUi and sendHtmlBuffer as null in that
        // case.
        String sPageKey = cRequest.getParameter("_pagekey");

        if(cUiInfo!=null)
        {
            long lNow = System.nanoTime();
            byte[] aBuffer = cPresenter.refreshUi(cAppInfo, cUiInfo, sPageKey);
            long lNow2 = System.nanoTime();
            PerformanceWrapper cPerform = (PerformanceWrapper) cRequest.getAttribute("PERSONA.PERFORMANCE");
            cPerform.setFrontEnd(lNow2 - lNow);

            // A buffer the presenter already holds for the page key is resent as a PAGE that is
            // not expired. sendHtmlBuffer still applies its POST-redirect rule based on this
            // request's method.
            if (aBuffer != null)
            {
                    sendHtmlBuffer(false, cAppInfo, aBuffer, cRequest, cResponse, sPageKey, Type.PAGE);
            }
            else
            {
                // When no buffer is available for the key, the step is recomputed through a full
                // ACTIVE processUc call without a shortcut.
                processUc(SessionState.ACTIVE, null, cAppInfo, cRequest, cResponse);
            } // end of if(..)
        }
        else
        {
            cResponse.sendRedirect("init.uc");
        }
    } // end of processRefresh(...)

    /**
     * Calls the class and method named by the step through the external-class caller taken from
     * the request's own app info, passing the step's arguments and the persona request and
     * response.
     */
    protected void invokeForeignProcessor(
        IStepForeignProcessor cProcessor,
        IApplicationInfo cAppInfo,
        ICorePersonaRequest cRequest,
        ICorePersonaResponse cResponse) throws FatalError
    {
        boolean bDebug = m_cLog.isDebugEnabled();
        if(bDebug)
        {
            m_cLog.debug("invokeForeignProcessor(UserInfo,IForeignProcessorInfo,IApplicationInfo,HttpServletRequest,HttpServletResponse): Entering method");
            m_cLog.debug("invokeForeignProcessor(...): Foreign processor class name : "
                            + cProcessor.getClassName());
            m_cLog.debug("invokeForeignProcessor(...): Foreign processor method name : "
                            + cProcessor.getMethodName());
        }

        try
        {
            cRequest.getAppInfo().getExtClass().call("", cProcessor.getClassName(), cProcessor.getMethodName(),
                            cProcessor.getArguments(), null, cRequest, cResponse);
        }
        catch (ClassNotFoundException cNotS)
        {
            // A missing class or method is only logged to the EXECUTION logger. The method then
            // returns normally, and nothing is written to the response here.
            EXECUTION.error("Could not find foreign server class: " + cProcessor.getClassName());
        }
        catch (MethodNotFoundException cNotE)
        {
            EXECUTION.error("Could not find method: " + cProcessor.getMethodName()
                            + " on foreign server class " + cProcessor.getClassName());
        }

        if(bDebug)
        {
            m_cLog.debug("invokeForeignProcessor(UserInfo,IForeignProcessorInfo,IApplicationInfo,HttpServletRequest,HttpServletResponse): Exiting method");
        }
    }

    /**
     * Builds a new upload parser on every call, configured from the application properties.
     * file.upload.dir sets the temp directory, file.upload.threshold sets the in-memory size limit
     * in bytes, and max.file.upload sets the per-file size limit in bytes.
     */
    private static ServletFileUpload getFileUpload(IApplicationInfo cAppInfo)
    {
        DiskFileItemFactory cFactory = new DiskFileItemFactory();
        cFactory.setFileCleaningTracker(tempFiles);
        String sTempDir = cAppInfo.getAppConfig().getProperty("file.upload.dir");
        if(sTempDir != null)
            cFactory.setRepository(new File(sTempDir));
        String sSizeThres = cAppInfo.getAppConfig().getProperty("file.upload.threshold");
        // An empty or absent threshold keeps the library default. A non-numeric value such as
        // "10k" is logged and also leaves the default in place.
        if(sSizeThres!=null && !sSizeThres.equals(""))
            try
            {
                cFactory.setSizeThreshold(Integer.parseInt(sSizeThres));
            }
            catch(NumberFormatException cNum)
            {
                m_cLog.error("Could not set file upload threshold, not a number: "+sSizeThres);
            }

        // parse a POST request, put the values in a hashmap
        ServletFileUpload cUpload = new ServletFileUpload(cFactory);
        // set the max file upload size on cUpload
        String sFileSize = cAppInfo.getAppConfig().getProperty("max.file.upload");
        if(sFileSize!=null && !sFileSize.equals(""))
            try
            {
                // setFileSizeMax limits each uploaded file, not the whole request. For example,
                // "10485760" rejects any single file over 10 MiB, and parseRequest then raises a
                // FileUploadException.
                cUpload.setFileSizeMax(Long.parseLong(sFileSize));
            }
            catch(NumberFormatException cNum)
            {
                m_cLog.error("Could not set max upload size, not a number: "+sFileSize);
            }
        return cUpload;
    } // end of getFileUpload(..)


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //For reading parameters as key/value pairs
    //Uses the apache commons fileupload library
    private static Map<String, Object> decodeMultipart(
        IApplicationInfo cAppInfo,
        HttpServletRequest cRequest)
        throws UnsupportedEncodingException
    {
        // Merges the container's parameter map, where query-string values arrive as String[], with
        // the parsed multipart parts. The result maps each key to a String, an ArrayList of
        // Strings, a String[] or a FileItem.
        Map<String, Object> mPairs = null;

        String sParamsEnc = cAppInfo.getAppConfig().getProperty("server.param.encoding");
        String sMultiFormEnc = cAppInfo.getAppConfig().getProperty("server.multipart.encoding");

        // Set the character set of the parameters
        if (sParamsEnc != null)
        {
            try
            {
                // The encoding must be set before getParameterMap is first called; under the
                // servlet rules it has no effect on parameters the container has already parsed.
                cRequest.setCharacterEncoding(sParamsEnc);
            }
            catch (UnsupportedEncodingException cError)
            {
                m_cLog.error("Unsupported character set [" + sParamsEnc + "] specified for server.param.encoding.");

                throw cError;
            }
        } // end of if(..)

        try {
            mPairs = new HashMap<>(cRequest.getParameterMap());

            List<?> cItems = getFileUpload(cAppInfo).parseRequest(cRequest);
            for (int a = 0; a < cItems.size(); a++)
            {
                FileItem cItem = (FileItem) cItems.get(a);

                String sKey = cItem.getFieldName();

                if (cItem.isFormField())
                {
                    Object sValue = null;

                    // Set the encoding type
                    if (sMultiFormEnc != null)
                    {
                        try
                        {
                            sValue = cItem.getString(sMultiFormEnc);
                        }
                        catch (UnsupportedEncodingException cError)
                        {
                            m_cLog.error("Unsupported character set [" + sMultiFormEnc + "] specified for server.multipart.encoding.");

                            throw cError;
                        }
                    }
                    else
                    {
                        sValue = cItem.getString();
                    }

                    // Add the feature to allow the application to send
                    // similar keyed elements like in HTML
                    if (mPairs.containsKey(sKey))
                    {
                        Object cObject = mPairs.get(sKey);
                        if(cObject instanceof String)
                        {
                            ArrayList<String> cList = new ArrayList<>();
                            cList.add((String) cObject);
                            cList.add((String) sValue);
                            mPairs.put(sKey, cList);
                        }
                        else if(cObject instanceof ArrayList)
                        {
                            @SuppressWarnings({"unchecked", "cast"})
                            ArrayList<String> cList = (ArrayList<String>) cObject;
                            cList.add((String) sValue);
                        }
                        else if(cObject instanceof String[])
                        {
                            String[] aValues = Arrays.copyOf((String[]) cObject, ((String[]) cObject).length + 1);
                            aValues[aValues.length - 1] = (String) sValue;
                            mPairs.put(sKey, aValues);
                        }
                        else
                        {
                            // This branch is reached when a text field follows a file part with
                            // the same name, because the stored value is then a FileItem.
                            FatalError.throwError("Unknown class found in parameter HashMap, " + cObject.getClass().getName());
                        }
                    }
                    else
                    {
                        mPairs.put(sKey, sValue);
                    }
                }
                else
                {
                    // File parts are stored as the FileItem itself and replace any earlier value
                    // under the same field name.
                    mPairs.put(sKey, cItem);
                }
            }
        }
        catch (FileUploadException cError)
        {
            // Any parse failure discards all parameters, including the query-string ones, and
            // leaves a single _internalMovement entry with the fixed value shown. The presenter
            // decodes that entry like any other parameter.
            mPairs.clear();
            mPairs.put("_internalMovement", "CHOICE:sysgen!submit_error");
        } // end of try(..)

        return (mPairs);
    } // end of decodeMultipart(...)


    /**
     * Flattens one JSON value into the map under sKey. Scalars become their toString form, arrays
     * of scalars become a String[], and objects recurse with dotted keys. For example,
     * {"a":{"b":1,"c":[2,3]}} yields "a.b" -> "1" and "a.c" -> ["2","3"].
     */
    private static void addJsonValueToMap(Map<String, Object> mPairs, String sKey, Object oValue)
    {
        if (JSONArray.class.isAssignableFrom(oValue.getClass()))
        {
            JSONArray oJsonArray = (JSONArray)oValue;
            String[] as = new String[oJsonArray.length()];

            for(int i = 0; i<oJsonArray.length(); i++)
            {
                //check! is there any value in this array which is a JSONObject?
                if(JSONObject.class.isAssignableFrom(oJsonArray.get(i).getClass()))
                {
                    // nested objects: store the whole array as a string
                    mPairs.put(sKey, oJsonArray.toString());
                    return;
                }
                as[i] = oJsonArray.get(i).toString();
            }
            mPairs.put(sKey, as);
        }
        else if(JSONObject.class.isAssignableFrom(oValue.getClass()))
        {
            Iterator<String> it2 = ((JSONObject)oValue).keySet().iterator();
            while(it2.hasNext())
            {
                String sTheKey = it2.next();
                addJsonValueToMap(mPairs, sKey+"."+sTheKey, ((JSONObject)oValue).get(sTheKey));
            }
        }
        else // plain values
        {
            // org.json represents JSON null as JSONObject.NULL, which is not a JSONObject, so it
            // lands here and is stored as the string "null".
            mPairs.put(sKey, oValue.toString());
        }
    }

    // Reads a JSON request body into key/value pairs
    private static Map<String, Object> decodeJson(
            IApplicationInfo cAppInfo,
            HttpServletRequest cRequest)
            throws UnsupportedEncodingException
    {

        String sParamsEnc = "UTF-8";

        // Set the character set of the parameters
        if (sParamsEnc != null)
        {
            try
            {
                cRequest.setCharacterEncoding(sParamsEnc);
            }
            catch (UnsupportedEncodingException cError)
            {
                m_cLog.error("Unsupported character set [" + sParamsEnc + "].");
                throw cError;
            } // end of try()
        } // end of if(..)

        // Query-string parameters are copied in first. A JSON key with the same name then
        // overwrites them, because addJsonValueToMap uses put.
        HashMap<String, Object> mPairs = new HashMap(cRequest.getParameterMap());

        JSONObject oJsonObject;
        try
        {
            // The encoding is set before getReader is called, so the reader decodes the body as
            // UTF-8.
            JSONTokener oToken = new JSONTokener(cRequest.getReader());
            oJsonObject = new JSONObject(oToken);

            //first loop: open the JSONObject and go into each key
            Iterator<String> it = oJsonObject.keySet().iterator();
            while(it.hasNext())
            {
                String sKey = it.next();
                Object oValue = oJsonObject.get(sKey);
                addJsonValueToMap(mPairs, sKey, oValue);
            }
        }
        catch (IOException cError)
        {
            // When the body cannot be read, the map is returned with the query parameters and
            // whatever JSON keys were added before the failure.
            m_cLog.warn("Error decoding the JSON input.", cError);
        }
        return mPairs;
    } // end of decodeJson(...)

    private static Map<String, Object> decodeParameterMap(
        IApplicationInfo cAppInfo,
        HttpServletRequest cRequest)
        throws UnsupportedEncodingException
    {

        String sParamsEnc = cAppInfo.getAppConfig().getProperty("server.param.encoding");

        // Set the character set of the parameters
        if (sParamsEnc != null)
        {
            try
            {
                cRequest.setCharacterEncoding(sParamsEnc);
            }
            catch (UnsupportedEncodingException cError)
            {
                m_cLog.error("Unsupported character set [" + sParamsEnc + "] specified for server.param.encoding.");

                throw cError;
            } // end of try()
        } // end of if(..)

        // Returns a mutable copy of the container's map, so callers such as createRequest can
        // remove _pagekey without touching the request's own parameters.
        return new HashMap<String, Object>(cRequest.getParameterMap());
    } // end of decodeParameterMap(...)

    private Map<String, Object> decodeParams(
        IApplicationInfo cAppInfo,
        HttpServletRequest cRequest)
        throws ConnectionClosed, UnsupportedEncodingException, FatalError
    {
        Map<String, Object> mPairs = null;

        // Check to see if we have to decode a parameter Map
        if (cRequest.getContentType() !=null && cRequest.getContentType().startsWith("multipart/form-data"))
        {
            mPairs = decodeMultipart(cAppInfo, cRequest);
        }
        else
        {
            mPairs = decodeParameterMap(cAppInfo, cRequest);
        } // end of if(..)

        return(mPairs);
    } // end of decodeParams(...)

    /**
     * Either writes a rendered page to the client or, for a full-page POST, answers with a
     * redirect to refresh.uc so the browser reloads the page with a GET.
     */
    private static void sendHtmlBuffer(
        boolean bPageExpire,
        IApplicationInfo cAppInfo,
        byte[] aData,
        HttpServletRequest cRequest,
        HttpServletResponse cResponse,
        String sPageKey,
        Type cStepType)
    {
        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("aData", aData);
        ObjectValidator.notNull("cResponse", cResponse);

        // Without http.encoding, or when it is empty, the HTML content type declares UTF-16. The
        // charset only labels aData; the bytes are written exactly as the presenter produced them.
        String sEncoding = cAppInfo.getAppConfig().getProperty("http.encoding");
        if(sEncoding==null || sEncoding.equals(""))
            sEncoding = "UTF-16";

        // post.redirect defaults to on. Only an absent value or "true" in any letter case keeps it
        // on; any other value, such as "yes", turns it off.
        String sPostRedir = cAppInfo.getAppConfig().getProperty("post.redirect");
        boolean bPostRedir = true;
        if(sPostRedir!=null && !sPostRedir.equalsIgnoreCase("true"))
            bPostRedir = false;

        // A redirect is sent only when all hold: the step is not FRAGMENT or JSON, redirects are
        // on, the method is POST and the page is not expired. For example, a POSTed PAGE step with
        // key K gets a redirect to "refresh.uc?_pagekey=K".
        try
        {
            // fragments and json are answers for an asyncron http request,
            // they must not forward
            if (cStepType != Type.FRAGMENT && cStepType != Type.JSON && bPostRedir &&
                cRequest.getMethod().equalsIgnoreCase("POST") && !bPageExpire)
            {
                /*
                 * The application shall get the key to the page even when
                 * going through an redirect.
                 */
                cResponse.setHeader("x-persona-screen-type", cStepType.getCode());
                // The screen-type and page-key headers are set on the redirect as well, so the
                // client can read them without following it.
                cResponse.setHeader("x-persona-pagekey", sPageKey);

                cResponse.sendRedirect("refresh.uc?_pagekey=" + sPageKey);
            }
            else
            {
                // JSON steps are always labelled UTF-8 whatever http.encoding says; every other
                // type uses text/html with the configured charset.
                if (cStepType != Type.JSON)
                    cResponse.setContentType("text/html;charset=" + sEncoding);
                else
                    cResponse.setContentType("application/json;charset=UTF-8");
                cResponse.setContentLength(aData.length);
                cResponse.setHeader("x-persona-screen-type", cStepType.getCode());
                cResponse.setHeader("x-persona-pagekey", sPageKey);

                // The output stream is closed after the single write, which completes the response
                // body.
                ServletOutputStream cStream = cResponse.getOutputStream();
                cStream.write(aData);
                cStream.close();
            }
        }
        catch(IOException cError)
        {
            // IOException during the redirect or the write is only logged, so a dropped client
            // connection does not raise an error to the caller.
            m_cLog.warn("sendHtmlBuffer - Connection to client closed.");
        } // end of try(..)
    } // end of sendHtmlBuffer(...)

    //Create the request objects from the request record and parameter map
    private HttpPersonaRequest createRequest(
        IApplicationInfo cAppInfo,
        HttpServletRequest cRequest,
        String sShortcut,
        String sDynamicImage,
        boolean bMovement,
        boolean bPageKey)
        throws FatalError, UnsupportedEncodingException, ConnectionClosed
    {
        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("cRequest", cRequest);

        UserInfo cEngineInfo = getEngineUserInfo(cAppInfo, cRequest.getSession());
        ObjectValidator.notNull("cEngineInfo", cEngineInfo);

        // Create the request objects
        HttpPersonaRequest cNewRequest = new HttpPersonaRequest(cRequest, cAppInfo, cEngineInfo);

        if(bMovement)
        {
            IPresenter cPresenter = cAppInfo.getPresenter();
            ObjectValidator.notNull("cPresenter", cPresenter);

            // The UI UserInfo is required only for movements; the non-movement calls from
            // processExternalServlet and the first pass of processInitUc never fetch it here.
            UserInfo cUiInfo = getUiUserInfo(cAppInfo, cRequest.getSession());
            ObjectValidator.notNull("cUiInfo", cUiInfo);

            Map<String, Object> mParameters = decodeParams(cAppInfo, cRequest);

            // Only processInitUc's second pass sets bPageKey, so the engine there never sees the
            // client's _pagekey value. Other callers forward it unchanged.
            if(bPageKey)
            {
                //don't forward the page key to the engine
                mParameters.remove("_pagekey");
            }

            IStepResponse cResponse;

            cResponse = null;
            if(sShortcut!=null)
            {
                cResponse = cPresenter.decodeShortcut(cUiInfo, sShortcut, mParameters);
            }
            else if(sDynamicImage!=null)
            {
                cResponse = cPresenter.decodeDynamicResponse(cUiInfo, sDynamicImage, mParameters);
            }
            else
            {
                cResponse = cPresenter.decodeResponse(cUiInfo, mParameters);
            }

            cNewRequest.setStepResponse(cResponse);
        }

        return(cNewRequest);
    } // end of createRequest(...)

    /**
     * Wraps the servlet response in an HttpPersonaResponse; the engine later stores its step on
     * this wrapper.
     */
    private HttpPersonaResponse createResponse(
        IApplicationInfo cAppInfo,
        HttpServletResponse cResponse)
    {
        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("cResponse", cResponse);

        return new HttpPersonaResponse(cResponse);
    } // end of createResponse(...)

    /**
     * Prepares the session before building the request objects. This order matters because
     * createRequest immediately fetches and null-checks the engine UserInfo from the same session.
     */
    private ServerProcessor.PersonaObjects initializeRequest(
        IApplicationInfo cAppInfo,
        HttpServletRequest cRequest,
        HttpServletResponse cResponse,
        String sShortcut,
        String sDynamicImage,
        boolean bReset,
        boolean bMovement,
        boolean bPageKey)
        throws FatalError, UnsupportedEncodingException, ConnectionClosed
    {
        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);

        ServerProcessor.PersonaObjects cObjects = new ServerProcessor.PersonaObjects();

        HttpSession cSession = cRequest.getSession();
        cObjects.NEW = false;

        // If the create flag is set then reset to a new movement
        if(bReset)
        {
            // Reset the session
            clearSession(cAppInfo, cSession);
            createSession(cAppInfo, cSession, cRequest);

            cObjects.NEW = true;
        }
        else if (!sessionExists(cAppInfo, cSession))
        {
            // Just in case the session has been destroyed
            createSession(cAppInfo, cSession, cRequest);

            cObjects.NEW = true;
        } // end of if(..)

        // Create the objects
        cObjects.REQUEST = createRequest(cAppInfo, cRequest, sShortcut, sDynamicImage, bMovement, bPageKey);
        cObjects.RESPONSE = createResponse(cAppInfo, cResponse);

        return(cObjects);
    } // end of initializeRequest(...)

    /**
     * Compares the application key stored in the engine UserInfo under ENGINE_APP_KEY with the
     * running application's key. For example, a stored 5 against a current 6 clears the session
     * and then raises RedeployedException. A missing stored key fails the notNull check instead.
     */
    private void checkAppRedeploy(IApplicationInfo cAppInfo, HttpSession cSession)
                                                    throws RedeployedException
    {
        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("cSession", cSession);

        UserInfo cInfo = getEngineUserInfo(cAppInfo, cSession);
        ObjectValidator.notNull("cInfo", cInfo);

        Long cKey = (Long) cInfo.retrieveObject("ENGINE_APP_KEY");
        ObjectValidator.notNull("cKey", cKey);

        if (cKey.longValue() != cAppInfo.getKey())
        {
            clearSession(cAppInfo, cSession);

            RedeployedException.throwError(m_cLog,
                                           "processUc(IApplicationInfo,HttpServletRequest,HttpServletResponse)",
                                           "The application has been restarted. Please re-login.");
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // NESTED CLASSES
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static class PersonaObjects
    {
        /**
         * Holder that initializeRequest returns. REQUEST and RESPONSE are always set before it is
         * returned, and NEW is true only when this call reset or created the session.
         */
        public HttpPersonaRequest REQUEST = null;
        public HttpPersonaResponse RESPONSE = null;
        public boolean NEW = false;
    } // end of class PersonaObjects
} // end of class ServerProcessor
