/*
 * Builds credential sets and single credentials from name/value input for authentication, user
 * updates and user deletion, using the factory wrapper's credential manager. Caller-supplied
 * values such as username, password and saml become temporary credentials, while namespace, role
 * and similar names are resolved to existing credentials by value. In the authenticate and update
 * paths, input without a namespace gets the caller's default namespace looked up and added.
 */
package com.dradanex.svcs.itfc.aaa.util;

import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;
import com.dradanex.uc.wrappers.AAAFactoryWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialManagerWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialsWrapper;
import com.dradanex.uc.wrappers.aaa.EntityProfileManagerWrapper;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CredentialCreator {
    private static final Logger m_cLog = LoggerFactory.getLogger(CredentialCreator.class);

    /**
     * Processes props in order and adds one credential per entry; the first unsupported name
     * throws and discards everything built so far. Matching ignores case, so "UserName" is treated
     * as a username, but the original spelling is what gets passed on as the credential type.
     */
    public static CredentialsWrapper createCredentials(AAAFactoryWrapper aaaFactory, List<NameValuePair> props)
            throws MargaritaCredentialException {
        CredentialsWrapper credentialsWrapper = aaaFactory.createCredentials();
        CredentialManagerWrapper credentialManager = aaaFactory.createCredentialManager();

        for (NameValuePair prop : props) {
            String name = prop.getName();
            String val = prop.getValue();
            CredentialWrapper credentialWrapper = null;

            if (name.equalsIgnoreCase("username") || name.equalsIgnoreCase("password")
                    || name.equalsIgnoreCase("saml")) {
                // Secrets and identifiers supplied by the caller are created as temporary
                // credentials rather than looked up.
                credentialWrapper = credentialManager.createTemporary(name, val);
            } else if (name.equalsIgnoreCase("namespace") || name.equalsIgnoreCase("actor")
                    || name.equalsIgnoreCase("role") || name.equalsIgnoreCase("feature")
                    || name.equalsIgnoreCase("application")) {
                // These types must already exist; getByValue resolves the stored credential for
                // the given value.
                credentialWrapper = credentialManager.getByValue(name, val);
            } else {
                throw new MargaritaCredentialException("Could not create credential for [" + name + "]");
            }
            credentialsWrapper.addCredential(credentialWrapper.getService());
        }
        return credentialsWrapper;
    }

    public static CredentialsWrapper createAuthenticateCredentials(AAAFactoryWrapper aaaFactory,
            List<NameValuePair> props, String defaultNamespace) throws MargaritaCredentialException {
        CredentialsWrapper credentialsWrapper = createCredentials(aaaFactory, props);

        try {
            // Called only for its exception: when a namespace is present the returned array is
            // ignored and the set goes back unchanged.
            credentialsWrapper.getCredentialByType("namespace");
        } catch (CredentialNotFoundException e) {
            // no namespace given, use the default one
            CredentialWrapper namespaceWrapper = aaaFactory.createCredentialManager().getByValue("namespace",
                    defaultNamespace);
            // The default namespace is appended after all supplied credentials.
            credentialsWrapper.addCredential(namespaceWrapper.getService());
        }
        return credentialsWrapper;
    }

    /**
     * Create update credentials from a map.
     * 
     * @param values
     *            map
     * @return credential
     * @throws MargaritaProfileException
     */
    public static CredentialWrapper createUpdateCredentials(Map<String, String> values, String entityId,
            String defaultNamespace, AAAFactoryWrapper aaaFactory) throws MargaritaProfileException {

        // Builds a temporary username credential carrying entityId, with password, namespace and
        // optional role credentials enclosed. The username comes from values when present and
        // non-null, otherwise from the USERNAME attribute of the entity's authentication profile;
        // e.g. values {password=x} keeps the profile name and encloses a password. Credential
        // failures are logged and give null, while profile failures propagate.
        CredentialManagerWrapper credentialManager = aaaFactory.createCredentialManager();

        EntityProfileManagerWrapper entityProfileManager = aaaFactory.createProfileManager();
        // The profile is fetched unconditionally, before the username in values is examined.
        String profileUsername = (String) entityProfileManager.getAuthenticationProfile(entityId).getAttribute("USERNAME");

        String username;
        if (values.containsKey("username")) {
            username = values.get("username");
            if (username == null)
                username = profileUsername;
        } else {
            username = profileUsername;
        }

        CredentialWrapper rc = null;
        try {
            rc = credentialManager.createTemporary("username", username);
            rc.setId(entityId);

            // containsKey is used, so a key mapped to null still reaches createTemporary with a
            // null value.
            if (values.containsKey("password")) {
                CredentialWrapper pwdWrapper = credentialManager.createTemporary("password",
                        values.get("password"));
                rc.addEnclosingCred(pwdWrapper.getService());
            }

            // Exactly one namespace is always enclosed: the one given in values, otherwise the
            // default.
            if (values.containsKey("namespace")) {
                CredentialWrapper namespaceWrapper = credentialManager.getByValue("namespace",
                        values.get("namespace"));
                rc.addEnclosingCred(namespaceWrapper.getService());
            } else {
                CredentialWrapper namespaceWrapper = credentialManager.getByValue("namespace", defaultNamespace);
                rc.addEnclosingCred(namespaceWrapper.getService());
            }

            if (values.containsKey("role")) {
                CredentialWrapper roleWrapper = credentialManager.getByValue("role", values.get("role"));
                rc.addEnclosingCred(roleWrapper.getService());
            }
        } catch (MargaritaCredentialException e) {
            m_cLog.error("Problem creating the credentials.", e);
            rc = null;
        }
        return rc;
    }

    /**
     * Builds a user credential from aaaFactory.createCredential whose id and value are both
     * entityId, with the namespace from props attached as an attribute; it logs and returns null
     * when entityId is null.
     */
    public static CredentialWrapper createDeleteUserCredential(AAAFactoryWrapper aaaFactory, List<NameValuePair> props,
            String entityId) {

        String namespace = null;
        // The namespace name is matched case-sensitively here, unlike in createCredentials; the
        // last such entry wins, and with none the attribute is added with a null value.
        for (int i = 0; i < props.size(); i++) {
            NameValuePair prop = props.get(i);
            String name = prop.getName();
            String val = prop.getValue();

            if (name.equals("namespace")) {
                namespace = val;
            }
        }

        CredentialWrapper rc = null;
        if (entityId == null) {
            m_cLog.error("createDeleteUserCredential(List): user ID is a required attribute for user deletion, it was not provided.");
            rc = null;
        } else {
            rc = aaaFactory.createCredential();
            rc.setId(entityId);
            rc.setType("user");
            // username value set to same as entity ID
            rc.setValue(entityId);

            // namespace
            rc.addAttribute("namespace", namespace);
        }
        return rc;
    }

}
