/*
 * Authenticates, logs in, impersonates and logs out users against the credential service, keeping
 * the result in the session's user state. login and impersonate both resolve an entity, gather its
 * "actor" credentials into a sorted set, filter that set by the mode controller's disabled
 * features, and hand it to storeEntity, which writes the engine_user_* entries that logout later
 * removes. login also opens a service-side session and reports success or failure to a reporting
 * module when one is registered, while authenticate only checks credentials and changes no session
 * state. Outcomes are the strings "Success", "AuthenticationFailure" or "Failure"; login returns
 * them as the name of a pair whose value is the user id.
 */
package com.dradanex.uc.engine.cmd.processor.authenticate;

import com.dradanex.mode.ModeController;
import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.aaa.util.AAContext;
import com.dradanex.svcs.itfc.aaa.util.CredentialCreator;
import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;
import com.dradanex.svcs.itfc.exceptions.DuplicateCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaAuthenticateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorUtils;
import com.dradanex.uc.engine.io.out.Step;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AAAFactoryWrapper;
import com.dradanex.uc.wrappers.ReportWrapper;
import com.dradanex.uc.wrappers.SessionWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialsWrapper;
import com.dradanex.uc.wrappers.aaa.EntityWrapper;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationManager
{
    private static final Logger m_cLog = LoggerFactory.getLogger(
        AuthenticationManager.class);

    /**
     * The entity's primary credential value is taken as the username; both the entity and its
     * credential must be non-null.
     */
    private static String findUsername(EntityWrapper cEntity)
    {
        ObjectValidator.notNull("cEntity", cEntity);

        CredentialWrapper cCred = cEntity.getCredential();

        ObjectValidator.notNull("cCred", cCred);

        return cCred.getValue().toString();
    }

    /**
     * Writes the three engine_user_* entries that AttributesManager reads and logout clears; the
     * actor array follows the set's iteration order, which is sorted for the TreeSets passed in
     * here.
     */
    private static void storeEntity(EntityWrapper cEntity, Set<String> setActors)
        throws FatalError
    {
        String szId = cEntity.getCredential().getId();
        Session.getUser().store("engine_user_id", szId);

        // The array is sized from the set before copying, so the set must not change during the
        // copy.
        String[] aszActors = new String[setActors.size()];

        Iterator<String> itrActors = setActors.iterator();
        int iCnt = 0;
        while (itrActors.hasNext())
        {
            aszActors[iCnt] = itrActors.next();
            iCnt++;
        }

        UserStateManagement.storeObject(
            Session.getUser(), "engine_user_actors", aszActors);
        Session.getUser().store("engine_user_entity", cEntity);
    }

    /**
     * cResultPair starts as "Failure" with no value and becomes "Success" with the user id only
     * after the entity is stored and the service session is opened.
     */
    public static NameValuePair login(AAAFactoryWrapper cFactory,
        List<NameValuePair> cAuthenticateList)
        throws FatalError
    {
        UserInfo cUser = Session.getUser();
        IApplicationInfo cApp = Session.getApp();
        String szDefaultNamespace = ProcessorUtils.getNamespace();

        NameValuePair cResultPair = new NameValuePair();
        cResultPair.setName("Failure");

        try
        {
            CredentialsWrapper cCredentialsToAuthenticate = CredentialCreator.createAuthenticateCredentials(
                    cFactory, cAuthenticateList, szDefaultNamespace);

            EntityWrapper cEntity = AAContext.authenticate(
                    cFactory, cCredentialsToAuthenticate);

            // A null entity means the credentials were rejected; the exceptions caught below mean
            // they could not be checked at all.
            if (cEntity != null)
            {
                // valid - get the actors
                TreeSet<String> setActors = getActors(cEntity);

                // Modify the actor set according to the mode. Set the
                // role and login only if after filtering out the disabled
                // use cases belong to this actor.
                Set<String> setDisabledUsecases =
                    ModeController.getDisabledFeatures();
                // When no disabled features are reported, the actor set is stored unfiltered.
                if (setDisabledUsecases != null)
                {
                    Session.getUseCases().filterActors(setActors,
                        setDisabledUsecases);
                }

                // store the enitity in the engine memory
                storeEntity(cEntity, setActors);

                // get the user id from the engine memory
                String szUserId = cUser.retrieveString("engine_user_id");

                // get the username
                String szUsername = findUsername(cEntity);

                //session login
                SessionWrapper cSession = cApp.getServiceFactory().getSession();
                // Without a session service the service-side login is skipped, but the login still
                // succeeds.
                if (cSession != null)
                {
                    cSession.sessionLogin(cApp.getApplicationGuid(), szUserId);
                }

                // log in the user session too
                UcFlowLogger.logStep(cUser,
                    "Logged in user [" + szUsername + "] with internal id [" +
                    szUserId + "]");

                // Success carries the internal user id, not the username, as the pair value.
                cResultPair.setName("Success");
                cResultPair.setValue(szUserId);

                // Reporting is optional; when no module is registered the login result is
                // unaffected.
                ReportWrapper cReportWrapper =
                    (ReportWrapper)cApp.retrieveObject("reporting.module");
                if (cReportWrapper != null)
                {
                    cReportWrapper
                        .reportLogin(szUserId, cUser.retrieveString("client.ip"),
                            cUser.retrieveString("session.id"));
                }
            }
            else
            {
                // authentication failed
                cResultPair.setName("AuthenticationFailure");

                // A failed attempt is reported with the client ip and session id only, since no
                // user id exists.
                ReportWrapper cReportWrapper =
                    (ReportWrapper)cApp.retrieveObject("reporting.module");
                if (cReportWrapper != null)
                {
                    cReportWrapper
                        .reportLoginFailure(cUser.retrieveString("client.ip"),
                            cUser.retrieveString("session.id"));
                }
            }
            // Not reached on exceptions, so this debug line only ever shows "Success" or
            // "AuthenticationFailure".
            m_cLog.debug("AuthenticationResult: " + cResultPair.getName());
        }
        catch (IllegalArgumentException cEx)
        {
            // Errors while building or checking credentials become "Failure"; a FatalError from
            // storeEntity is not caught and reaches the caller.
            m_cLog.error(cEx.getMessage(), cEx);
            cResultPair.setName("Failure");
        }
        catch (MargaritaCredentialException cEx)
        {
            m_cLog.error(cEx.getMessage(), cEx);
            cResultPair.setName("Failure");
        }
        return cResultPair;
    }

    /**
     * Clears the login state written by storeEntity and marks the response step expired; the cast
     * requires the response's step to be a Step, and "Success" is returned whenever the method
     * completes.
     */
    public static String logout(ICorePersonaResponse cResponse)
    {
        String szRet = "Success";

        UserInfo cUser = Session.getUser();
        cUser.remove("engine_user_actors");
        cUser.remove("engine_user_entity");
        cUser.remove("engine_user_id");

        // Expire the step
        Step cStep = (Step)cResponse.getStep();
        cStep.setExpired(true);
        return szRet;
    }

    /**
     * Checks credentials only: no entity, actors, session or report is recorded, so success here
     * does not log the user in.
     */
    public static String authenticate(AAAFactoryWrapper cFactory,
        List<NameValuePair> cAuthenticateList)
        throws FatalError
    {
        String szDefaultNamespace = ProcessorUtils.getNamespace();

        String szReturnValue = null;

        try
        {
            CredentialsWrapper cCredentialsToAuthenticate = CredentialCreator.createAuthenticateCredentials(
                    cFactory, cAuthenticateList, szDefaultNamespace);

            // Unlike login, this overload of AAContext.authenticate takes the raw services and
            // returns a boolean.
            if (AAContext.authenticate(
                    cFactory.createAuthenticate().getService(),
                    cCredentialsToAuthenticate.getService()))
            {
                szReturnValue = "Success";
            }
            else
            {
                szReturnValue = "AuthenticationFailure";
            }
        }
        catch (IllegalArgumentException cEx)
        {
            m_cLog.error(cEx.getMessage());
            szReturnValue = "Failure";
        }
        catch (MargaritaAuthenticateException cEx)
        {
            m_cLog.error(cEx.getMessage());
            szReturnValue = "Failure";
        }
        catch (DuplicateCredentialException cEx)
        {
            m_cLog.error(cEx.getMessage());
            szReturnValue = "Failure";
        }
        catch (MargaritaCredentialException cEx)
        {
            m_cLog.error(cEx.getMessage());
            szReturnValue = "Failure";
        }

        if (szReturnValue == null)
        {
            szReturnValue = "Failure";
        }

        return szReturnValue;
    }

    /**
     * Gathers the values of all "actor" credentials enclosed in the entity's credential; the
     * TreeSet sorts them and drops repeats, so "user", "admin", "user" give {admin, user}.
     */
    private static TreeSet<String> getActors(EntityWrapper cEntity)
    {
        ObjectValidator.notNull("cEntity", cEntity);

        CredentialWrapper cCred = cEntity.getCredential();

        ObjectValidator.notNull("cCred", cCred);

        TreeSet<String> setActors = new TreeSet<String>();
        try
        {
            CredentialsWrapper cCreds = cCred.getAllEnclosing();
            CredentialWrapper[] acActors =
                cCreds.getCredentialByType("actor");
            for (int i = 0; i < acActors.length; i++)
            {
                setActors.add(acActors[i].getValue().toString());
            }
        }
        catch (CredentialNotFoundException cEx)
        {
            // no actor credentials - return the empty set
        }
        // The set is empty when the credential encloses no actor credentials.
        return setActors;
    }

    /**
     * Adding an actor that is already present has no effect.
     */
    private static void addActors(Set<String> setActors,
        List<String> cActorsToAdd)
        throws FatalError
    {
        ObjectValidator.notNull("cEntity", setActors);
        ObjectValidator.notNull("cActors", cActorsToAdd);

        Iterator<String> itr = cActorsToAdd.iterator();
        while (itr.hasNext())
        {
            String szActor = itr.next();
            setActors.add(szActor);
        }
    }

    /**
     * Removing an actor that is not present has no effect.
     */
    private static void stripActors(Set<String> setActors,
        List<String> cActorsToRemove)
        throws FatalError
    {
        ObjectValidator.notNull("cEntity", setActors);
        ObjectValidator.notNull("cActors", cActorsToRemove);

        Iterator<String> itr = cActorsToRemove.iterator();
        while (itr.hasNext())
        {
            String szActor = itr.next();
            setActors.remove(szActor);
        }
    }

    /**
     * Resolves the caller's entity from cAuthenticateList, then switches the session to the entity
     * named by cImpersonateList, with that entity's actors changed by the add and remove lists.
     */
    public static String impersonate(AAAFactoryWrapper cFactory,
        List<NameValuePair> cAuthenticateList,
        List<NameValuePair> cImpersonateList,
        List<String> cActorsToAdd, List<String> cActorsToRemove)
        throws MargaritaCredentialException
    {
        // Stays "Failure" when impersonation yields no entity; credential exceptions raised while
        // building the two credential lists propagate to the caller.
        String szValue = "Failure";

        CredentialsWrapper cCredentialsToAuthenticate = CredentialCreator.createAuthenticateCredentials(
                cFactory, cAuthenticateList, ProcessorUtils.getNamespace());
        CredentialsWrapper cCredentialsToImpersonate =
            CredentialCreator.createCredentials(cFactory, cImpersonateList);
        EntityWrapper cEntity = null;
        try
        {
            // throws when no password credential was supplied
            cCredentialsToAuthenticate.getCredentialByType("password");

            // Reached only when a password credential is present; a null result becomes
            // "AuthenticationFailure".
            cEntity = AAContext.authenticate(cFactory, cCredentialsToAuthenticate);
        }
        catch (CredentialNotFoundException cEx)
        {
            // No password supplied: create the entity from the supplied credentials
            CredentialWrapper cCredToAdd = cFactory.createCredential();
            // The entity is built from the supplied credentials: the "username" one gives the
            // value and every other credential is enclosed, the same layout EnrollmentManager
            // uses.
            cCredToAdd.setType("user");
            java.util.Collection<CredentialWrapper> aCurrentCredentials =
                cCredentialsToAuthenticate.getCredentials();
            for (CredentialWrapper cCredentialWrapper : aCurrentCredentials)
            {
                if (cCredentialWrapper.getType().equalsIgnoreCase("username"))
                {
                    // This is the username
                    cCredToAdd.setValue(cCredentialWrapper.getValue());
                }
                else
                {
                    // Add as enclosing credential
                    cCredToAdd.addEnclosingCred(cCredentialWrapper.getService());
                }
            }
            cEntity = AAContext.createEntity(cFactory, cCredToAdd);
        }
        if (cEntity != null)
        {
            // Impersonate in the context of the entity
            EntityWrapper cImpersonatedEntity =
                AAContext.impersonate(cFactory, cEntity, cCredentialsToImpersonate);
            if (cImpersonatedEntity != null)
            {
                // valid - get the actors
                TreeSet<String> setActors = getActors(cImpersonatedEntity);

                // modify the actor set according to the supplied actor changes
                if (cActorsToAdd != null)
                {
                    // Additions run before removals, so an actor in both lists ends up removed.
                    addActors(setActors, cActorsToAdd);
                }
                if (cActorsToRemove != null)
                {
                    stripActors(setActors, cActorsToRemove);
                }

                // Modify the actor set according to the mode. Set the
                // role and login only if after filtering out the disabled
                // use cases belong to this actor.
                Set<String> setDisabledUsecases =
                    ModeController.getDisabledFeatures();
                // Mode filtering runs after the explicit changes, so an actor added by hand can
                // still be filtered out.
                if (setDisabledUsecases != null)
                {
                    Session.getUseCases().filterActors(setActors,
                        setDisabledUsecases);
                }

                // store it on the context of the user
                storeEntity(cImpersonatedEntity, setActors);

                // log in the user session too
                String szPreviousUserName = findUsername(cEntity);
                String szCurrentUserName = findUsername(cImpersonatedEntity);
                // Both names are logged, the caller's first and the impersonated user's second.
                UcFlowLogger.logStep(Session.getUser(),
                    "[" + szPreviousUserName +
                    "] started impersonating [" + szCurrentUserName + "]");

                szValue = "Success";
            }
        }
        else
        {
            // Only a failed first authentication gives "AuthenticationFailure"; a null
            // impersonation result keeps "Failure".
            szValue = "AuthenticationFailure";
        }
        return szValue;
    }
}
