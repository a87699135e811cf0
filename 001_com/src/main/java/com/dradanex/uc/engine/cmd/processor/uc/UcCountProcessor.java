/*
 * Handles the UcCount command: it counts the instances that the parent usecase records under a
 * child id and reports that number as Zero, One or Many. CountRequest.process must run before the
 * result, the count or the save are read. The exact number is always logged, and when a Count
 * attribute is given it is also stored in the data item that attribute names.
 */
package com.dradanex.uc.engine.cmd.processor.uc;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.Set;

/**
 * Holds no state between calls; each command builds its own CountRequest.
 */
public class UcCountProcessor implements IProcessor {
    @Override
    public CmdResult processCommand(final XmlElement cXmlElement, final ICorePersonaRequest cRequest,
            final ICorePersonaResponse cResponse) throws ValidationError, BaseException {
        // Validate arguments
        ObjectValidator.notNull("cXmlElement", cXmlElement);
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);

        final String szChildId = cXmlElement.getBaseAttrValue("ID");
        final String szCount = cXmlElement.getBaseAttrValue("Count");

        // The count command takes no shortcut, so BaseRequest receives null for it.
        CountRequest cRunner = new CountRequest(cRequest, cResponse, szChildId);
        cRunner.process();

        // Now convert result to a command result
        CmdResult cResult = new CmdResult(CmdResult.TYPE_RESULT, cRunner.getResult());

        // If asked, save the count
        if (szCount != null) {
            // Saves the exact number, so a count of 3 stores 3 while the command result says only
            // Many.
            cRunner.saveCount(szCount);
        }

        // Log and return
        UcFlowLogger.debugStep(Session.getUser(), "Command [UcCount]:" + " Child [" + szChildId + "]" + " Count ["
                + cRunner.getCount() + "]" + " Result [" + cRunner.getResult() + "]");

        return cResult;
    }

    static class CountRequest extends BaseRequest {
        private String m_szResult;
        private int m_iCount;

        public CountRequest(final ICorePersonaRequest cRequest, final ICorePersonaResponse cResponse,
                final String szChildId) throws FatalError, BaseException {
            super(cRequest, cResponse, szChildId, null);

            m_szResult = null;
            m_iCount = 0;
        }

        public String getResult() {
            return m_szResult;
        }

        public int getCount() {
            return m_iCount;
        }

        /**
         * The count is bucketed into three words: 0 gives Zero, 1 gives One, and any number from 2
         * up gives Many, so 2 and 7 both give Many.
         */
        public void process() {
            // Return the count of running usecases
            Set<Integer> cRunning = m_cParent.childrenFor(getChildId());
            // A null set leaves the count at 0 and so yields Zero, instead of failing validation
            // as the start and stop commands do.
            if (cRunning != null) {
                m_iCount = cRunning.size();
            }

            // Convert to a state
            if (m_iCount == 0) {
                m_szResult = "Zero";
            } else if (m_iCount == 1) {
                m_szResult = "One";
            } else {
                m_szResult = "Many";
            }
        }

        /**
         * Stores the count as a decimal string in data item szName of m_cRunning's usecase.
         */
        public void saveCount(final String szName) {
            // Store the current count of running ucs.
            DataRepositoryLocker.getData(m_cRequest.getAppInfo(), Session.getUser(), m_cRunning
                    .getUsecase(), szName).setValue(String.valueOf(m_iCount));
        }
    }
}
