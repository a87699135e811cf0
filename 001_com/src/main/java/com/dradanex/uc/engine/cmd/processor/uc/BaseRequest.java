package com.dradanex.uc.engine.cmd.processor.uc;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.svcs.itfc.exceptions.StopStepException;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.SiteReader;
import com.dradanex.uc.site.api.reader.IChildUsecase;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;

import java.util.Set;

/***************************************************************************************
 * Base request class for the use case child processors
 ***************************************************************************************
 */
class BaseRequest {

	protected final ICorePersonaRequest		m_cRequest;
	protected final ICorePersonaResponse	m_cResponse;
	/**
	 * With ME this is the parent of the active instance; otherwise it is the active instance
	 * itself, whose children are the targets.
	 */
	protected final ActiveUsecase			m_cParent;
	/**
	 * The instance active when this request was built. Data variables are read from and written to
	 * this instance's use case, even when acting on a parent or a child.
	 */
	protected final ActiveUsecase			m_cRunning;
	
	private final IChildUsecase				m_cChild;
	protected final boolean					m_bMe;
	private final IShortcut					m_cShortcut;
	
	protected BaseRequest(final ICorePersonaRequest cRequest, final ICorePersonaResponse cResponse,
			final String szChildId, final String szShortcutId)
			throws FatalError, BaseException {
		ObjectValidator.notNull("cRequest", cRequest);
		ObjectValidator.notNull("cResponse", cResponse);
		ObjectValidator.notNull("szChildId", szChildId);
		
		m_cRequest = cRequest;
		m_cResponse = cResponse;
		// Exact, case-sensitive match. It must be set before getParent and getChildUc below,
		// because both branch on it.
		m_bMe = szChildId.equals("ME");
		m_cRunning = ActiveUsecase.activeInstance();
		ObjectValidator.notNull("m_cRunning", m_cRunning);
		if (szShortcutId != null) {
			m_cShortcut = Session.getUseCases().getShortcut(szShortcutId);
		} else {
			m_cShortcut = null;
		}
		// Retrieve our parent data
		m_cParent = getParent(szChildId);
		// m_cParent must be assigned before getChildUc runs, because the child entry is looked up
		// in the parent's use case definition.
		ObjectValidator.notNull("m_cParent", m_cParent);
		// Retrieve the usecase child data
		m_cChild = getChildUc(szChildId);
		ObjectValidator.notNull("m_cChild", m_cChild);
	}
	
	/*****************************************************************************************
	 * Get our parent data.
	 * 
	 * @param szId the XML-id of the child we are requesting startup for.
	 * @throws FatalError
	 * @throws BaseException
	 *****************************************************************************************
	 */
	private ActiveUsecase getParent(final String szId)
			throws FatalError, BaseException {
		ObjectValidator.notNull("szId", szId);
		
		// Retrieve and validate our parent
		final ActiveUsecase cActive = ActiveUsecase.activeInstance();
		ObjectValidator.notNull("cActive", cActive);		
		final ActiveUsecase cParent;
		if (!m_bMe) {
			// We are the parent
			cParent = cActive;
		} else {
			// IF this is the base usecase we cannot act on ourself
			if (cActive.getParentInstance() == 0) {
				// Parent instance 0 marks the primary use case, which has no parent to act from.
				// Every ME request from it is rejected here with this stop message, even for
				// pause, resume or restart.
				throw new StopStepException("Cannot stop the primary use case.");
			}
			cParent = ActiveUsecase.getUseCase(cActive.getParentInstance());
		}
		return cParent;
	}
	
	/*****************************************************************************************
	 * Get the specific usecase child data.
	 * 
	 * @param szId the XML-id of the child we are requesting startup for.
	 * @throws FatalError
	 *****************************************************************************************
	 */	
	private IChildUsecase getChildUc(final String szId)
			throws FatalError {
		ObjectValidator.notNull("szId", szId);
		
		final IApplicationInfo cApp = m_cRequest.getAppInfo();
		ObjectValidator.notNull("cApp", cApp);
		final SiteReader cSiteReader = (SiteReader)cApp.retrieveObject("site.reader");
		ObjectValidator.notNull("cSiteReader", cSiteReader);
		final IUseCases cUsecases = cSiteReader.getUseCases();
		ObjectValidator.notNull("cUsecases", cUsecases);
		final IUseCase cCase = cUsecases.getUseCase(m_cParent.getUsecase());
		ObjectValidator.notNull("cCase", cCase);
		final IChildUsecase cChild;
		if (!m_bMe) {
			// Retrieve the child with the specified id
			cChild = cCase.getChild(szId);	
		} else {
			// With ME the child entry is found by the active instance's own child id within the
			// parent's use case, so szId only acts as the ME marker.
			ActiveUsecase cActive = ActiveUsecase.activeInstance();
			ObjectValidator.notNull("cActive", cActive);		
			// Retrieve the child with the active use case's child id
			cChild = cCase.getChild(cActive.getChildId());	
		}
		return cChild;
	}

	/*****************************************************************************************
	 * Determine if this is ourself (Base)
	 * 
	 * @return true if this is ourself, false otherwise
	 ******************************************************************************************
	 */
	public boolean isOurself() {
		return m_bMe;
	}
	
	/*****************************************************************************************
	 * Determines if this usecase child is running or not. 
	 * 
	 * @return true if the usecase is currently running, false otherwise
	 ******************************************************************************************
	 */
	protected boolean isRunning() {
		// IF this is a multiple child then it can never be running
		boolean bRunning = false;
		// A child declared multiple always reports false here, even while instances of it are
		// active.
		if (!m_cChild.isMultiple()) {
			// Retrieve all the running children for the parent use case
			final Set<Integer> cRunning = m_cParent.childrenFor(m_cChild.getId());
			// IF this id is in the list then this usecase is running
			bRunning = (cRunning != null) && (cRunning.size() > 0);
		}
		return bRunning;
	}

	/*****************************************************************************************
	 * Retrieve an integer value from the data repository for the specified data object
	 * 
	 * @param szData the data object we are retrieving
	 * @return the integer value from the repository, 0 if it is not a number
	 * @throws FatalError 
	 ******************************************************************************************
	 */
	private int getIntValue(final String szData)
			throws FatalError {
		ObjectValidator.notNull("szData", szData);
		final BaseObject cObject = DataRepositoryLocker.getData(m_cRequest.getAppInfo(),
				Session.getUser(), m_cRunning.getUsecase(), szData);
		ObjectValidator.notNull("cObject", cObject);
		final String szValue = cObject.getStringValue();
		ObjectValidator.notNull("szValue", szValue);
		// Anything Integer.parseInt rejects, such as "abc" or " 7", leaves 0, which callers read
		// as not running; "12" gives 12.
		int iValue = 0;
		try {
			iValue = Integer.parseInt(szValue);
		} catch (final NumberFormatException fe) {
			// Not a number, treat as not running
		}
		return iValue;
		
	}

	/*****************************************************************************************
	 * Retrieve the currently running instance id of a usecase child. 
	 * 
	 * @param szInstance the data object that defines the instnace id.
	 * @return the requested instance id, 0 if it is not running
	 ******************************************************************************************
	 */
	protected int getInstanceId(final String szInstance)
			throws FatalError {
		int iId = 0;
		// For a single child the id comes from the parent's running set and szInstance is ignored.
		// For a multiple child szInstance names the data variable holding the id and must not be
		// null.
		if (!m_cChild.isMultiple()) { 
			// From this we determine our instance id
			final Set<Integer> cRunning = m_cParent.childrenFor(m_cChild.getId());
			if (cRunning != null) {
				// There should only be one
				for (final int id : cRunning) {
					iId = id;
				}
			}
		} else {
			// Extract the instance id (remember it could be 0 of not running)
			iId = getIntValue(szInstance);
			// A stored id with no active use case behind it is reset to 0, so a stale variable
			// reads as not running.
			if ((iId != 0) && (ActiveUsecase.getUseCase(iId) == null)) {
				// No such use case - the id could have beeen altered
				iId = 0;
			}
		}	
		return iId;
	}

	/*****************************************************************************************
	 * Retrieve the child usecase id.
	 * 
	 * @return the child id.
	 ******************************************************************************************
	 */
	public String getChildId() {
		return m_cChild.getId();
	}

	/*****************************************************************************************
	 * Retrieve the children usecase id.
	 * 
	 * @return the use case id.
	 ******************************************************************************************
	 */
	public String getUseCase() {
		return m_cChild.getUsecaseId();
	}

	/*****************************************************************************************
	 * Retrieve the name of the start action.
	 * 
	 * @return the start action name (defaults to null).
	 ******************************************************************************************
	 */
	public String getStartAction() {
		String szAction = null;
		// Pause and resume pass no shortcut, so for them this is always null.
		if (m_cShortcut != null) {
			szAction = m_cShortcut.getStart();
		}
		return szAction;
	}
}
