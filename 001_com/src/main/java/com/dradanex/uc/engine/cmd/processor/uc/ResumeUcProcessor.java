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
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.Set;

/***************************************************************************************
 * Processing class that deals with the "ResumeUc" XML command instruction.
 *
 ***************************************************************************************
 */
public class ResumeUcProcessor implements IProcessor {

	/***************************************************************************************
	 * Process a ResumeUc instruction.
	 * 
	 * @param cXmlElement the XML element that represents a ResumeUc instruction
	 * @param cRequest    the incoming web request
	 * @param cResponse   the outgoing response data
	 * @return a CmdResult object that represents the result of executing the
	 *         command.
	 * @throws ValidationError if an unexpected result occurs during processing
	 * @throws BaseException 
	 *******************************************************************************
	 */
	@Override
	public CmdResult processCommand(final XmlElement cXmlElement,
			final ICorePersonaRequest cRequest,
			final ICorePersonaResponse cResponse)
	throws BaseException, ValidationError {
		ObjectValidator.notNull("cXmlElement", cXmlElement);
		ObjectValidator.notNull("cRequest", cRequest);
		ObjectValidator.notNull("cResponse", cResponse);

		// +===================================================================
		// | Retrieve the parameters from the command
		// +===================================================================
		final String szId = cXmlElement.getBaseAttrValue("ID");
		// Same forms as PauseUc: "ALL" in any case, the name of a data variable holding the id, or
		// absent for a single child.
		final String szInstance = cXmlElement.getBaseAttrValue("InstanceId");
		
		// +===================================================================
		// | Process the request and return any resulting urls
		// +===================================================================
		final ResumeRequest cRResume = new ResumeRequest(cRequest, cResponse, szId, szInstance);
		// Process the request
		cRResume.process();
		// Always a status result, even for ME; unlike PauseUc, resuming never switches the active
		// use case. For a single instance, a false from resumeUsecase becomes Running, and no
		// instance found becomes NotRunning.
		final CmdResult cResult = new CmdResult(CmdResult.TYPE_RESULT, cRResume.getResult());
		// Debug the step
		final StringBuilder cLog = new StringBuilder();
		cLog.append("Command [ResumeUc]: Child [");
		cLog.append(szId);
		cLog.append("] Instance ID [");
		// Stays 0 for ALL, which never resolves a single instance.
		cLog.append(cRResume.getInstance());
		cLog.append("] Result [");
		cLog.append(cRResume.getResult());
		cLog.append("]");
		UcFlowLogger.debugStep(Session.getUser(), cLog.toString());
			
		return cResult;
	}
	
	/*****************************************************************************************
	 * The Resume helper request.
	 *
	 *****************************************************************************************
	 */
	static class ResumeRequest extends BaseRequest {

		private final String	m_szInstance;
		private String			m_szResult = null;
		private int				m_iInstance = 0;
		
		public ResumeRequest(final ICorePersonaRequest cRequest,
				final ICorePersonaResponse cResponse,
				final String szChildId,
				final String szInstance) throws FatalError, BaseException {
			// No shortcut is passed, so no start action applies to a resume.
			super(cRequest, cResponse, szChildId, null);
			
			m_szInstance = szInstance;
		}

		/*****************************************************************************************
		 * Retrieve the result of the resume.
		 * 
		 * @return the resume result.
		 *****************************************************************************************
		 */
		public String getResult() {
			return m_szResult;
		}

		/*****************************************************************************************
		 * Retrieve the instance id processed.
		 * 
		 * @return the resume instance id.
		 *****************************************************************************************
		 */
		public int getInstance() {
			return m_iInstance;
		}

		/*****************************************************************************************
		 * Resume the usecase based upon the request parameters.
		 * 
		 * @throws ValidationError
		 * @throws BaseException
		 *****************************************************************************************
		 */
		public void process() throws ValidationError, BaseException {
			// Start depending on the instance request type
			if ((m_szInstance != null) && m_szInstance.equalsIgnoreCase("ALL")) {
				// We are resuming all instances
				final Set<Integer> cRunning = m_cParent.childrenFor(getChildId());
				// With ALL, only paused instances are resumed, and the result is Success whenever
				// any instance exists, even if none was paused. childrenFor must return a set
				// here, not null.
				if (!cRunning.isEmpty()) {
					// Iterate through all instances and resume the paused ones
					for (final int iInstance : cRunning) {
						// Resume this instance
						final ActiveUsecase cResume = ActiveUsecase.getUseCase(iInstance);
						ObjectValidator.notNull("cPause", cResume);
						if (cResume.isPaused()) {
							// Resuming takes the request and response, which pausing does not. Its
							// return value is ignored in ALL mode.
							UcControl.resumeUsecase(m_cRequest, m_cResponse, Session.getUser(), iInstance);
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
				// IF the instance exists, then resume the usecase
				if (m_iInstance != 0) {
					// Resume the use case
					if (UcControl.resumeUsecase(m_cRequest, m_cResponse, Session.getUser(), m_iInstance)) {
						// Mark as success
						m_szResult = "Success";
					} else {
						// Cannot resume, its already running
						m_szResult = "Running";
					}
				} else {
					// This use case is not running, mark it as so
					m_szResult = "NotRunning";
				}
			}
		}
	}
}
