package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.cmd.processor.common.ProcessorUtils;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.aaa.EntityWrapper;
import com.dradanex.uc.wrappers.audit.AuditEventWrapper;
import com.dradanex.uc.wrappers.audit.AuditWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 'New' audit events
 *
 * <pre>
 * {@code
 * 
 * <Step Command="Audit" action="new" aid="route.primary.9999" />
 * <Step Command="Audit" action="new" aid="myAidVar" sid="2" tid="600">
 *     <flex Data="true">foo</flex>
 *     <flex Data="true">bar</flex>
 * </Step>
 *     
 * 
 * }
 * </pre>
 * 
 *
 * <pre>
 * {@code
 * 
 * 'log' audit events
 * 
 * <Step Command="Audit" aid="route.primary.9999" />
 * <Step Command="Audit" aid="myAidVar">
 *     <flex Data="true">please.CANCEL</flex>
 *     <flex>COMP_2133</flex>
 *     <flex>sample.question.17.no</flex>
 * </Step>
 *     
 * 
 * }
 * </pre>
 * 
 */
public class AuditProcessor implements IProcessor {
    /**
     * Builds one flow-log line, for example "Command [Audit] Action [new] App [..] From [..] SID
     * [2] TID [600] Flex 0[foo] Flex 1[bar] Result [..]". The attributes are logged raw, without
     * symbol resolution.
     */
    private void log( XmlElement xml, ICorePersonaRequest cReq, String primary, String secondary, BigDecimal result ) {
        StringBuilder sb = new StringBuilder( 1024 );
        sb.append( "Command [Audit]" );
        
        if (xml.getBaseAttrValue( "action" ) != null) {
            sb.append( " Action [" );
            sb.append( xml.getBaseAttrValue( "action" ) );
            sb.append( ']' );            
        }
        
        sb.append( " App [" ).append( cReq.getAppInfo().getApplicationGuid() ).append( ']' );
        sb.append( " From [" ).append( cReq.getRemoteAddr() ).append( ']' );
        
        if (xml.getBaseAttrValue( "pid" ) != null) {
            sb.append( " PID [" ).append( xml.getBaseAttrValue( "pid" ) ).append( ']' );            
        }
        
        if (xml.getBaseAttrValue( "sid" ) != null) {
            sb.append( " SID [" ).append( xml.getBaseAttrValue( "sid" ) ).append( ']' );            
        }
        
        if (xml.getBaseAttrValue( "tid" ) != null) {
            sb.append( " TID [" ).append( xml.getBaseAttrValue( "tid" ) ).append( ']' );                        
        }
        
        // These are the ids taken from the session entity. A "primary" or "secondary" attribute
        // override is not shown here.
        if (primary != null) {
            sb.append( " Primary [" ).append( primary ).append( ']' );
        }
        
        if (secondary != null) {
            sb.append( " Secondary [" ).append( secondary ).append( ']' );            
        }
        
        ArrayList<XmlElement> lstFlex = XmlUtils.getByNameV2( xml, "flex", false );
        
        if (lstFlex != null) {
            for ( int i=0; i < lstFlex.size(); i++ ) {
                // Flex values are numbered from 0 in document order.
                sb.append( " Flex " ).append( i );
                sb.append( '[' ).append( lstFlex.get( i ).getValue() ).append( ']' );
            }            
        }
                    
        if (result != null) {
            sb.append( " Result [" ).append( result ).append( ']' );
        }

        UcFlowLogger.debugStep( Session.getUser(), sb.toString() );        
    }
    
    @Override
    public CmdResult processCommand( XmlElement xmlElement, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse )
        throws FileFormatError, BaseException {
        String primary = null;
        String secondary = null;
        
        UserInfo user = Session.getUser();
        //
        // Always pick up the primary and secondary user id. The primary/secondary id is used to associate things with
        // the current user. This information may be overridden by the command element code - see below.
        //
        EntityWrapper entity = (EntityWrapper)user.retrieveObject( "engine_user_entity" );
        
        // Without a session entity, primary and secondary stay null and are set on the event only
        // if the attributes supply them.
        if ((entity != null) ) {
            if (entity.getImpersonator() == null) {
                // impersonation not in play
                primary = entity.getCredential().getId();
                secondary = primary;                
            }
            else {
                // impersonation is in play.
                primary = entity.getImpersonator().getCredential().getId();
                // Under impersonation, the impersonator becomes primary and the impersonated
                // entity becomes secondary.
                secondary = entity.getCredential().getId();
            }
        }

        AuditWrapper cAuditor = Session.getApp().getServiceFactory().getAudit().createAuditor();
        AuditEventWrapper cEvent = cAuditor.createEvent();
        

        //---
        // Process data that is added either from the request or from the command xml
        // itself before doing the actual work.
        //---
        cEvent.setFrom( cRequest.getRemoteAddr() );
        
        if (xmlElement.getBaseAttrValue( "pid" ) != null) {
            // pid, sid and tid are parsed as literal numbers with no symbol resolution. A
            // non-numeric value throws NumberFormatException.
            cEvent.setPid( new BigDecimal( xmlElement.getBaseAttrValue( "pid" ) ));            
        }
        
        if (xmlElement.getBaseAttrValue( "sid" ) != null) {
            cEvent.setSid( new BigDecimal( xmlElement.getBaseAttrValue( "sid" ) ));            
        }
        
        if (xmlElement.getBaseAttrValue( "tid" ) != null) {
            cEvent.setTid( new BigDecimal( xmlElement.getBaseAttrValue( "tid" ) )); 
        }
        
        //
        // The overridding attributes may resolve symbols so the call must back onto the util method instead
        // of simply resolving the attribute value directly.
        //
        if (xmlElement.getBaseAttrValue( "primary" ) != null) {
            cEvent.setPrimary( new BigDecimal( ProcessorUtils.getStringValue( xmlElement.getBaseAttrValue( "primary" ) )));
        }
        else if (primary != null) {
            // The credential id must be a numeric string for this conversion to succeed.
            cEvent.setPrimary( new BigDecimal( primary ));            
        }
        
        //
        // The secondary ID is treated the same way as the primary ID.
        //
        if (xmlElement.getBaseAttrValue( "secondary" ) != null) {
            cEvent.setSecondary( new BigDecimal( ProcessorUtils.getStringValue( xmlElement.getBaseAttrValue( "secondary" ) )));
        }
        else if (secondary != null) {
            cEvent.setSecondary( new BigDecimal( secondary ) );
        }
        
        ArrayList<XmlElement> lstFlex = XmlUtils.getByNameV2( xmlElement, "flex", false );
        
        if (lstFlex != null) {
            for ( XmlElement cFlex : lstFlex ) {
                cEvent.addParam( ProcessorUtils.getTrueValue( cFlex ));
            }
        }
        
        //---
        // All arguments (parameters) have now been set in the event configuration.
        //---
        String action = xmlElement.getBaseAttrValue( "action" );
        
        // The action is matched ignoring case. Only "new" starts an event, and any other value or
        // no action logs a plain event.
        if ((action != null) && action.equalsIgnoreCase( "new" )) {
            // For "new", aid is required. It names the variable that receives the association id,
            // not an id value.
            String aidVar = XmlUtils.getRequiredAttrV2( xmlElement, "aid" );
                    
            //
            // Start a new event and save its association id into the variable
            // named by the required aid attribute.
            //
            cEvent.setStart();
            // setStart must come before logEvent, and the association id is read only after
            // logEvent has run.
            cAuditor.logEvent( cEvent.getService() );
            ProcessorUtils.setValue( aidVar, cEvent.getAssocId().toString() );
            
            log( xmlElement, cRequest, primary, secondary, cEvent.getAssocId() );
        }
        else {
            //
            // Have a look to see whether an aid attribute specified and include that. Also check for symbol substitution.
            //
            if (xmlElement.getBaseAttrValue( "aid" ) != null) {
                String audit = xmlElement.getBaseAttrValue( "aid" );                
                // Here aid is resolved through symbols and must yield a number.
                cEvent.setAid( new BigDecimal( ProcessorUtils.getStringValue( audit )) );
            }

            cAuditor.logEvent( cEvent.getService() );    
            log( xmlElement, cRequest, primary, secondary, null );
        }
               
        return new CmdResult(CmdResult.TYPE_NO_RESULT, null);
    }
} // AuditProcessor
