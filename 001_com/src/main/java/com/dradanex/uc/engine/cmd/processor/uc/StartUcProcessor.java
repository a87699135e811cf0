/*
 * Handles the StartUc command by starting a child usecase under the current parent. It reads the
 * child id, shortcut and the optional InstanceId and Count data names from the command element,
 * and splits the element's children into static and data arguments. It then hands all of these to
 * a StartProcess. StartProcess.process must run before any getter or save call, because it sets
 * the result word, the instance id and the count. processCommand maps that result to a CmdResult,
 * writes the optional outputs into the running usecase's data and logs the step.
 */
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

/**
 * Holds no state between calls; each command builds its own StartProcess, so nothing carries over
 * from one StartUc to the next.
 */
public class StartUcProcessor implements IProcessor {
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
        final String szShortcut = cXmlElement.getBaseAttrValue("Shortcut");

        // Extract any static and data arguments
        final Map<String, String> cStaticArgs = new TreeMap<String, String>();
        // TreeMap keeps each argument set sorted by target name, and a repeated Target replaces
        // the value put earlier.
        final Map<String, String> cVariableArgs = new TreeMap<String, String>();

        List<XmlElement> cChildren = cXmlElement.getChildren();
        if (cChildren != null) {
            String szName;
            String szStaticValue;
            String szDataValue;

            for (XmlElement cChild : cChildren) {
                szName = cChild.getBaseAttrValue("Target");
                szStaticValue = cChild.getBaseAttrValue("Static");
                szDataValue = cChild.getBaseAttrValue("Data");

                // Static wins: a child with both Static and Data goes only into the static map,
                // and a child with neither is dropped.
                if (szStaticValue != null) {
                    cStaticArgs.put(szName, szStaticValue);
                } else if (szDataValue != null) {
                    cVariableArgs.put(szName, szDataValue);
                }
            }
        }

        // Start the child usecase
        StartProcess cStarter = new StartProcess(cRequest, cResponse, szChildId, szShortcut, cStaticArgs, cVariableArgs);

        // Constructing the starter only runs the BaseRequest setup with the child id and shortcut;
        // the start is attempted here, and every getter and save below reads what process leaves
        // behind.
        cStarter.process();

        // Now convert result to a command result
        CmdResult cResult = null;
        // process sets the result on every path, so getResult is not null here. Success and
        // AlreadyStarted pass through unchanged as the result text, so a child that is already
        // running yields TYPE_RESULT with AlreadyStarted.
        if (cStarter.getResult().equals("Jump")) {
            // Need to abort whole cmd set, as we are jumping
            cResult = new CmdResult(CmdResult.TYPE_ABORT_COMMANDS, "AbortCommands");
        } else if (cStarter.getResult().equals("Continue")) {
            // No jump, so continue
            cResult = new CmdResult(CmdResult.TYPE_NO_RESULT, "AbortCommands");
        } else {
            // Either started or already started
            cResult = new CmdResult(CmdResult.TYPE_RESULT, cStarter.getResult());
        }

        // If asked, save the instance id
        if (szInstance != null) {
            // The instance is saved whatever the result; when the child was already running, or
            // the start returned no instance, m_iInstance is still 0 and the string 0 is stored.
            cStarter.saveInstance(szInstance);
        }

        // If asked, save the count
        if (szCount != null) {
            cStarter.saveCount(szCount);
        }

        // Log and return
        UcFlowLogger
                .debugStep(Session.getUser(),
                        "Command [StartUc]:" + " Child [" + szChildId + "]" + " Shortcut ["
                                + (szShortcut != null ? szShortcut : "<none>") + "]" + " Instance ID ["
                                + cStarter.getInstance() + "]" + " Count [" + cStarter.getCount() + "]" + " Result ["
                                + cStarter.getResult() + "]");

        return cResult;
    }

    /**
     * Per-command state for one start attempt. The inherited m_cParent gives the parent usecase
     * instance, and m_cRunning gives the usecase whose data the save methods write to.
     */
    static class StartProcess extends BaseRequest {
        private final Map<String, String> m_cStaticArgs;
        private final Map<String, String> m_cVariableArgs;

        /**
         * The result word, the started instance id (0 when nothing was started) and the number of
         * children under the id; process sets all three.
         */
        private String m_szResult;
        private int m_iInstance;
        private int m_iCount;

        public StartProcess(final ICorePersonaRequest cRequest, final ICorePersonaResponse cResponse,
                final String szChildId, final String szShortcut, final Map<String, String> cStaticArgs,
                final Map<String, String> cVariableArgs) throws FatalError, BaseException {
            super(cRequest, cResponse, szChildId, szShortcut);

            m_szResult = null;
            m_iInstance = 0;
            m_iCount = 0;

            m_cStaticArgs = cStaticArgs;
            m_cVariableArgs = cVariableArgs;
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

        public void process() throws ValidationError, BaseException {
            final String szChildId = getChildId();

            if (!isRunning()) {
                // Ask to start the new Usecase
                final String szUseCase = getUseCase();
                final String szAction = getStartAction();
                // A non-zero id means the child started. An id of 0 means it did not, and the
                // check below then tells a refused start that stayed in place from one that moved
                // the active usecase elsewhere.
                m_iInstance = UcControl.startChildUsecase(new StartRequest(szUseCase, szAction, m_cStaticArgs,
                        m_cVariableArgs), szChildId, m_cParent.getUcInstance());

                if (m_iInstance != 0) {
                    m_szResult = "Success";
                } else {
                    // Did a jump occur
                    if (Session.getActiveUc() == m_cParent) {
                        // This is an identity comparison: the session's active usecase is still
                        // this same parent object, so nothing jumped.
                        m_szResult = "Continue";
                    } else {
                        m_szResult = "Jump";
                    }
                }
            } else {
                m_szResult = "AlreadyStarted";
            }

            // Get the count
            Set<Integer> cRunning = m_cParent.childrenFor(szChildId);
            ObjectValidator.notNull("cRunning", cRunning);
            m_iCount = cRunning.size();
        }

        /**
         * Writes the id as a decimal string into the data item szName of m_cRunning's usecase, so
         * instance 42 is stored as 42.
         */
        public void saveInstance(final String szName) {
            // Store the instance you have started
            DataRepositoryLocker.getData(m_cRequest.getAppInfo(), Session.getUser(), m_cRunning
                    .getUsecase(), szName).setValue(String.valueOf(m_iInstance));
        }

        /**
         * Same target as saveInstance, but stores the child count, so two running children store
         * 2.
         */
        public void saveCount(final String szName) {
            // Store the current count of running ucs.
            DataRepositoryLocker.getData(m_cRequest.getAppInfo(), Session.getUser(), m_cRunning
                    .getUsecase(), szName).setValue(String.valueOf(m_iCount));
        }
    }
}
