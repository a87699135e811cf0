package com.dradanex.uc.presenter.api;

import com.dradanex.persona.IRequestContext;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
import com.dradanex.uc.engine.api.step.out.IStep;
import com.dradanex.uc.engine.api.step.out.IStepJson;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.management.api.IApplicationInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * The interface through which the Runner talks to the Presenter.
 *
 * @UMLGraph.link
 */
public interface IPresenter {

    /**
     * flush any out of date transform information
     */
    public void updateConfig(String outputFormat);

    /**
     * Generate the user interface into the supplied stream from the internal structure
     *
     * @param appInfo the ApplicationInfo object for this application Instance
     * @param step the internal structure in XML format
     * @param osOut the output stream for the output
     */
    public void buildUi(IApplicationInfo appInfo, IRequestContext info, UserInfo userInfo, IStep step, OutputStream osOut)
            throws IOException, Exception;

    /**
     * Build the Json Object
     */
    public void buildJSon(IApplicationInfo appInfo, IRequestContext info, UserInfo userInfo, IStepJson step, OutputStream osOut)
            throws IOException, Exception;

    /**
     * Regenerate the user interface from stored internal structure
     */
    public byte[] refreshUi(IApplicationInfo appInfo, UserInfo userInfo, String browserId) throws Exception;

    /**
     * Generate the debug internal format of the screen, using example data as necessary
     */
    public char[] debugInternalFormat(IRequestContext info, UserInfo userInfo, IStep step) throws IOException, Exception;

    /**
     *  Extract a response object to return to the UC App from the decrypted parameter and multipart data for a request
     *
     * @param userInfo the userinfo for the user
     * @param requestParms the parameters and data for this request
     * @return the PResponse containing the data from the user interface
     *
     * @throws FatalError to indicate an invalid request (bad data, illegal parms etc. )
     */
    public IStepResponse decodeResponse(UserInfo userInfo, Map<String, Object> requestParms) throws FatalError;

    /**
     * Create a new, fresh UserInfo object for the specified ApplicationInfo
     * @param appInfo the ApplicationInfo object for this application Instance
     * @return the new UserInfo object, initialised and ready for session use
     */
    public UserInfo createNewUserInfo(IApplicationInfo appInfo) throws FatalError;

    /**
     * Fetch a resource that was requested on the page.
     * @param appInfo the ApplicationInfo object for this application instance
     * @param userInfo the UserInfo object against which this resource was requested
     * @param resourceName the name of the resource
     * @return the mime type of the resource
     */
    public String buildResource(IApplicationInfo appInfo, UserInfo userInfo, String resourceName, OutputStream osOut)
            throws FatalError, DatabaseError, FileFormatError, PageExpiredException;

    /**
     * Create a new dynamic image suitable for the context it is to be used in, using the supplied configuration information
     * and URI information
     */
    public String buildDynamicImage(IApplicationInfo info, UserInfo userInfo, IStep step, OutputStream osImageData);

    /**
     * Clear a given XSLT Transformation Processor.
     */
    public void clearXSLTProcessor(String key);

    /**
     * Decode a dynamic action, storing information in either the ajax
     * callback hash or the action name hash
     */
    public IStepResponse decodeDynamicResponse(UserInfo userInfo, String callback, Map<String, Object> parmsAndData) throws FatalError;

    /**
     * Decode a shortcut action for this page
     */
    public IStepResponse decodeShortcut(UserInfo userInfo, String shortcut, Map<String, Object> parms)  throws FatalError;

    /**
     * Build the Json Object into the supplied stream
     */
    public void buildJsonObject(IApplicationInfo appInfo, IRequestContext info, UserInfo userInfo, IStepJson step, OutputStream osOut)
            throws IOException, Exception;
}
