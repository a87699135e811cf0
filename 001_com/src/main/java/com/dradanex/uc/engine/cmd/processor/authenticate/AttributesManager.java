/*
 * Moves authentication attributes between the session's user state and use-case data elements, and
 * pushes profile edits back to the credential store. load builds a flat map from the session's
 * stored user entity (username, first actor as role, credential attributes) and writes each
 * requested entry into a named data element. update turns name/value pairs into a credential
 * update for either the logged-in user or a named user, and refreshes the session's cached
 * username when users change their own. Outcomes are returned as the strings "Success", "Failure"
 * or "DuplicateUsername" rather than as exceptions.
 */
package com.dradanex.uc.engine.cmd.processor.authenticate;

import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.aaa.util.CredentialCreator;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorUtils;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.wrappers.AAAFactoryWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialWrapper;
import com.dradanex.uc.wrappers.aaa.EntityWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttributesManager
{
    private static final Logger m_cLog = LoggerFactory.getLogger(
        AttributesManager.class);

    /**
     * Each pair's name selects an attribute from the session's authentication data and its value
     * names the data element that receives it; a pair (username, loginField) copies the stored
     * username into loginField.
     */
    public static String load(
        AAAFactoryWrapper cFactory, List<NameValuePair> cDataElements)
    {
        return loadDataElements(cDataElements, getAuthenticationData());
    }

    /**
     * A null or empty szUsername means the session user edits their own data, identified by the
     * stored entity's credential id; otherwise szUsername is passed in that credential-id
     * position.
     */
    public static String update(
        AAAFactoryWrapper cFactory, List<NameValuePair> cUpdateList,
        String szUsername)
    {
        String szDefaultValue = ProcessorUtils.getNamespace();
        String szRet = null;
        // A later pair with the same name overwrites an earlier one, so the last value for a
        // duplicated attribute wins.
        Map<String, String> mAttr = new HashMap<String, String>();
        for (int i = 0; i < cUpdateList.size(); i++)
        {
            NameValuePair cNode = cUpdateList.get(i);
            mAttr.put(cNode.getName(), cNode.getValue());
        }

        boolean fUpdateUsersOwnData =
            (szUsername == null || szUsername.equals(""));
        boolean fUsernameChanged = false;
        CredentialWrapper cUsernameCredAttrs = null;
        try
        {
            if (fUpdateUsersOwnData)
            {
                EntityWrapper cUserEntity =
                    (EntityWrapper)Session.getUser().retrieveObject("engine_user_entity");

                if (cUserEntity == null)
                {
                    m_cLog.error(
                        "update(EngineUserInfo,ArrayList): User entity not yet set, " +
                            "cannot load authentication information (username) before it is set.");
                    // Without a stored user entity, as before login, no update is attempted.
                    return "Failure";
                }
                else
                {
                    cUsernameCredAttrs =
                        CredentialCreator.createUpdateCredentials(
                            mAttr, cUserEntity.getCredential().getId(),
                            szDefaultValue, cFactory);
                    // Compares the cached username with the value the update credential carries,
                    // so the session copy is refreshed only when it actually changes.
                    if (!(cUserEntity.getCredential().getValue().equals(cUsernameCredAttrs
                        .getValue())))
                    {
                        fUsernameChanged = true;
                    }
                }
            }
            else
            {
                cUsernameCredAttrs =
                    CredentialCreator.createUpdateCredentials(
                        mAttr, szUsername, szDefaultValue, cFactory);
            }
            // The store is updated before the session cache, so if this call throws, the cached
            // username is left untouched.
            cFactory.createCredentialManager()
                    .updateCredential(cUsernameCredAttrs.getService());

            if (fUpdateUsersOwnData && fUsernameChanged)
            {
                EntityWrapper cEntity =
                    (EntityWrapper)Session.getUser().retrieveObject("engine_user_entity");
                if (cEntity != null)
                {
                    // The session copy is taken from the input's "username" entry, not from
                    // cUsernameCredAttrs.
                    cEntity.getCredential()
                        .setValue(mAttr.get("username"));
                }
            }
            szRet = "Success";
        }
        catch (MargaritaProfileException cEx)
        {
            m_cLog.error("Error: cannot update user in system.", cEx);
        }
        catch (MargaritaCredentialException cEx)
        {
            m_cLog.error("Error: cannot update user in system.", cEx);
        }
        catch (DuplicateEntityException cEx)
        {
            // A duplicate gets its own result string and, unlike the other errors, is not logged.
            szRet = "DuplicateUsername";
        }

        // Profile and credential errors leave szRet null, which maps to "Failure".
        if (szRet == null)
        {
            szRet = "Failure";
        }
        return szRet;
    }

    /**
     * Sets the data elements into the data repository thereby moving the values from
     * the internal memory of the user session into the process memory of the
     * use case engine.
     *
     * @param cDataElements the list containing the data elements to load the data into
     * @param mAuthData the map containing the information to be loaded into the
     * data elements
     *
     * @return one of the following authenticate action results
     *        <code>"Success"</code>
     *        <code>"Failure"</code>
     */
    protected static String loadDataElements(
        List<NameValuePair> cDataElements, Map<String, String> mAuthData)
    {
        // Processing stops at the first element that cannot be set; elements set before it keep
        // their new values while the result is "Failure".
        String szResult = "Failure";
        String szDataElems = null;
        try
        {
            for (int i = 0; i < cDataElements.size(); i++)
            {
                NameValuePair cNode = cDataElements.get(i);
                String szAttrName = cNode.getName();
                // Kept outside the loop body so the error message can name the element that
                // failed.
                szDataElems = cNode.getValue();
                String szValue = mAuthData.get(szAttrName);
                // An attribute missing from mAuthData clears its element to an empty string
                // instead of leaving the old value.
                if (szValue == null)
                {
                    szValue = "";
                }
                ProcessorUtils.setValue(
                    szDataElems, szValue);
            }
            szResult = "Success";
        }
        catch (FatalError cError)
        {
            m_cLog.error("Error setting up authentication attributes: cannot set the value into the data element " +
                szDataElems + ".", cError);
            szResult = "Failure";
        }
        return szResult;
    }

    /**
     * Returns the information about the authenticated user of the current session
     * (username, role and the credential attributes).
     *
     * @return the map containing the user attributes where the key of the map is the attribute
     *        name and the value of the map is the value of that attribute
     */
    protected static Map<String, String> getAuthenticationData()
    {
        // With no stored entity the map stays empty, so load then blanks every requested element.
        Map<String, String> mRet = new HashMap<String, String>();
        EntityWrapper cEntity =
            (EntityWrapper)Session.getUser().retrieveObject("engine_user_entity");
        if (cEntity == null)
        {
            m_cLog.error("getAuthenticationData(UserInfo): User entity not yet set, " +
                "cannot load authentication information (username) before it is set.");
        }
        else
        {
            CredentialWrapper cCredential = cEntity.getCredential();
            mRet.put("username", (String)cCredential.getValue());
            String[] aszActors =
                (String[])UserStateManagement.retrieveObject(Session.getUser(), "engine_user_actors");
            // Only the first stored actor becomes "role"; AuthenticationManager stores actors from
            // a sorted set, so actors {admin, user} give role "admin".
            if (aszActors.length > 0)
            {
                mRet.put("role", aszActors[0]);
            }

            Map cAttrs = cCredential.getAttributes();

            // Credential attributes are added after username and role, so an attribute named
            // "username" or "role" replaces them; entries with a null key or value are skipped.
            if (cAttrs != null)
            {
                Set cSet = cAttrs.entrySet();

                Map.Entry cEntry = null;
                for (Iterator cItr = cSet.iterator(); cItr.hasNext();)
                {
                    cEntry = (Map.Entry)cItr.next();
                    Object cKey = cEntry.getKey();
                    Object cValue = cEntry.getValue();
                    if (cKey != null && cValue != null)
                    {
                        mRet.put(cKey.toString(), cValue.toString());
                    }
                }
            }
        }
        return mRet;
    }
}
