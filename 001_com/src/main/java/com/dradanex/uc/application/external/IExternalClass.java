package com.dradanex.uc.application.external;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.List;
import java.util.Set;

/**
 * To create a external class
 * 
 * <ol>
 * <li>Write/generate the name space, class, constructor, and methods (uc.wsdl
 * can help you generate this but it can not do the whole thing)</li>
 * <li>Write out the name space and class info to startup-init.xml.</li>
 * <li>Lastly hook up the name space and use class samples to ship-tan.xml found
 * in the same project. This should take care of all of the hooks.</li>
 * </ol>
 * 
 */
public interface IExternalClass {
    /**
     * Call a method using java request
     * 
     * @param sUCName
     *            use case name space
     * @param sClass
     *            use case class name
     * @param sMethod
     *            use case method name
     * @param parameters
     *            values
     * @param parameterClasses
     *            method's parameter classes
     * @param request
     *            java request
     * @param response
     *            java response
     * @return value returned from method, may be null
     * @throws ClassNotFoundException
     *             if the class:method 's class is not found
     * @throws MethodNotFoundException
     *             if the class:method is not found
     * @throws FatalError
     *             any other exception
     */
    Object call(String sUCName, String sClass, String sMethod, List<?> parameters, Set<Class<?>> parameterClasses,
            ICorePersonaRequest request, ICorePersonaResponse response) throws ClassNotFoundException,
            MethodNotFoundException, FatalError;

    /**
     * Retrieve a sigleton instance in the same request context
     * 
     * @param request
     *            java request
     * @param response
     *            java response
     * @param sUCName
     *            use case name space
     * @param clazz
     *            class
     * @param <T>
     *            known based off clazz passed through
     * @return instance of class
     * @throws ClassNotFoundException
     *             class not found.
     */
    <T> T get(ICorePersonaRequest request, ICorePersonaResponse response, String sUCName, Class<T> clazz)
            throws ClassNotFoundException;

    /**
     * Clean up request.
     * 
     * @param request
     *            Margarita request.
     * @param response
     *            Margarita response.
     */
    void cleanUpRequest(ICorePersonaRequest request, ICorePersonaResponse response);

    /**
     * Clean up use case.
     * 
     * @param cUser
     *            Margarita session user (not necessarily the logged in user).
     * @param cUseCase
     *            Margarita use case.
     */
    void cleanUpUseCase(UserInfo cUser, ActiveUsecase cUseCase);
}
