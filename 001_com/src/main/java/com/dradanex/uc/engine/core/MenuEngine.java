package com.dradanex.uc.engine.core;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.core.jump.StartRequest;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.IMenuElement;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * When processing menu elements, the MenuEngine may invoke any of the 
 * core engine's jump methods; even though a menu item can result in a
 * jump, an action is NOT allowed to jump directly to a menu item.
 */
public class MenuEngine {
    private static final Logger m_cLog = LoggerFactory.getLogger(MenuEngine.class);


    /**
     * Execute a menu element.  If it is a submenu element, send it back to execute
     * the new element.
     *
     *
     * @param cElem
     * @param req
     * @param resp
     * @throws DatabaseError
     * @throws ValidationError
     * @throws FileFormatError
     * @throws BaseException 
     */
    protected static void execute(final IMenuElement cElem,
            final ICorePersonaRequest req, final ICorePersonaResponse resp)
    		throws FileFormatError, DatabaseError, ValidationError, BaseException {

		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug("execute(...): Entering method");
		}

    	UserInfo user = Session.getUser();
    	int      iType  = cElem.getTargetType();
        String   sTarget= cElem.getTarget();

        // A use case target jumps to a new primary use case, replacing the user's whole stack; req
        // and resp are not used on this path.
        if (iType == IMenuElement.TARGET_USECASE) {
        	StartRequest cStart = new StartRequest(sTarget, null);
        	JumpEngine.execute(cStart);
        }
        else if (iType == IMenuElement.TARGET_SUBMENU) {
			@SuppressWarnings("unchecked")
			Map<String,Object> mListType = UserStateManagement.getOptions(user);
            // Submenu targets are looked up by name in the user's option map from user state, not
            // in the site definition.
            IMenuElement             cChild = (IMenuElement)mListType.get(sTarget);

            if (cChild == null) {
            	FatalError.throwError(m_cLog, "execute(...)",
            			"The submenu item corresponding to \"" + sTarget + "\" was found to be null");
            }
            
            // Recurses until an element with a use case target is reached; each submenu level adds
            // one call.
            execute(cChild, req, resp);
        }
        else {
        	FatalError.throwError(m_cLog, "execute(...)",
        			"The target type specified in the menu element was incorrect : " + iType);
        }

		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug("execute(...): Exiting method");
		}

        return;
    }
}
