package com.dradanex.uc.engine.core;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.core.jump.StartRequest;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.server.api.ICorePersonaRequest;

/**
 * Jump into a primary Use Case.  When this is done, the current primary Use Case
 * will be stopped and this new primary UC pushed on as the new primary Use Case.
 */
public class JumpEngine {

	/**
	 * Execute the specified start request
	 *
	 * @param cStart
	 * @throws DatabaseError
	 * @throws ValidationError
	 * @throws FileFormatError
	 * @throws BaseException 
	 */
	protected static void execute(final StartRequest cStart)
			throws FileFormatError, DatabaseError, ValidationError, BaseException {
		// Checked before anything is stopped, so a null request leaves the current use case stack
		// untouched.
		ObjectValidator.notNull("cStart", cStart);

		ICorePersonaRequest ireq = Session.getRequest();
		UserInfo user = Session.getUser();
		
		// Stop the entire stack of usecases and start the requested one
		int	iInstance = ActiveUsecase.primaryUc(user);
		// The primary instance is read before the new use case starts, so it still refers to the
		// one being replaced.
		UcControl.stopUsecase(ireq, user, iInstance);
		
		// Call the core engine to push on the new use case, which will become the primary UC for this user.
		UcControl.startPrimaryUsecase(cStart);
	} // execute

}
