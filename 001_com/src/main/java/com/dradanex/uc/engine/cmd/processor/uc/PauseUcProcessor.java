package com.dradanex.uc.engine.cmd.processor.uc;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.core.UcControl;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.Set;

/***************************************************************************************
 * Processing class that deals with the "PauseUc" XML command instruction.
 *
 ***************************************************************************************
 */
public class PauseUcProcessor implements IProcessor {
	
	/***************************************************************************************
	 * Process a PauseUc instruction.
	 * 
	 * @param cXmlElement the XML element that represents a PauseUc instruction
	 * @param cRequest    the incoming web request
	 * @param cResponse   the outgoing response data
	 * @return a CmdResult object that represents the result of executing the
	 *         command.
	 * @throws BaseException 
	 *******************************************************************************
	 */
	@Override
	public CmdResult processCommand(final XmlElement cXmlElement,
			final ICorePersonaRequest cRequest,
			final ICorePersonaResponse cResponse) throws BaseException {
		ObjectValidator.notNull("cXmlElement", cXmlElement);
		ObjectValidator.notNull("cRequest", cRequest);
		ObjectValidator.notNull("cResponse", cResponse);
		
		// +===================================================================
		// | Retrieve the parameters from the command
		// +===================================================================	
		final String szId = cXmlElement.getBaseAttrValue("ID");
		// InstanceId may be "ALL" in any case, the name of a data variable holding the id, or
		// absent for a single child.
		final String szInstance = cXmlElement.getBaseAttrValue("InstanceId");
		
		// +===================================================================
		// | Process the request and return any resulting urls
		// +===================================================================
		final PauseRequest cRPause = new PauseRequest(cRequest, cResponse, szId, szInstance);
		// Process the request
		cRPause.process();
		// Create the response 
		final CmdResult cResult;
		// Pausing ME yields a jump, not a status. The paused instance takes the Resume attribute
		// as its screen, and control goes to the parent's screen. By this point process has
		// already made the parent the active use case.
		if (!cRPause.isOurself()) {
			cResult = new CmdResult(CmdResult.TYPE_RESULT, cRPause.getResult());
		} else {
			// Set the potential result screen
			cRPause.m_cRunning.setScreen(cXmlElement.getBaseAttrValue("Resume"));
			cResult = new CmdResult(CmdResult.TYPE_INTERNAL_JUMP, cRPause.m_cParent.getScreen());
		}
		// Debug the step
		final StringBuilder cLog = new StringBuilder();
		cLog.append("Command [PauseUc]: Child [");
		cLog.append(szId);
		cLog.append("] Instance ID [");
		// Stays 0 for ALL, which never resolves a single instance.
		cLog.append(cRPause.getInstance());
		cLog.append("] Result [");
		cLog.append(cRPause.getResult());
		cLog.append("]");
		UcFlowLogger.debugStep(Session.getUser(), cLog.toString());
			
		return cResult;
	}
	
	/*****************************************************************************************
	 * The pause helper request.
	 *
	 *****************************************************************************************
	 */
	static class PauseRequest extends BaseRequest {

		private final String	m_szInstance;
		private String			m_szResult = null;
		private int				m_iInstance = 0;
		
		public PauseRequest(final ICorePersonaRequest cRequest, final ICorePersonaResponse cResponse,
				final String szChildId, final String szInstance) throws FatalError, BaseException {
			// No shortcut is passed, so getStartAction plays no part in a pause.
			super(cRequest, cResponse, szChildId, null);
			
			m_szInstance = szInstance;
		}

		/*****************************************************************************************
		 * Retrieve the result of the pause.
		 * 
		 * @return the pause result.
		 *****************************************************************************************
		 */
		public String getResult() {
			return m_szResult;
		}

		/*****************************************************************************************
		 * Retrieve the instance id processed.
		 * 
		 * @return the paused instance id.
		 *****************************************************************************************
		 */
		public int getInstance() {
			return m_iInstance;
		}

		/*****************************************************************************************
		 * Pause the usecase based upon the request parameters.
		 *****************************************************************************************
		 */
		public void process() {
			// Start depending on the instance request type
			if ((m_szInstance != null) && m_szInstance.equalsIgnoreCase("ALL")) {
				// We are pausing all instances
				final Set<Integer> cRunning = m_cParent.childrenFor(getChildId());
				// With ALL, instances already paused are skipped, and the result is Success
				// whenever any instance exists, even if none needed pausing. childrenFor must
				// return a set here, not null.
				if (!cRunning.isEmpty()) {
					// Iterate through all instances and pause them
					for (final int iInstance : cRunning) {
						// Pause this instance
						final ActiveUsecase cPause = ActiveUsecase.getUseCase(iInstance);
						ObjectValidator.notNull("cPause", cPause);
						if (!cPause.isPaused()) {
							UcControl.pauseUsecase(Session.getUser(), iInstance);
						}
					}
					// Mark it as successful
					m_szResult = "Success";
				} else {
					// No running instances, mark it as so
					m_szResult = "NotRunning";
				}
			} else {
				// Retrieve the instance id from the variable or default
				m_iInstance = getInstanceId(m_szInstance);
				// 0 means no instance was found. A false from pauseUsecase is reported as Paused.
				if (m_iInstance != 0) {
					// Pause the use case
					if (UcControl.pauseUsecase(Session.getUser(), m_iInstance)) {
						// Mark as success
						m_szResult = "Success";
					} else {
						// Cannot pause, its already halted
						m_szResult = "Paused";
					}
				} else {
					// This use case is not running, mark it as so
					m_szResult = "NotRunning";
				}
			}
			// IF we paused ourself, switch to the parent
			if (m_bMe) {
				// Runs after either branch whatever the result, so with ME the parent becomes
				// active even on NotRunning or Paused.
				ActiveUsecase.switchTo(Session.getUser(), m_cParent.getUcInstance());
			}
		}
	}
}
