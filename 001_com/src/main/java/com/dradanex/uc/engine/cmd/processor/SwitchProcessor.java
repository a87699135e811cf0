/*
 * Reads the name of a data element from the task's "Data" attribute, looks that element up in the
 * locked data repository for the current user and active use case, and returns its string value as
 * the command result. Errors met during the lookup are caught and held rather than thrown at once,
 * so the flow-log step is written, with the value or null, before any held FatalError or
 * DatabaseError is rethrown.
 */
package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwitchProcessor implements IProcessor
{
    private static final Logger m_cLog = LoggerFactory.getLogger(
        SwitchProcessor.class);

    private static final String ATTRIBUTE_DATA = "Data";

    @Override
    public CmdResult processCommand(
        XmlElement cTaskXml, ICorePersonaRequest cRequest,
        ICorePersonaResponse cResponse)
        throws DatabaseError
    {
        // Errors are held here rather than propagated at once, so the flow-log line below runs
        // after the lookup; at most one of the two is ever set.
        FatalError cFatal = null;
        DatabaseError cErr = null;
        Map mAttr = cTaskXml.getBaseAttrs();
        XmlAttribute cAttr;
        String szName = null;
        // A missing "Data" attribute leaves szName null, which is reported below as a FatalError.
        if (mAttr.containsKey(ATTRIBUTE_DATA))
        {
            cAttr = (XmlAttribute)mAttr.get(ATTRIBUTE_DATA);
            szName = cAttr.getValue();
        }

        String szValue = null;
        UserInfo cUser = Session.getUser();
        // The locker is fetched from the application info under a fixed key; the cast requires
        // that entry to hold a DataRepositoryLocker.
        DataRepositoryLocker cRepo =
            (DataRepositoryLocker)cRequest.getAppInfo().retrieveObject("data.repository.locker");
        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        // Lookups are scoped to the active use case, so one must be active before this command
        // runs.
        ObjectValidator.notNull("cActive", cActive);
        if (szName == null)
        {
            try
            {
                // throwError raises the FatalError, which is caught at once and kept so it can be
                // rethrown after the flow log.
                FatalError.throwError(
                    m_cLog, "processCommand(...)",
                    "No data element specified for the switch");
            }
            catch (FatalError cError)
            {
                cFatal = cError;
            }
        }
        else
        {
            BaseObject cData =
                cRepo.getData(cUser, cActive.getUsecase(), szName);
            if (cData == null)
            {
                try
                {
                    FatalError.throwError(
                        m_cLog, "processCommand(...)",
                        "BaseObject with the specified name \"" + szName +
                        "\" not found.");
                }
                catch (FatalError cError)
                {
                    // cFatal can only be set in the szName == null branch, so here it is still
                    // null and the error is always kept.
                    if (cFatal == null)
                    {
                        cFatal = cError;
                    }
                }
            }
            else
            {
                try
                {
                    // A DatabaseError from reading the value is held in cErr and szValue stays
                    // null.
                    szValue = cData.getStringValue();
                    if (m_cLog.isDebugEnabled())
                    {
                        m_cLog.debug("processCommand(...): Got value of the data object \"" + szName + "\" = " + szValue);
                    }
                }
                catch (DatabaseError cError)
                {
                    cErr = cError;
                }
            }
        }

        // Runs before any rethrow, so a failed switch shows "Value [null]" in the flow log.
        UcFlowLogger.debugStep(cUser, "Command [Switch]: Value [" + szValue + "]");

        // A FatalError is thrown in preference to a DatabaseError.
        if (cFatal != null)
        {
            throw cFatal;
        }
        if (cErr != null)
        {
            throw cErr;
        }
        // The element's string value is returned unchanged as a TYPE_RESULT.
        return new CmdResult(CmdResult.TYPE_RESULT, szValue);
    }
}
