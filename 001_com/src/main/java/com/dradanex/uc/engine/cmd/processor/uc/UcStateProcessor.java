/*
 * Handles the UcState command: it looks up one instance of a child usecase and reports it as
 * Running, Paused or Stopped. StateRequest.process resolves the InstanceId attribute to an
 * instance id and checks that instance's paused flag. processCommand turns the state word into the
 * command result and stores the same word in the data item named by Output when that attribute is
 * present. It also logs the resolved instance id.
 */
package com.dradanex.uc.engine.cmd.processor.uc;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

/**
 * Holds no state between calls; each command builds its own StateRequest.
 */
public class UcStateProcessor implements IProcessor {
    @Override
    public CmdResult processCommand(final XmlElement cXmlElement, final ICorePersonaRequest cRequest,
            final ICorePersonaResponse cResponse) throws ValidationError, BaseException {
        // Validate arguments
        ObjectValidator.notNull("cXmlElement", cXmlElement);
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);

        final String szChildId = cXmlElement.getBaseAttrValue("ID");
        final String szInstance = cXmlElement.getBaseAttrValue("InstanceId");
        final String szOutput = cXmlElement.getBaseAttrValue("Output");

        // Perform request
        StateRequest cStater = new StateRequest(cRequest, cResponse, szChildId, szInstance);
        // A null InstanceId is passed through unchanged, and getInstanceId alone decides which
        // instance, if any, it names.
        cStater.process();

        // Now convert result to a command result
        CmdResult cResult = new CmdResult(CmdResult.TYPE_RESULT, cStater.getResult());

        // If asked, save the state
        if (szOutput != null) {
            // Stores the state word, such as Paused, and not the instance id.
            cStater.saveState(szOutput);
        }

        // Log and return
        UcFlowLogger.debugStep(Session.getUser(), "Command [UcState]:" + " Child [" + szChildId + "]"
                + " Instance Id [" + cStater.getInstance() + "]" + " Result [" + cStater.getResult() + "]");

        return cResult;
    }

    /**
     * m_iInstance stays 0 until process runs, and it remains 0 when no instance matched, so the
     * log then shows 0.
     */
    static class StateRequest extends BaseRequest {
        private final String m_szInstance;
        private String m_szResult;
        private int m_iInstance;

        public StateRequest(final ICorePersonaRequest cRequest, final ICorePersonaResponse cResponse,
                final String szChildId, final String szInstance) throws FatalError, BaseException {
            super(cRequest, cResponse, szChildId, null);

            m_szResult = null;
            m_iInstance = 0;

            m_szInstance = szInstance;
        }

        public String getResult() {
            return m_szResult;
        }

        public int getInstance() {
            return m_iInstance;
        }

        public void process() {
            // Return the state code for the Child usecase
            m_iInstance = getInstanceId(m_szInstance);
            // An id of 0 means no matching instance and gives Stopped. Otherwise the instance's
            // ActiveUsecase entry decides between Paused and Running.
            if (m_iInstance != 0) {
                if (ActiveUsecase.getUseCase(m_iInstance).isPaused()) {
                    m_szResult = "Paused";
                } else {
                    m_szResult = "Running";
                }
            } else {
                m_szResult = "Stopped";
            }
        }

        /**
         * Must follow process, because before that m_szResult is null. It writes the word into
         * data item szName of m_cRunning's usecase.
         */
        public void saveState(final String szName) {
            // Store the current state
            DataRepositoryLocker.getData(m_cRequest.getAppInfo(), Session.getUser(), m_cRunning
                    .getUsecase(), szName).setValue(m_szResult);
        }
    }
}
