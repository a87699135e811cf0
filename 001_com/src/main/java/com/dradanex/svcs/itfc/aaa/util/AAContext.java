/*
 * Static helpers that turn credentials into entity wrappers through the factory wrapper:
 * authenticating a credentials set, resolving a user within a namespace, checking credentials
 * against an authentication service, clearing an entity's credential, and impersonating another
 * user. Every path that produces an entity creates it from the factory, sets the found credential,
 * then calls buildProfile to attach a profile when one exists for that credential id. The
 * EntityWrapper-returning methods catch their listed checked exceptions and return null, so null
 * is their single failure signal, while the boolean methods let exceptions reach the caller. No
 * state is kept between calls apart from the logger.
 */
package com.dradanex.svcs.itfc.aaa.util;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.IEntity;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;
import com.dradanex.svcs.itfc.exceptions.DuplicateCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaAuthenticateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaImpersonateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;
import com.dradanex.uc.wrappers.AAAFactoryWrapper;
import com.dradanex.uc.wrappers.aaa.AuthenticateWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialManagerWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialsWrapper;
import com.dradanex.uc.wrappers.aaa.EntityProfileManagerWrapper;
import com.dradanex.uc.wrappers.aaa.EntityProfileWrapper;
import com.dradanex.uc.wrappers.aaa.EntityWrapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AAContext - Authentication utility. Provides authentication, entity creation, logout and impersonation helpers.
 */
public class AAContext {
    private static final Logger m_cLog = LoggerFactory.getLogger(AAContext.class);

    /**
     * Must run after setCredential, since it reads the credential id from the entity; a failing or
     * empty profile lookup leaves the entity without a profile rather than failing the caller.
     */
    private static void buildProfile(AAAFactoryWrapper factory, EntityWrapper entity) {
        EntityProfileManagerWrapper pm = factory.createProfileManager();
        CredentialWrapper cred = entity.getCredential();
        if (cred != null) {
            try {
                EntityProfileWrapper profile = pm.getProfile(cred.getId());
                if (profile != null) {
                    entity.setEntityProfile(profile.getService());
                }
            } catch (MargaritaProfileException e) {
                /*
                 * Ignore profile exception - do not include the profile into the entity
                 */
            }
        }
    }

    /**
     * Authenticate and return an Entity wrapper. If authentication fails, null is returned. Credentials are provided via
     * the wrapper CredentialsWrapper.
     * 
     * @param factory
     *            AAAFactoryWrapper
     * @param credentialsWrapper
     *            CredentialsWrapper
     * @return EntityWrapper
     */
    public static EntityWrapper authenticate(AAAFactoryWrapper factory, CredentialsWrapper credentialsWrapper) {
        // Null results when the service returns no credential and also when it throws either
        // caught exception, so callers cannot tell a rejection from an error.
        AuthenticateWrapper authenticate = factory.createAuthenticate();

        EntityWrapper entity = null;
        try {
            ICredential credential = authenticate.authenticate(credentialsWrapper.getService());
            if (credential != null) {
                entity = factory.createEntity();
                entity.setCredential(credential);
                buildProfile(factory, entity);
            }
        } catch (MargaritaAuthenticateException e) {
            entity = null;
        } catch (DuplicateCredentialException e) {
            entity = null;
        }
        return entity;
    }

    /**
     * Resolves the user named by the credential's value inside the first namespace credential
     * enclosing it. It builds an entity only when exactly one user credential matches; zero or
     * several matches log an error and return null, and lookup exceptions return null without
     * logging.
     */
    public static EntityWrapper createEntity(AAAFactoryWrapper wrapperFactory, CredentialWrapper credWrapper) {
        EntityWrapper entity = null;

        try {
            String user = credWrapper.getValue().toString();
            String namespaceName = credWrapper.getAllEnclosing().getCredentialByType("namespace")[0].getValue()
                    .toString();
            // The stored namespace credential is looked up by name so it can serve as the search
            // filter below.
            CredentialWrapper namespace = wrapperFactory.createCredentialManager().getByValue("namespace", namespaceName);

            ArrayList<ICredential> namespaceFilter = new ArrayList<ICredential>();
            namespaceFilter.add(namespace.getService());

            List<CredentialWrapper> userCredentials = wrapperFactory.createCredentialManager().findCredentials("user",
                    user, namespaceFilter);

            // Requiring exactly one result means a user value that is ambiguous within the
            // namespace fails instead of picking one.
            if (userCredentials == null || userCredentials.size() != 1) {
                m_cLog.error("Could not find user [" + user + "] in name space [" + namespaceName + "]");
            } else {
                entity = wrapperFactory.createEntity();
                entity.setCredential(userCredentials.get(0).getService());
                buildProfile(wrapperFactory, entity);
            }
        } catch (CredentialNotFoundException e) {
            entity = null;
        } catch (MargaritaCredentialException e) {
            entity = null;
        }
        return entity;
    }

    /**
     * Authenticate a user with given credentials. If authentication is successful, true is returned.
     * 
     * @param authentication
     *            the authentication service
     * @param credentials
     *            the credentials to authenticate
     * @return boolean
     * @throws MargaritaAuthenticateException
     * @throws DuplicateCredentialException
     */
    public static boolean authenticate(IAuthenticate authentication, ICredentials credentials)
            throws IllegalArgumentException, MargaritaAuthenticateException, DuplicateCredentialException {
        boolean rc = false;
        if (credentials == null)
            throw new IllegalArgumentException("Credentials is null");
        else {
            // Exceptions from the service pass to the caller here, unlike the wrapper overload;
            // only a null credential maps to false.
            ICredential credential = authentication.authenticate(credentials);
            rc = (credential != null);
            m_cLog.debug("authenticate - Authentication result: " + rc);
        }
        return rc;
    }

    /**
     * Log out
     * 
     * @param authentication
     *            the authentication service
     * @param entity
     *            the entity
     * @return boolean
     */
    public static boolean logout(IAuthenticate authentication, IEntity entity) throws IllegalArgumentException,
            MargaritaAuthenticateException {
        boolean rc = false;
        if (entity == null) {
            throw new IllegalArgumentException("Entity is null.");
        } else {
            // Logging out consists of clearing the entity's credential; the result is true
            // whenever entity is non-null, and a null entity throws IllegalArgumentException.
            entity.setCredential(null);
            rc = true;
        }
        return rc;
    }

    /**
     * Impersonate as the credential identified by the credentials wrapper.
     * 
     * @param factory
     *            AAAFactoryWrapper
     * @param orgEntity
     *            the entity doing the impersonation
     * @param credentialsWrapper
     *            credentials of the entity to impersonate
     * @return the impersonated entity, or null
     */
    public static EntityWrapper impersonate(AAAFactoryWrapper factory, EntityWrapper orgEntity,
            CredentialsWrapper credentialsWrapper) {
        EntityWrapper rc = null;

        CredentialManagerWrapper credManager = factory.createCredentialManager();
        AuthenticateWrapper authenticate = factory.createAuthenticate();

        try {
            // The impersonator is the credential of the already signed-in entity; it goes to the
            // service together with the target's credential.
            CredentialWrapper impersonator = orgEntity.getCredential();

            CredentialWrapper[] usernames = credentialsWrapper.getCredentialByType("username");
            // getCredentialByType throws CredentialNotFoundException when the type is absent, so a
            // missing username or namespace is turned into a null result by the outer catch.
            CredentialWrapper[] namespaces = credentialsWrapper.getCredentialByType("namespace");

            ArrayList<ICredential> filterList = new ArrayList<ICredential>();
            // The namespace always filters the search; a user credential, when the set has one,
            // narrows it further, and its absence is tolerated by the inner catch.
            filterList.add(namespaces[0].getService());
            try {
                // add a user filter if it is available
                filterList.add(credentialsWrapper.getCredentialByType("user")[0].getService());
            } catch (CredentialNotFoundException e) {
                // ignore
            }

            List<CredentialWrapper> credentialList = credManager.findCredentials("user", usernames[0].getValue(),
                    filterList);

            // Exactly one match is required, as in createEntity.
            if (credentialList == null || credentialList.size() != 1) {
                rc = null;
            } else {
                CredentialWrapper wrapperCred = credentialList.get(0);

                ICredential credential = authenticate.impersonate(impersonator.getService(), wrapperCred.getService());
                if (credential != null) {
                    rc = factory.createEntity();
                    rc.setCredential(credential);
                    buildProfile(factory, rc);
                    // Set last, after the impersonated entity's own credential and profile, so the
                    // result records which entity acted as impersonator.
                    rc.setImpersonator(orgEntity.getService());
                }
            }
        } catch (MargaritaImpersonateException e) {
            rc = null;
        } catch (CredentialNotFoundException e) {
            rc = null;
        } catch (MargaritaCredentialException e) {
            rc = null;
        }
        return rc;
    }
}
