package com.dradanex.uc.application.external;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * Same servlet config as applicationname.servlet and servlet.url, but allows
 * the request to be handled elsewhere.
 * 
 */
public interface IExternalServlet {
    /**
     * Determine if servlet handles the url: i.e.,
     * {@literal /<application_name>/resources/js/test.js} would be
     * {@literal /resources/js/test.js}
     * 
     * @param sURL
     *            localized url
     * @return false if does not need to be handled.
     */
    boolean handlesUrl(String sURL);

    /**
     * Process the HTTP Get request
     * 
     * @param cContext
     *            servlet context
     * @param request
     *            http request
     * @param response
     *            http response
     * 
     * @throws IOException
     *             standard exception
     * @throws ServletException
     *             standard exception
     * @throws PageExpiredException
     *             if retrieval would have thrown this exception
     * @throws FatalError
     *             if retrieval would have thrown this exception
     * @throws ClassNotFoundException
     *             if a needed class is not found
     */
    void doGet(ServletContext cContext, ICorePersonaRequest request, ICorePersonaResponse response)
            throws ClassNotFoundException, ServletException, PageExpiredException, FatalError, IOException;

    /**
     * Destroy
     */
    void destroy();
}
