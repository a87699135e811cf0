package com.dradanex.uc.engine.core.jump;

import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;

/**
 * container for parameters passed in from the UI for navigation steps.
 *
 */
abstract class Arg {
    /**
     * Repository key of the target data object. It is also the label shown in debug output and
     * error messages.
     */
    protected final String m_szData;

    protected Arg(String data) {
        m_szData = data;
    }

    /**
     * Function to return the target data object stored in the repository.
     * 
     * @return the data
     */
    BaseObject getTarget() {
        // Resolves the key against the session's current application, user and active use case. A
        // session with an active use case must be current when this runs.
        return DataRepositoryLocker.getData(Session.getApp(), Session.getUser(),
            Session.getActiveUc().getUsecase(), m_szData);
    }

    /**
     * Assigns the value to the target data object.
     */
    public abstract void assign();

    /**
     * Builds a debug string of what was passed in.
     * @return - debug info.
     */
    public abstract String debugArgs();
}
