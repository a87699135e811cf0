/*
 * Creates and removes users in the credential service. enroll builds a "user" credential whose
 * value is the supplied username and which encloses every other supplied credential, adds it
 * through the credential manager, and reports the new id to a reporting module when one is
 * registered. delete builds a delete credential for a user id and removes it. Outcomes are
 * returned as strings, and enroll also returns the new user id.
 */
package com.dradanex.uc.engine.cmd.processor.authenticate;

import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.aaa.util.CredentialCreator;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorUtils;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.wrappers.AAAFactoryWrapper;
import com.dradanex.uc.wrappers.ReportWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialWrapper;
import com.dradanex.uc.wrappers.aaa.CredentialsWrapper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnrollmentManager
{
    private static final Logger m_cLog = LoggerFactory.getLogger(
        EnrollmentManager.class);

    public static NameValuePair enroll(AAAFactoryWrapper cFactory,
        List<NameValuePair> cEnrollList)
        throws FatalError
    {
        String szReturnValue = "Failure";
        String szDefaultNamespace = ProcessorUtils.getNamespace();
        // The namespace must be set before any credentials can be built.
        ObjectValidator.notNull("szDefaultNamespace", szDefaultNamespace);
        String szId = null;
        try
        {
            CredentialsWrapper cCredentialsToEnroll = CredentialCreator.createAuthenticateCredentials(
                    cFactory, cEnrollList, szDefaultNamespace);
            CredentialWrapper cCredToAdd = cFactory.createCredential();
            cCredToAdd.setType("user");
            java.util.Collection<CredentialWrapper> aCurrentCredentials =
                cCredentialsToEnroll.getCredentials();
            for (CredentialWrapper cCredentialWrapper : aCurrentCredentials)
            {
                // The match ignores case, and if several "username" credentials appear the last
                // one sets the value.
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

            // create the user
            cFactory.createCredentialManager().addCredential(cCredToAdd.getService());

            // get the user id
            szId = cCredToAdd.getId();
            // The result is set before reporting, so a missing reporting module does not change
            // it.
            szReturnValue = "Success";

            ReportWrapper cReportWrapper =
                (ReportWrapper)Session.getApp()
                    .retrieveObject("reporting.module");
            if (cReportWrapper != null)
            {
                cReportWrapper
                    .reportEnrollment(szId,
                        Session.getUser().retrieveString("client.ip"),
                        Session.getUser().retrieveString("session.id"));
            }
        }
        catch (MargaritaCredentialException cEx)
        {
            m_cLog.error("Error: cannot enroll user in system.", cEx);
            szReturnValue = "Failure";
        }
        catch (DuplicateEntityException cEx)
        {
            // A duplicate is logged only at debug level and returned as "DuplicateUsername".
            m_cLog.debug("enroll(...): Error enrolling user : " +
                cEx.getMessage());
            szReturnValue = "DuplicateUsername";
        }

        if (szReturnValue == null)
        {
            szReturnValue = "Failure";
        }
        // The pair's name is the outcome and its value the new user id, which stays null when
        // adding failed before the id was read.
        return new NameValuePair(szReturnValue, szId);
    }

    /**
     * Builds the delete credential from the user id plus the extra attributes and removes it;
     * credential errors give "Failure" and any other exception propagates.
     */
    public static String delete(AAAFactoryWrapper cFactory,
        List<NameValuePair> cAdditionalAttributesToAuthenticate,
        String szUserId)
        throws FatalError
    {
        String szReturnValue = null;
        try
        {
            CredentialWrapper cUserCredentialToDelete =
                CredentialCreator
                    .createDeleteUserCredential(cFactory,
                        cAdditionalAttributesToAuthenticate, szUserId);
            cFactory.createCredentialManager()
                    .removeCredential(cUserCredentialToDelete.getService());
            szReturnValue = "Success";
        }
        catch (MargaritaCredentialException cEx)
        {
            m_cLog.error("Error: cannot delete user from system.", cEx);
            szReturnValue = "Failure";
        }

        return szReturnValue;
    }
}
