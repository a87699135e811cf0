package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.cmd.processor.authenticate.AttributesManager;
import com.dradanex.uc.engine.cmd.processor.authenticate.AuthenticationManager;
import com.dradanex.uc.engine.cmd.processor.authenticate.EnrollmentManager;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorUtils;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AAAFactoryWrapper;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Authenticate processor that provides user authentication and profile management to the engine.
 * The actions are delegated to the authentication, attributes and enrollment managers using
 * the AAA factory of the application.
 * 
 * <pre>
 * {@code
 * 
 * Logout:
 * <Step Command="Authenticate" action="logout" />
 *
 *
 * Login: user,pass
 * <Step Command="Authenticate" action="login">
 *     <Attr Name="username">sample_user</Attr>
 *     <Attr Name="password">PASSWORD_PLACEHOLDER</Attr>
 * </Step>
 * 
 * Update:
 * <Step Command="Authenticate" action="update">
 *     <Attr Name="EntityID">x15865-08465-08645-08645</Attr>
 *     <Attr Name="Attr=Field=FirstName">Alex</Attr>
 * </Step>
 * 
 * Enroll (Auto): generated user name / userId
 * <Step Command="Authenticate" action="enroll" identity="NewUserId">
 *     <Attr Name="Credential=pwd">PASSWORD_PLACEHOLDER</Attr>
 *     <Attr Name="Type">PERSON</Attr>
 *     <Attr Name="State">TEST</Attr>
 *
 *     <Attr Name="Contact=auth-user=FirstName">Alex</Attr>
 *     <Attr Name="Field=foo">bar</Attr>
 * </Step>
 * 
 * Enroll (Manual): specifying user name / userId
 * <Step Command="Authenticate" action="enroll" identity="NewUserId">
 *    <Attr Name="Identity.ID=SetUserId">sample_user_99</Attr>
 *    <Attr Name="Identity.ID=craz">bar</Attr>
 * 
 *    <Attr Name="Credential=pwd">PASSWORD_PLACEHOLDER</Attr>
 *    <Attr Name="Type">PERSON</Attr>
 *    <Attr Name="State">TEST</Attr>
 *
 *    <Attr Name="Contact=auth-user=FirstName">Alex</Attr>
 *    <Attr Name="Field=foo">bar</Attr>
 * </Step>
 * 
 * Delete:
 * <Step Command="Authenticate" action="delete" identity="ENTITY_ID" />
 *     
 * }
 * </pre>
 */
public class AuthenticateProcessor implements IProcessor {
    //-------------------------------------------------------------------------
    // PRIVATE ATTRIBUTES
    //-------------------------------------------------------------------------
    /**
     * Hold a reference to the LOGGER instance.
     */
    private static final Logger m_cLog = LoggerFactory.getLogger(AuthenticateProcessor.class);


    //-------------------------------------------------------------------------
    // PRIVATE CONSTANTS
    //-------------------------------------------------------------------------
    
    /**
     * Perform user account enrollment.
     */
    private static final String ACTION_ENROLL = "enroll";
    /**
     * Perform entity delete.
     */
    private static final String ACTION_DELETE = "delete";
    /**
     * Perform session login.
     */
    private static final String ACTION_LOGIN = "login";
    /**
     * Perform session logout.
     */
    private static final String ACTION_LOGOUT = "logout";
    /**
     * Perform attribute update / modification.
     */
    private static final String ACTION_UPDATE = "update";
    /**
     * Perform attribute load / select / retrieve.
     */
    private static final String ACTION_LOAD = "load";
    /**
     * Perform entity authentication.
     */
    private static final String ACTION_AUTHENTICATE = "authenticate";
    /**
     * Perform entity search.
     */
    private static final String ACTION_SEARCH = "search";


    @Override
    public CmdResult processCommand(XmlElement xmlElement, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) {
        // This stays "Failure" unless an action branch sets it, for example for an unknown action.
        String result = "Failure";
        
        UserInfo user = Session.getUser();
        AAAFactoryWrapper factory = cRequest.getAppInfo().getServiceFactory().getAaa();
        
        //---
        // Each Authenticate command MUST have an 'action' attribute to tell us what work
        // needs to be performed.
        //---
        String action = AppXmlUtils.getRequiredAttrV2( xmlElement, "action", m_cLog, "Authenticate Processor", 4 );
        
        //---
        // The identity attribute is used in several contexts so it is simple for us to parse it here. In
        // some cases, like load, we will ignore the identity attribute though.
        //---
        String identity = xmlElement.getBaseAttrValue( "identity" );
        // identityId holds the resolved value passed to update and delete. The raw identity is
        // used later as a variable name.
        String identityId = null;
        
        if (identity != null) {
            identityId = ProcessorUtils.getStringValue( identity );            
        }
        
        //---
        // Extract all of the name/value pairs from the attribute elements provided. The
        // flag passed along is false only for the load action.
        //---
        List<NameValuePair> parameters = ProcessorUtils.extractAttributes( xmlElement.getChildren(), (!action.equals( ACTION_LOAD )) );
        
        //---
        // Now run through each action in turn. Logout does not need the AAA module;
        // all other actions do.
        //---
        if (action.equals( ACTION_LOGOUT )) {
            // Logout is checked before the factory, so it works even without an AAA module.
            result = AuthenticationManager.logout( cResponse );
        }
        else if (factory != null) {
            // Action names are matched case-sensitively, so "Login" matches no branch and returns
            // "Failure".
            if (action.equals( ACTION_LOAD )) {
                result = AttributesManager.load( factory, parameters );
            }
            else if (action.equals( ACTION_LOGIN )) {
                NameValuePair data = AuthenticationManager.login( factory, parameters );
                // The pair's name carries the outcome and its value carries the user id.
                result = data.getName();
                
                if ("Success".equals( result )) {
                    //
                    // Record the same identity value as the data property. This is
                    // not 100% accurate but the identity value is often the only
                    // thing that is placed in the returned pair.
                    //
                    String uid = data.getValue();
                    
                    if (identity != null) {
                        // The uid is stored into the variable named by the raw identity attribute.
                        ProcessorUtils.setValue( identity, uid ); 
                    }      
                }
            }
            else if (action.equals( ACTION_UPDATE )) {
                result = AttributesManager.update( factory, parameters, identityId );
            }
            else if (action.equals( ACTION_AUTHENTICATE )) {
                result = AuthenticationManager.authenticate( factory, parameters );
            }
            else if (action.equals( ACTION_ENROLL )) {
                    //---
                    // Launch the enrollment with all the attributes given as children of this command.
                    //---
                    NameValuePair data = EnrollmentManager.enroll( factory, parameters );
                    result = data.getName();
                    
                    if ("Success".equals( result )) {
                        //
                        // Record the same identity value as the data property. This is
                        // not 100% accurate but the identity value is often the only
                        // thing that is placed in the returned pair.
                        //
                        String uid = data.getValue();
                        
                        if (identity != null) {
                            ProcessorUtils.setValue( identity, uid ); 
                        }     
                    }
            }
            else if (action.equals( ACTION_DELETE )) {
                // Delete uses the resolved identity value, not the variable name.
                result = EnrollmentManager.delete( factory, parameters, identityId );
            }
            else if (action.equals( ACTION_SEARCH )) {
                // Search always returns "Failure".
                result = "Failure";
            }
        }
        else {
            // With no AAA module, every action except logout returns "Failure".
            UcFlowLogger.debugStep( user, "Command [Authenticate]: Action [" + action + "] Error [No AAA module]" );            
        }
        
        UcFlowLogger.debugStep( user, "Command [Authenticate]: Action [" + action + "] Result [" + result + "]" );
        // The result string is always returned as a TYPE_RESULT value, including on failure.
        return new CmdResult(CmdResult.TYPE_RESULT, result);
    }

}
