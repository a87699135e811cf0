package com.dradanex.uc.engine.cmd.processor.uc;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.engine.core.UcControl;
import com.dradanex.uc.engine.core.jump.StartRequest;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/***************************************************************************************
 * Processing class that deals with the RestartUc XML command instruction.
 ***************************************************************************************
 */
public class RestartUcProcessor implements IProcessor {

	/***************************************************************************************
	 * Process a RestartUc instruction.
	 *  
	 * @param cXmlElement the XML element that represents a RestartUc instruction
	 * @param cRequest the incoming web request
	 * @param cResponse the outgoing response data
	 * @return a CmdResult object that represents the result of executing the command.
	 * @throws ValidationError if an unexpected result occurs during processing
	 * @throws BaseException 
	 *******************************************************************************
	 */	
	@Override
	public CmdResult processCommand(final XmlElement cXmlElement,
			final ICorePersonaRequest cRequest,
			final ICorePersonaResponse cResponse) throws ValidationError, BaseException {
		ObjectValidator.notNull("cXmlElement", cXmlElement);
		ObjectValidator.notNull("cRequest", cRequest);
		ObjectValidator.notNull("cResponse", cResponse);

		// +===================================================================
		// | Retrieve the parameters from the command
		// +===================================================================		
		final String szId = cXmlElement.getBaseAttrValue("ID");
		final String szInstId = cXmlElement.getBaseAttrValue("InstanceId");
		// newInstanceId and Count name data variables that receive the results; they are not
		// values themselves.
		final String szNewId = cXmlElement.getBaseAttrValue("newInstanceId");
		final String szCount = cXmlElement.getBaseAttrValue("Count");
		final String szShortcut = cXmlElement.getBaseAttrValue("Shortcut");
		
		// Collect any arguments from the XML
		final Map<String, String> cStatic = new TreeMap<String, String>();
		// Keyed by Target, so a repeated Target keeps the last value. A param without Target makes
		// put throw NullPointerException, because TreeMap rejects null keys.
		final Map<String, String> cVariable = new TreeMap<String, String>();
		final List<XmlElement> cParams = cXmlElement.getChildren();
		if (cParams != null) {
			for (final XmlElement cParam : cParams) {
				final String szTarget = cParam.getBaseAttrValue("Target");
				final String szStatic = cParam.getBaseAttrValue("Static");
				final String szData = cParam.getBaseAttrValue("Data");
				// Static is a literal value and Data a variable name. Static wins when both are
				// given, and a param with neither is dropped.
				if (szStatic != null) {
					cStatic.put(szTarget, szStatic);
				} else if (szData != null){
					cVariable.put(szTarget, szData);
				}
			}
		}
		// +===================================================================
		// | Process the request and return any resulting urls
		// +===================================================================
		final RestartRequest cRequestResult = new RestartRequest(cRequest, cResponse,
				szId, szInstId, szShortcut, cStatic, cVariable);
		// Process the request (this also sets some internal information about the request)
		cRequestResult.process();
		// Create a command result based on the result from the request
		final CmdResult cResult = new CmdResult(CmdResult.TYPE_RESULT, cRequestResult.getResult());
		// IF a variable instance id is required, save it
		if (szNewId != null) {
			// Writes 0 when no new instance was started, because m_iNewId keeps its initial value.
			cRequestResult.saveInstance(szNewId);
		}
		// IF a variable count is required, save it
		if (szCount != null) {
			// The count is taken at the end of process, after the stop and start, not from the
			// state before the restart.
			cRequestResult.saveCount(szCount);
		}
		// Debug the step
		final StringBuilder cLog = new StringBuilder();
		cLog.append("Command [RestartUc]: Child [");
		cLog.append(szId);
		cLog.append("] Shortcut [");
		cLog.append((szShortcut != null) ? szShortcut : "<none>");
		cLog.append("]");
		cLog.append("Old ID [");
		cLog.append(cRequestResult.getOldId());
		cLog.append("] New ID [");
		cLog.append(cRequestResult.getNewId());
		cLog.append("] Count [");
		cLog.append(cRequestResult.getCount());
		cLog.append("] Result [");
		cLog.append(cRequestResult.getResult());
		cLog.append("]");
		UcFlowLogger.debugStep(Session.getUser(), cLog.toString());
		
		return cResult;
	}
	
	/***************************************************************************************
	 * Restart process request.
	 *
	 ***************************************************************************************
	 */
	static class RestartRequest extends BaseRequest {

		private final String					m_szInstance;
		private String							m_szResult = null;
		private int								m_iOldId = 0;
		private int								m_iNewId = 0;
		private int								m_iCount = 0;
		private final Map<String, String>		m_cStaticArgs;
		private final Map<String, String>		m_cVariableArgs;
		
		public RestartRequest(final ICorePersonaRequest cRequest, final ICorePersonaResponse cResponse,
				final String szChildId, final String szInstance, final String szShortcutId,
				final Map<String, String> cStaticArgs,
				final Map<String, String> cVariableArgs) throws FatalError, BaseException {
			// The shortcut, if any, supplies the start action for the new instance.
			super(cRequest, cResponse, szChildId, szShortcutId);
			
			m_szInstance = szInstance;
			// The maps are kept as passed, not copied, and handed to StartRequest unchanged.
			m_cStaticArgs = cStaticArgs;
			m_cVariableArgs = cVariableArgs;
		}
		
		/*****************************************************************************************
		 * Retrieve the result of the start instance.
		 * 
		 * @return the start result.
		 *****************************************************************************************
		 */
		public String getResult() {
			return m_szResult;
		}
		
		/*****************************************************************************************
		 * Retrieve the old instance id that was processed.
		 * 
		 * @return the old instance id.
		 *****************************************************************************************
		 */
		public int getOldId() {
			return m_iOldId;
		}
		
		/*****************************************************************************************
		 * Retrieve the new instance id that was processed.
		 * 
		 * @return the new instance id.
		 *****************************************************************************************
		 */
		public int getNewId() {
			return m_iNewId;
		}

		/*****************************************************************************************
		 * Retrieve the resulting instance count.
		 * 
		 * @return the instance count.
		 *****************************************************************************************
		 */
		public int getCount() {
			return m_iCount;
		}
		
		/*****************************************************************************************
		 * Restart the usecase based upon the request parameters.
		 * 
		 * @throws ValidationError
		 * @throws BaseException
		 *****************************************************************************************
		 */
		public void process() throws ValidationError, BaseException {
			// Retrieve the child id
			final String szId = getChildId();
			// Retrieve the instance id from the variable or default
			m_iOldId = getInstanceId(m_szInstance);
			// Do the restart of the use case
			if (m_iOldId != 0) {
				// Stop the use case
				if (UcControl.stopUsecase(m_cRequest, Session.getUser(), m_iOldId)) {
					// Retrieve information about the shortcut
					final String szUsecase = getUseCase();
					// Null without a Shortcut attribute, and StartRequest then receives a null
					// action.
					final String szAction = getStartAction();
					// Create the start request
					final StartRequest cRequest = new StartRequest(szUsecase, szAction, m_cStaticArgs, m_cVariableArgs);
					// The new instance reuses the stopped one's child id under the same parent, so
					// the stop comes first. If stopUsecase returns false, nothing is started and
					// the result is NotRunning.
					m_iNewId = UcControl.startChildUsecase(cRequest, szId, m_cParent.getUcInstance());	
					m_szResult = "Success";
				} else {
					// This use case is not running, mark it as so
					m_szResult = "NotRunning";
				}
			} else {
				// This use case is not running, mark it as so
				m_szResult = "NotRunning";
			}
			// Update the instance count
			final Set<Integer> cRunning = m_cParent.childrenFor(szId);
			ObjectValidator.notNull("cRunning", cRunning);
			// Counted whatever the result, so a NotRunning outcome still reports how many
			// instances the parent holds for this child.
			m_iCount = cRunning.size();		
		}
		
		/*****************************************************************************************
		 * Save the new instance id to the supplied variable.
		 *
		 * @param szInstanceId the variable to save the instance id to.
		 *****************************************************************************************
		 */
		public void saveInstance(final String szInstanceId) {
			// Written to the use case that issued the command, not to the restarted child or its
			// parent. It only holds the new id once process has run.
			DataRepositoryLocker.getData(m_cRequest.getAppInfo(), Session.getUser(), m_cRunning.getUsecase(),
					szInstanceId).setValue(String.valueOf(m_iNewId));
		}
		
		/*****************************************************************************************
		 * Save the instance count to the supplied variable.
		 *
		 * @param szCountId the variable to save the instance count to.
		 *****************************************************************************************
		 */
		public void saveCount(final String szCountId) {
			// Same target as saveInstance. The stored value is the count set at the end of
			// process, so process must run first.
			DataRepositoryLocker.getData(m_cRequest.getAppInfo(), Session.getUser(), m_cRunning.getUsecase(),
					szCountId).setValue(String.valueOf(m_iCount));
		}
	}
	
}
