/*
 * Extends the persona request with core per-request data: application info, the step response, a
 * page key that can also be set, user info and a performance wrapper, plus one shared attribute
 * key string.
 */
package com.dradanex.uc.server.api;

import com.dradanex.persona.IPersonaRequest;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.PerformanceWrapper;

public interface ICorePersonaRequest
    extends IPersonaRequest
{
    public static final String REQ_ATTR_DYNAMIC_IMAGE_NAME = "persona.dynamicImageName";
    
    public IApplicationInfo getAppInfo();

    public IStepResponse getStepResponse();

    public String getPageKey();

    public void setPageKey( String index );

    public UserInfo getUserInfo();
    
    public PerformanceWrapper getPerformanceWrapper();
}
