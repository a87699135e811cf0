/*
 * Resolves a named action within the current active use case of the site and runs it. A screen
 * action only records itself as the active screen. A commands action runs through the command
 * processor when the user's actors may access it; otherwise the action's default runs instead.
 * executeCommands adds the processor's messages to the message repository, then picks the next
 * step from the result type: a condition target, an internal jump, a jump via JumpEngine, or a
 * stop. Both methods call back into execute, so one request can chain several actions before a
 * screen action or stop ends it.
 */
package com.dradanex.uc.engine.core;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.CommandProcessor;
import com.dradanex.uc.engine.cmd.ExternalJumpResult;
import com.dradanex.uc.engine.msg.IMessageRepository;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.SiteReader;
import com.dradanex.uc.site.api.reader.action.IBaseAction;
import com.dradanex.uc.site.api.reader.action.ICmdsAction;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is protected; an action must be executed by one of the core engine's
 * set of jump methods. Jump into an action directly is NOT permitted.  
 *
 */
public class ActionEngine {
	private static final Logger m_cLog = LoggerFactory.getLogger(ActionEngine.class);

    /**
     * Precondition: the request's app info holds a SiteReader under "site.reader", and an active
     * use case exists; the action name is looked up only inside that use case.
     */
    protected static void execute(final String sAction, final ICorePersonaRequest ireq, final ICorePersonaResponse resp)
    		throws FileFormatError, FatalError, DatabaseError, ValidationError, BaseException {
		// First find the chosen action block and call execute...
        UserInfo user = Session.getUser();

        // Retrieve site from request
        SiteReader site = (SiteReader) ireq.getAppInfo().retrieveObject("site.reader");

		ActiveUsecase cActive = ActiveUsecase.activeInstance();
		// Checks the active use case before its use case name is read.
		ObjectValidator.notNull("cActive", cActive);
		String sUsecase = cActive.getUsecase();
		
		IBaseAction cAction = site.getUseCases().getUseCase(sUsecase).getAction(sAction);

	    if (cAction == null) {
	    	FatalError.throwError(m_cLog, "execute(StepData,String)",
	    			"The base action corresponding to \"" + sAction + "\" was found to be null");
	    }

	    // For a screen action nothing is executed here; only the active screen name changes.
	    if (cAction.getType() == IBaseAction.TYPE_SCREEN) {
			cActive.setScreen(cAction.getName());
	    }
	    else if (cAction.getType() == IBaseAction.TYPE_CMDS) {
	    	ICmdsAction cCmdsAction = (ICmdsAction)cAction;

			// The actor list comes from the user's stored state under "engine_user_actors", and
			// isAccessable decides access from it.
			String[] asActor  = (String[])UserStateManagement.retrieveObject(user, "engine_user_actors");
			boolean  bCanExec = cCmdsAction.isAccessable(asActor);

			// If the commands action is accessible...
			if (bCanExec) {
				if (m_cLog.isDebugEnabled()) {
					m_cLog.debug("execute(StepData,String): Executing commands action \"" + sAction + "\"");
				}
				
				UcFlowLogger.logStep(user, "Action [" + sAction + "]");

		        executeCommands(cCmdsAction, ireq, resp);
			}
			else {
				// Else, if the commands action is NOT accessible, go to the default action
		        String sDefault    = cCmdsAction.getDefault();

				if (m_cLog.isDebugEnabled()) {
					m_cLog.debug("execute(StepData,String): Commands action \"" + sAction
							+ "\" is not accessible by actors assigned to this user. Forwarding to default action \""
							+ sDefault + "\"");
				}

				// Example: if action "edit" is not accessible and its default is "view", execute
				// restarts with "view", which is resolved and access-checked the same way.
				ActionEngine.execute(sDefault, ireq, resp);
			}
	    }
	    else {
	    	FatalError.throwError(m_cLog, "execute(StepData,String)",
	    			"The IBaseAction.getType() returned an invalid value : " + cAction.getType());
	    }

	    return;
    } // execute(String)

    
    /**
     * Executes the specified commands block
     * 
     * @param cAction
     * @param ireq
     * @param resp
     * @throws DatabaseError
     * @throws ValidationError
     * @throws BaseException 
     * @throws FileFormatError 
     */
    protected static void executeCommands(final ICmdsAction cAction, final ICorePersonaRequest ireq, final ICorePersonaResponse resp)
    		throws FileFormatError, DatabaseError, ValidationError, BaseException {

		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug("executeCommands(...): Entering method");
		}

        // Messages are added before branching on the result type, so they are kept even when the
        // next step jumps elsewhere or stops.
        CmdResult              result  = CommandProcessor.process(cAction, ireq, resp);
        IMessageRepository messageRepository = (IMessageRepository) ireq.getAppInfo().retrieveObject("message.repository"); 
	    messageRepository.addMessages(result.getMessages(), ireq, resp);

        switch (result.getType()) {
            case CmdResult.TYPE_RESULT: {
                String        sCondition  = result.getResult();
                Map           mCondition  = cAction.getConditions();
                String        sTarget     = null;

				// The result string is looked up in the action's condition map; a key mapped to
				// null is treated like a missing key and falls back to the default below.
				if ((mCondition != null) && mCondition.containsKey(sCondition)) {
					sTarget = (String) mCondition.get(sCondition);

					if (sTarget != null) {
						UcFlowLogger.debugStep(Session.getUser(),
								"Result [" + sCondition + "]: Target [" + sTarget + "]");
					} else {
						if (m_cLog.isDebugEnabled()) {
							m_cLog.debug("execute(StepData,ICmdsAction,DataRepository): The command/action block ended with the result \""
									+ sCondition
									+ "\", however the action mapped to this result is null.");
						}
					}
				}

                // Example: result "ok" with conditions {"ok"->null} and default "home" sends
                // control to "home".
                if (sTarget == null) {
                    sTarget = cAction.getDefault(); // If we have no specific match, try DEFAULT

                    if (sTarget != null) {
						UcFlowLogger.debugStep(Session.getUser(),
								"Result [" + sCondition + "]: Default Target [" + sTarget + "]");

                        if (m_cLog.isDebugEnabled()) {
    						m_cLog.debug("execute(StepData,ICmdsAction,DataRepository): Since no valid action was found for command block result \"" + sCondition + "\", trying the default action : " + sTarget);
                        }
                    }
                }
                
				// With neither a condition target nor a default, the chain cannot continue and a
				// fatal error is raised.
				if (sTarget == null) {
		        	FatalError.throwError(m_cLog, "execute(StepData,ICmdsAction,DataRepository):", "No valid action available to execute next. Dont know what to do.");
				} 
				else if (m_cLog.isDebugEnabled()) {
					m_cLog.debug("Jumping (internal) to action \"" + sTarget + "\" in response to the condition \"" + sCondition + "\".");
				}

				// execute the responding code for the condition         
				ActionEngine.execute(sTarget, ireq, resp);
                
                break;
            }
            // For an internal jump the result string is itself the target action name; no
            // condition lookup is done.
            case CmdResult.TYPE_INTERNAL_JUMP: {
                String sTarget = result.getResult();
                
                ActionEngine.execute(sTarget, ireq, resp);
                break;
            }
            case CmdResult.TYPE_EXTERNAL_JUMP: {
                // JumpEngine stops the user's whole use case stack and starts the target as the
                // new primary use case.
                JumpEngine.execute(((ExternalJumpResult)result).getTarget());
                break;
            }
            // A foreign server result and an abort both end the chain here without running another
            // action.
            case CmdResult.TYPE_FOREIGN_SERVER: // FallThrough ...
            case CmdResult.TYPE_ABORT_COMMANDS: {
                break;
            }
            // Any other result type goes to the action's default, or raises a fatal error when
            // none is set.
            default: {
				if (cAction.getDefault() != null) {
					ActionEngine.execute(cAction.getDefault(), ireq, resp);
		        }
				else {
		        	FatalError.throwError(m_cLog, "execute(StepData,String)",
		        			"An action block ("+cAction.getName()+") ended without any result (neither an internal or external jump, nor any \"condition\" result.");
		        }
            }
        }
        

		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug("executeCommands(...): Exiting method");
		}
    } // executeCommands
}
