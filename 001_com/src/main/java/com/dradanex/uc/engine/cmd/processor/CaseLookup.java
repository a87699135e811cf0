package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;

public class CaseLookup {

	/**
	 * 
	 * @param target the target name, possibly an alias in the active use case
	 * @return Either the original argument, or the actual target name based on alias.
	 */
	public static String getActualTarget(String target) {
        ActiveUsecase activeUseCaseHolder = ActiveUsecase.activeInstance();
        if (activeUseCaseHolder != null) {
            // With no active use case, or no alias defined, the name is returned unchanged.
            String actualTarget = Session.getUseCases().getUseCase(activeUseCaseHolder.getUsecase()).getCaseTarget(target);
            if (actualTarget != null)
                target =  actualTarget;
        }
        return target;
	}
}
