/*
 * Handles the StopUc command: it stops one instance of a child usecase, or every instance under
 * the child id when InstanceId is ALL, then records how many remain. StopRequest.process sets the
 * result, either Success or NotRunning, along with the instance and the count. When the inherited
 * m_bMe flag is set, it also switches the active usecase back to the parent. processCommand then
 * turns this into a CmdResult, optionally saves the count and logs the step.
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
import com.dradanex.uc.engine.core.UcControl;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.ArrayList;
import java.util.Set;

/**
 * Holds no state between calls; every command gets a fresh StopRequest.
 */
public class StopUcProcessor implements IProcessor {
    @Override
    public CmdResult processCommand(final XmlElement cXmlElement, final ICorePersonaRequest cRequest,
            final ICorePersonaResponse cResponse) throws ValidationError, BaseException {
        // Validate arguments
        ObjectValidator.notNull("cXmlElement", cXmlElement);
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);

        final String szChildId = cXmlElement.getBaseAttrValue("ID");
        final String szInstance = cXmlElement.getBaseAttrValue("InstanceId");
        final String szCount = cXmlElement.getBaseAttrValue("Count");

        // Perform request
        StopRequest cStopper = new StopRequest(cRequest, cResponse, szChildId, szInstance);
        cStopper.process();

        // Now convert result to a command result
        CmdResult cResult = null;
        // When the stopped usecase was the current one, its normal result text is replaced: a
        // pending parent screen becomes an internal jump to that screen, otherwise the remaining
        // commands are aborted with no text.
        if (!cStopper.isOurself()) {
            // Child is not us, so continue
            cResult = new CmdResult(CmdResult.TYPE_RESULT, cStopper.getResult());
        } else if (cStopper.m_cParent.getScreen() != null) {
            // Child was us and not finished, so render the screen
            cResult = new CmdResult(CmdResult.TYPE_INTERNAL_JUMP, cStopper.m_cParent.getScreen());
        } else {
            // Child was us and finished, so let outer usecase continue
            cResult = new CmdResult(CmdResult.TYPE_ABORT_COMMANDS, null);
        }

        // If asked, save the count
        if (szCount != null) {
            // The saved value is the count left after the stop, not the count before it.
            cStopper.saveCount(szCount);
        }

        // Log and return
        UcFlowLogger.debugStep(Session.getUser(), "Command [StopUc]:" + " Child [" + szChildId + "]" + " Instance ID ["
                + cStopper.getInstance() + "]" + " Count [" + cStopper.getCount() + "]" + " Result ["
                + cStopper.getResult() + "]");

        return cResult;
    }

    /**
     * m_szInstance is the raw InstanceId attribute: it may be null, ALL in any letter case, or a
     * value resolved by getInstanceId.
     */
    static class StopRequest extends BaseRequest {
        private final String m_szInstance;
        private String m_szResult;
        private int m_iInstance;
        private int m_iCount;

        public StopRequest(final ICorePersonaRequest cRequest, final ICorePersonaResponse cResponse,
                final String szChildId, final String szInstance) throws FatalError, BaseException {
            super(cRequest, cResponse, szChildId, null);

            m_szResult = null;
            m_iInstance = 0;
            m_iCount = 0;

            m_szInstance = szInstance;
        }

        public String getResult() {
            return m_szResult;
        }

        public int getInstance() {
            return m_iInstance;
        }

        public int getCount() {
            return m_iCount;
        }

        /**
         * The null check keeps a missing InstanceId on the single-instance path, and
         * equalsIgnoreCase means ALL, all and All all select every instance.
         */
        public void process() {
            // Is this a special case for all children
            if ((m_szInstance != null) && (m_szInstance.equalsIgnoreCase("ALL"))) {
                // This is a special case
                Set<Integer> cRunning = m_cParent.childrenFor(getChildId());
                // An empty set gives NotRunning without stopping anything.
                if (!cRunning.isEmpty()) {
                    // The loop iterates over a copy, so stopping a child that drops out of the
                    // live set cannot disturb it. The return of each stopUsecase call is not
                    // checked, so a non-empty set always gives Success and m_iInstance stays 0 in
                    // the log.
                    for (Integer iRunning : new ArrayList<>(cRunning)) {
                        UcControl.stopUsecase(m_cRequest, Session.getUser(), iRunning);
                    }

                    m_szResult = "Success";
                } else {
                    m_szResult = "NotRunning";
                }
            } else {
                // Stop the specified instance
                m_iInstance = getInstanceId(m_szInstance);

                // If failed to find, report not running
                if (m_iInstance != 0) {
                    // getInstanceId resolves the attribute, and 0 means no match, reported as
                    // NotRunning without any stop call. A false return from stopUsecase is
                    // reported the same way.
                    if (UcControl.stopUsecase(m_cRequest, Session.getUser(), m_iInstance)) {
                        m_szResult = "Success";
                    } else {
                        m_szResult = "NotRunning";
                    }
                } else {
                    m_szResult = "NotRunning";
                }
            }

            // Get the count
            Set<Integer> cRunning = m_cParent.childrenFor(getChildId());
            // The count is recounted after the stops, so the logged and saved value is what
            // remains; a null set fails validation here.
            ObjectValidator.notNull("cRunning", cRunning);
            m_iCount = cRunning.size();

            // Runs on every path, including NotRunning, whenever the inherited m_bMe flag is set.
            if (m_bMe) {
                // Go back to the parent
                ActiveUsecase.switchTo(Session.getUser(), m_cParent.getUcInstance());
            }
        }

        /**
         * Stores the count as a decimal string in data item szName of m_cRunning's usecase, so a
         * count of 0 is stored as 0.
         */
        public void saveCount(final String szName) {
            // Store the current count of running ucs.
            DataRepositoryLocker.getData(m_cRequest.getAppInfo(), Session.getUser(), m_cRunning
                    .getUsecase(), szName).setValue(String.valueOf(m_iCount));
        }
    }
}
