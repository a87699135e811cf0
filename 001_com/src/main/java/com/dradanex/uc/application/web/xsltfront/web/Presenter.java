/*
 * Turns engine steps into bytes written to an HTTP output stream. XSLT steps become XML, then
 * transformed markup, then text with @@token@@ values filled in and square brackets converted,
 * then bytes in the configured encoding. JSON steps, static files under the linked-root directory
 * and engine-generated images take shorter paths. A WebfrontFiles object is created once, cached
 * on the application and, like the per-user WebUserInfo, associated before building and
 * unassociated in finally blocks. Each rendered XSLT page is kept compressed in the user's
 * PreviousScreens so refreshUi can resend it without rebuilding, and incoming requests are decoded
 * by delegating to ResponseEngine or by building a DynamicResponse from the URL prefix.
 */
package com.dradanex.uc.application.web.xsltfront.web;

import com.dradanex.persona.IRequestContext;
import com.dradanex.uc.application.web.xsltfront.common.StepUtil;
import com.dradanex.uc.application.web.xsltfront.common.UserState;
import com.dradanex.uc.application.web.xsltfront.common.WebUserInfo;
import com.dradanex.uc.application.web.xsltfront.common.WebfrontFiles;
import com.dradanex.uc.application.web.xsltfront.common.WebfrontInfo;
import com.dradanex.uc.application.web.xsltfront.common.elements.VirtualMap;
import com.dradanex.uc.application.web.xsltfront.response.DynamicResponse;
import com.dradanex.uc.application.web.xsltfront.response.ResponseEngine;
import com.dradanex.uc.application.web.xsltfront.web.step.WebStep;
import com.dradanex.uc.application.web.xsltfront.xslt.XSLTProcessorCore;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
import com.dradanex.uc.engine.api.step.out.IStep;
import com.dradanex.uc.engine.api.step.out.IStepImage;
import com.dradanex.uc.engine.api.step.out.IStepJson;
import com.dradanex.uc.engine.api.step.out.IStepXslt;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.management.api.ISettings;
import com.dradanex.uc.presenter.api.IPresenter;
import com.dradanex.uc.wrappers.ReportWrapper;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.UnmappableCharacterException;
import java.nio.file.InvalidPathException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import log.UcScreenXML;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <strong>Purpose:</strong><br>
 * Build the web documents based on the user's access.
 *
 */
public class Presenter implements IPresenter {

    //-----------
    // Data Members
    //-----------

    private static Logger m_cLog = LoggerFactory.getLogger(Presenter.class);
    /**
     * Separate logger under the UcScreenXML category, so the full step XML dumped in buildUi can
     * be switched on at debug level independently of the class logger.
     */
    private static Logger m_cXmlLog = LoggerFactory.getLogger(UcScreenXML.class);

    /**
     * Settings are read from the application on each build call through getWebfrontInfo, so the
     * config file name passed here is not used.
     */
    @Override
    public void updateConfig(String sConfigFile) {
        // Nothing to do
    }

    /**
     * Encodes the whole screen in one pass with the charset named by the http.encoding application
     * property, writes the bytes to cOut and returns them so callers can cache and count them. An
     * encoder from newEncoder reports unmappable characters rather than replacing them, so encode
     * throws UnmappableCharacterException, an IOException, when the screen holds a character the
     * charset cannot represent; an unknown charset name makes Charset.forName throw.
     */
    private static byte[] sendText(final IApplicationInfo cAppInfo, final String sScreen, 
            final OutputStream cOut) throws IOException {
        
        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("cOut", cOut);

        Properties  cConfig = cAppInfo.getAppConfig();
        ObjectValidator.notNull("cConfig", cConfig);
        String sEncoding = cConfig.getProperty("http.encoding");
        if ( sEncoding == null || sEncoding.equals("") ) {
            // The standard UTF-16 encoder writes big-endian bytes led by a byte-order mark, so the
            // default output is two bytes longer than the text alone.
            sEncoding = "UTF-16";
        }
        
        CharsetEncoder  cEncoder = Charset.forName(sEncoding).newEncoder();
        CharBuffer      cCb      = CharBuffer.wrap(sScreen);
        
        ByteBuffer      cBbuff   = cEncoder.encode(cCb);
        // The buffer returned by encode is positioned at zero with its limit at the end of the
        // encoded data, so remaining() is the exact byte count; "abc" in UTF-8 gives 3 bytes, in
        // UTF-16 gives 8.
        byte[]          aScreen  = new byte[cBbuff.remaining()];
        
        cBbuff.get(aScreen);
        
        cOut.write(aScreen);
        return aScreen;
    }

    /**
     * Builds and sends one XSLT page. The page key, a WebStep holding the step's movements and an
     * empty VirtualMap are stored in user state, then StepUtil.convertIStep turns the step into
     * XML using that same map. The XML is transformed by the XSLTProcessorCore cached on the
     * WebfrontFiles, post-processed with PAGEKEY as an extra token, encoded, sent and stored
     * compressed under the page key, after which screens and user state whose keys are outside the
     * step's valid set are dropped. An IOException in the try block is logged as a closed
     * connection and swallowed; other exceptions are logged and rethrown.
     */
    @Override
    public void buildUi( final IApplicationInfo cApp, final IRequestContext cContext, final UserInfo cState, 
                         final IStep cStep2, final OutputStream cOut ) throws IOException, Exception {
        
        // The casts require an IStepXslt and the WebUserInfo built by createNewUserInfo; other
        // types throw ClassCastException.
        IStepXslt      cStep   = (IStepXslt) cStep2;
        WebfrontFiles  cFronti = getWebfrontInfo(cApp);
        WebUserInfo    cInfo   = (WebUserInfo) cState;
        StringWriter   cStr    = new StringWriter();
        // The same VirtualMap instance is stored in user state and then passed to convertIStep, so
        // whatever the conversion puts into it stays reachable under xsltfront.virtual.map after
        // this call.
        VirtualMap     cMap    = new VirtualMap();
        String         sNewUi  = cStep.getPageKey();

        cFronti.associate();
        cInfo.associate();

        UserState.setPageKey(cInfo, sNewUi);
        UserState.storeObject(cState, "webfront.step.cache", new WebStep(cStep.getMovements()));
        UserState.storeObject(cState, "xsltfront.virtual.map", cMap);
        
        try {
            Document cDoc = StepUtil.convertIStep(cFronti, cMap, cContext, cStep);
            // The dump is prefixed with the session id left-padded to 17 characters, or "NA"
            // padded the same way when none is stored, giving "[" followed by 15 spaces, "NA] "
            // and the XML.
            if ( m_cXmlLog.isDebugEnabled() == true ) {
                String sId = null;
                if (cInfo != null) {
                    sId = cInfo.retrieveString("session.id");
                }
                XMLOutputter cOutput = new XMLOutputter();
                m_cXmlLog.debug("[" + StringUtils.leftPad((sId == null ? "NA" : sId), 17) 
                        + "] " + cOutput.outputString(cDoc));
            }

            // Tell the significant actors what language we are generating (they may behave differently)
            cInfo.store("current.language", cStep.getLocale());
            
            // Generate the xhtml result
            XSLTProcessorCore   cXsltProc = (XSLTProcessorCore) cFronti.retrieveObject("xslt.core");
            // Output is collected in memory rather than sent directly, because it still needs
            // token substitution and bracket conversion before encoding.
            cXsltProc.applyAndRedirectStream(cApp, cDoc, cStr);

            StringWriter  cPw    = new StringWriter();
            HashMap       cExtra = new HashMap();
            
            // postProcess checks cExtra before the i18n properties, so with a new page key "p42"
            // the stylesheet text "page=@@PAGEKEY@@" becomes "page=p42".
            cExtra.put("PAGEKEY", sNewUi);
            
            postProcess(cFronti, cInfo, new StringReader(cStr.toString()), cPw, cExtra);
            cPw.close();

            byte[] aBytes = null;
            try {
                // When the screen holds a character the configured charset cannot encode,
                // logUnmappableError always throws FileFormatError, so the lines below that use
                // aBytes run only after a successful send.
                aBytes = sendText(cApp, cPw.toString(), cOut);
            } catch ( UnmappableCharacterException cCE ) {
                logUnmappableError(cApp, cPw.toString());
            }
            
            // purgeOlderThan drops keys from the oldest end until it meets one in the step's valid
            // set, so refreshUi can still resend the newest screens.
            PreviousScreens cPrev = cInfo.getPreviousScreens();
            ObjectValidator.notNull("cPrevious", cPrev);
            cPrev.addScreen(sNewUi, aBytes);
            cPrev.purgeOlderThan(cStep.getValidPageKeys());

            // The same valid-key set is passed to UserState.cleanOlderThan, so user state is
            // trimmed against the same pages as the screen cache.
            UserState.cleanOlderThan(cState, cStep.getValidPageKeys());
            
            // Reporting runs only when a ReportWrapper is stored under reporting.module, and it
            // reports the encoded byte length rather than the character count.
            ReportWrapper cWp = (ReportWrapper) cApp.retrieveObject("reporting.module");
            if ( cWp != null ) {
                cWp.reportPageResponse(cInfo.retrieveString("client.ip"), 
                                       cInfo.retrieveString("session.id"), 
                                       cStep.getInternalScreenName(), String.valueOf(aBytes.length));
            }

            
        } catch ( IOException e ) {
            // Covers an IOException from any step, including the write to cOut; because caching
            // and reporting follow the send, a failed write leaves the page neither cached nor
            // reported.
            m_cLog.info("buildUi - Connection closed before we could send the screen: " + e);
        } catch ( Exception ex ) {
            m_cLog.error("Could not build the HttpResponse for the step.", ex);
            throw ex;
        } finally {
            // Runs on every exit from the try, including the rethrow, so a failed build does not
            // leave the shared objects associated.
            cFronti.unassociate();
            cInfo.unassociate();
        }
    } 

    /**
     * Convert the JSon object into a string and send it.
     */
    @Override
    public void buildJSon(IApplicationInfo cApp, IRequestContext cContext, UserInfo cInfo, IStepJson cJson, 
                          final OutputStream cOut)
            throws IOException, Exception {

        // Unlike buildJsonObject, no page key, step cache or virtual map is stored for the user,
        // and the JSON is not added to PreviousScreens, so earlier page state and the screen cache
        // stay as they were.
        WebfrontFiles  cFronti = getWebfrontInfo(cApp);
        WebUserInfo    cState  = (WebUserInfo) cInfo;
        
        cFronti.associate();
        cState.associate();
        try {
            // An unmappable character surfaces here as UnmappableCharacterException, which this
            // method does not catch; it propagates to the caller after the finally block.
            byte[] aBytes = sendText(cApp, JsonHandler.buildJSon(cJson), cOut);
            
            ReportWrapper cWp = (ReportWrapper) cApp.retrieveObject("reporting.module");
            if ( cWp != null ) {
                cWp.reportPageResponse(cInfo.retrieveString("client.ip"), 
                                       cInfo.retrieveString("session.id"), 
                                       cJson.getInternalScreenName(), String.valueOf(aBytes.length));
            }

        } finally {
            cFronti.unassociate();
            cState.unassociate();
        }
    }

    /**
     * Returns the cached bytes that buildUi encoded and sent, decompressed; a null page key
     * returns the most recently added screen, and an unknown key or damaged data returns null.
     */
    @Override
    public byte[] refreshUi(final IApplicationInfo cAppInfo, final UserInfo cUser, final String sPageKey)
                                   throws Exception {
        
        ObjectValidator.notNull("cAppInfo", cAppInfo);
        ObjectValidator.notNull("cUser", cUser);
        
        WebUserInfo         cState       = (WebUserInfo) cUser;
        PreviousScreens     cPrevious    = cState.getPreviousScreens();
        
        
        ObjectValidator.notNull("cPrevious", cPrevious);

        return cPrevious.getScreen(sPageKey); 
    }

    /**
     * Maps a file extension, matched case-insensitively against the end of the name, to a MIME
     * type, returning the empty string rather than null when none matches. Tests run in order and
     * stop at the first match; "x.woff2" does not end with ".woff", so it falls through to
     * font/woff2.
     */
    private String determineMediaType(String sName) {
        String  sLower = sName.toLowerCase();
        String  sType = "";
        
        if ( sLower.endsWith(".gif") == true ) {
            sType = "image/gif";
        } else if ( sLower.endsWith(".jpg") == true || sLower.endsWith(".jpeg") == true ) {
            sType = "image/jpeg";
        } else if ( sLower.endsWith(".png") == true ) {
            sType = "image/png";
        } else if ( sLower.endsWith(".tiff") == true ) {
            sType = "image/tiff";
        } else if ( sLower.endsWith(".html") == true || sLower.endsWith(".htm") == true ) {
            sType = "text/html";
        } else if ( sLower.endsWith(".js") == true ) {
            sType = "application/javascript";
        } else if ( sLower.endsWith(".ogg") == true ) {
            sType = "application/ogg";
        } else if ( sLower.endsWith(".pdf") == true ) {
            sType = "application/pdf";
        } else if ( sLower.endsWith(".ps") == true ) {
            sType = "application/postscript";
        } else if ( sLower.endsWith(".rtf") == true ) {
            sType = "application/rtf";
        } else if ( sLower.endsWith(".xml") == true ) {
            sType = "application/xml";
        } else if ( sLower.endsWith(".dtd") == true ) {
            sType = "application/xml-dtd";
        } else if ( sLower.endsWith(".zip") == true ) {
            sType = "application/zip";
        } else if ( sLower.endsWith(".mp4") == true ) {
            sType = "audio/mp4";
        } else if ( sLower.endsWith(".mp3") == true ) {
            sType = "audio/mpeg";
        } else if ( sLower.endsWith(".css") == true ) {
            sType = "text/css";
        } else if ( sLower.endsWith(".csv") == true ) {
            sType = "text/csv";
        } else if ( sLower.endsWith(".txt") == true ) {
            sType = "text/plain";
        } else if ( sLower.endsWith(".mpg") == true ) {
            sType = "video/mpeg";
        } else if ( sLower.endsWith(".qt") == true ) {
            sType = "video/quicktime";
        } else if ( sLower.endsWith(".htc") == true ) {
            sType = "text/x-component";
        } else if ( sLower.endsWith(".woff") == true ) {
            sType = "font/woff";
        } else if ( sLower.endsWith(".woff2") == true ) {
            sType = "font/woff2";
        } else if ( sLower.endsWith(".eot") == true ) {
            sType = "application/vnd.ms-fontobject";
        } else if ( sLower.endsWith(".svg") == true ) {
            sType = "image/svg+xml";
        } else if ( sLower.endsWith(".ttf") == true ) {
            sType = "font/ttf";
        } else if ( sLower.endsWith(".ico") == true ) {
            sType = "image/x-icon";
        }
        
        return sType;
    }

    /**
     * Streams a static file from the linked-root directory under the application base directory to
     * cOut in 1024-byte reads and returns its media type. It returns null when the path is
     * invalid, escapes linked-root or names no regular file, and the empty string for an
     * unrecognised extension. Both paths are made absolute and normalised before the prefix check,
     * so "img/../../conf/app.properties" collapses to a path outside linked-root and is refused.
     * When cUser is set and the path check passed, the bytes copied are reported, zero when the
     * file was missing.
     */
    @Override
    public String buildResource( final IApplicationInfo cApp, final UserInfo cUser, 
                                 final String sName, final OutputStream cOut )
                                                                     throws FatalError, DatabaseError,
                                                                     FileFormatError {
        
        // Used only to decide whether a missing file is logged as an error.
        WebUserInfo     cInfo   = WebUserInfo.getInstance();
        String          sType   = null;
        String          sCanon  = cApp.getBaseAppDir();
        File            cFile   = new File(sCanon + File.separator 
                                            + "linked-root" + File.separator
                                            + sName);

        String sAppDir;
        String sFilePath;
        try {
            sAppDir   = new File(sCanon + File.separator + "linked-root").toPath().toAbsolutePath().normalize().toString();
            sFilePath = cFile.toPath().toAbsolutePath().normalize().toString();
        } catch ( InvalidPathException e ) {
            return null;
        }
        // The trailing separator makes the prefix test compare whole directory names; without it a
        // sibling such as linked-root-old would pass, since its path starts with the linked-root
        // string.
        if ( sAppDir.endsWith(File.separator) == false ) {
            sAppDir += File.separator;
        }
        if ( sFilePath.startsWith(sAppDir) == false ) {
            return null;    // Don't allow ../../ links to the file system
        }
        
        int iBytes = 0;
        if ( cFile.exists() == true && cFile.isFile() == true ) {
            // Lowercasing and trimming apply only to the type lookup; the file itself is opened
            // from the name as given.
            sType = sName.toLowerCase().trim();
            sType = determineMediaType(sType);

            FileInputStream cInput = null;
            int             iRead  = 0;
            byte[]          aBytes = new byte[1024];
            try {
                cInput = new FileInputStream(cFile);
                while ( (iRead = cInput.read(aBytes)) > 0 ) {
                    cOut.write(aBytes, 0, iRead);
                    iBytes += iRead;
                }
                cInput.close();
                
            } catch ( IOException e ) {
                // On a read or write failure both streams are closed and errors while closing are
                // ignored; the method still returns the media type and reports the bytes copied so
                // far.
                m_cLog.warn("Error reading file " + cFile.getAbsolutePath(), e);
                try {
                    if ( cInput != null ) {
                        cInput.close();
                    }
                } catch ( IOException ex ) {
                    // Ignore
                }
                
                try {
                    if ( cOut != null ) {
                        cOut.close();
                    }
                } catch ( IOException ioe ) {
                    // Ignore
                }
            }
        } else if ( cInfo != null ) {
            m_cLog.error("Could not find resource: " + cFile.getAbsolutePath());
        }
        
        if ( cUser != null ) {
            ReportWrapper cWp = (ReportWrapper) cApp.retrieveObject("reporting.module");
            if ( cWp != null ) {
                cWp.reportPageResponse( cUser.retrieveString("client.ip"), 
                                        cUser.retrieveString("session.id"), 
                                        sName, String.valueOf(iBytes));
            }
        }        
        
        return sType;
    }

    /**
     * Writes image bytes produced by the engine instead of reading a file: the step's image map
     * supplies the bytes under dynamic.bytes and the MIME type under dynamic.type. If the write
     * fails the returned type is null and zero bytes are reported; the report also carries the use
     * case and the static.name and dynamic.id entries of the map.
     */
    @Override
    @SuppressWarnings("unchecked")
    public String buildDynamicImage(IApplicationInfo cApp, UserInfo cUser, IStep cStep2, 
                                    OutputStream cOut) {
        
        IStepImage  cIcon = (IStepImage) cStep2;
        String      sType = "";
        
        //--
        //-   Dynamic images are created by a step, and the step has enough information to 
        //-   know whether the images has changed.  Rather than an HTTP call back to the server,
        //-   the engine will generate the image for us.
        //--
        Map<String, Object> cDetails = cIcon.getImage();
        int                 iBytes   = 0;

        try {
            byte[] aImage = (byte[]) cDetails.get("dynamic.bytes");
            cOut.write(aImage, 0, aImage.length);

            sType = (String) cDetails.get("dynamic.type");
            // Set only after a successful write, so a failed write reports "0".
            iBytes = aImage.length;
            
        } catch ( IOException e ) {
            sType = null;
        }
        
        ReportWrapper cWp = (ReportWrapper) cApp.retrieveObject("reporting.module");
        if ( cWp != null ) {
            cWp.reportDynamicResourceResponse( cUser.retrieveString("client.ip"), 
                                               cUser.retrieveString("session.id"), 
                                               cIcon.getInternalUseCase(),
                                               (String) cDetails.get("static.name"),
                                               (String) cDetails.get("dynamic.id"),
                                               String.valueOf(iBytes));
        }        
            
        return sType;
    }

    /**
     * Returns the intermediate XML for a step, pretty-printed, without transforming,
     * post-processing or sending it. The VirtualMap passed to convertIStep is a fresh one that is
     * not stored in user state, so the map held for the live page is left unchanged. cInfo is cast
     * to both WebfrontInfo and WebUserInfo, so it must be an instance of both.
     */
    @Override
    public char[] debugInternalFormat(IRequestContext cContext, UserInfo cInfo, IStep cStep2) throws IOException, Exception {
        IStepXslt      cStep   = (IStepXslt) cStep2;
        WebfrontInfo   cFronti = (WebfrontInfo) cInfo;
        WebUserInfo    cState  = (WebUserInfo) cInfo;
        CharArrayWriter cWr    = new CharArrayWriter();

        cFronti.associate();
        cState.associate();
        try {
            Document cDoc = StepUtil.convertIStep(cFronti, new VirtualMap(), cContext, cStep);
            XMLOutputter    cOutput = new XMLOutputter(Format.getPrettyFormat());
        
            cOutput.output(cDoc, cWr);

        } finally {

            cFronti.unassociate();
            cState.unassociate();
        }
        return cWr.toCharArray();
    }
    
    @Override
    public IStepResponse decodeResponse(UserInfo cInfo, Map<String, Object> cParms) {
        // Assumes the user info is a WebUserInfo; ResponseEngine does the decoding.
        return ResponseEngine.processResponse((WebUserInfo)cInfo, cParms);
    }

    /**
     * Both recognised prefixes, "dynamic/uci/" for images and "dynamic/ucc/" for charts, are
     * twelve characters long, so one substring(12) strips either; "dynamic/ucc/sales" gives the
     * response name "sales". Any other URL returns null.
     */
    @Override
    public IStepResponse decodeDynamicResponse(UserInfo cInfo, String sUrl, Map<String, Object> cParms) {
        DynamicResponse              cResponse = null;
        IStepResponse.ResponseType   eType     = null;
        
        if ( sUrl.startsWith("dynamic/uci/") == true ) {
            eType = IStepResponse.ResponseType.DYNAMIC_IMAGE;
        } else if ( sUrl.startsWith("dynamic/ucc/") == true ) {
            eType = IStepResponse.ResponseType.CHART;
        }
        
        if ( eType != null ) {
            String  sResponseName = sUrl.substring(12);
            cResponse = new DynamicResponse((WebUserInfo)cInfo, eType, sResponseName, cParms);
        }
        return cResponse;
    }

    @Override
    public IStepResponse decodeShortcut(final UserInfo cInfo, final String sShortCode, 
                                        final Map<String, Object> cArgs) throws FatalError {
        // Shortcut codes are decoded by ResponseEngine against the caller's WebUserInfo.
        return ResponseEngine.processShortcut((WebUserInfo) cInfo, sShortCode, cArgs);
    }

    @Override
    public UserInfo createNewUserInfo(IApplicationInfo cApp) throws FatalError {
        // UserState.setup runs on each new WebUserInfo before it is returned, so user objects
        // handed to the other methods have been through it.
        WebUserInfo  cInfo  = new WebUserInfo(cApp);
        UserState.setup(cInfo);
        return cInfo;
    }

    /**
     * Nothing is held per id here; the XSLT processor belongs to the WebfrontFiles cached on the
     * application.
     */
    @Override
    public void clearXSLTProcessor(String sId) {
        // Nothing to do
    }

    /**
     * <p>
     * The post-processor substitutes error codes with human-readable text from appropriate language property
     * files. The variables to be substituted are marked by '@@' delimited tokens: @@token@@ This allows us to
     * substitute both internationalization (i18n) text and class-specific error codes with human readable
     * (and appropriately translated) messages.
     * </p>
     * 
     * @param cFronti [IN] - The webfront files providing the i18n properties.
     * @param cState [IN] - The user whose language selects the i18n properties.
     * @param cInput [IN] - The text to scan and process.
     * @param cWriter [OUT] - The output writer where the processed text is written.
     * @param cExtra [IN] - Additional token values, checked before the i18n properties.
     * 
     * @throws IOException
     * @throws FatalError
     */
    public void postProcess( WebfrontFiles cFronti, UserInfo cState, Reader cInput,
                                Writer cWriter, Map<String, String> cExtra ) 
        throws IOException, FatalError {

        String     sRawLine;
        // The properties are fetched once per call, for the whole input, not once per line.
        Properties cProps = cFronti.getI18nResource(cState);
        
        BufferedReader cBr = new BufferedReader(cInput);
        
        while ( (sRawLine = cBr.readLine()) != null ) {

            StringBuffer sbResult = new StringBuffer();
            // iIndex opens a token, iFirst closes it and iLast marks where copying resumes. For
            // "a@@X@@b@@Y@@c" with X mapped to "v" and Y unknown, the first pass writes "a" then
            // "v", the second copies "b@@Y@@" unchanged, and the tail adds "c", giving
            // "avb@@Y@@c".
            int          iIndex = sRawLine.indexOf("@@", 0);
            int          iLast  = 0;
            int          iFirst = sRawLine.indexOf("@@", iIndex + 2);

            // A lone "@@" with no closing partner leaves one index at -1, so the loop stops and
            // the rest of the line, marker included, is copied as is.
            while ((iIndex > -1) && (iFirst > -1)) {
                String sCode  = sRawLine.substring(iIndex + 2, iFirst);
                String sValue = cExtra.get(sCode);
                if ( sValue == null ) {
                    sValue = cProps.getProperty(sCode);
                }
                if (sValue != null) {
                    sbResult.append(sRawLine.substring(iLast, iIndex));
                    sbResult.append(sValue);
                } else {
                    // An unknown token is copied with both markers, so its closing "@@" is
                    // consumed and cannot open the next token.
                    sbResult.append(sRawLine.substring(iLast, iFirst + 2));
                    m_cLog.debug("No message found for key " + sCode);
                }
                
                // iLast moves past the closing marker in both branches, since either the value or
                // the raw token text has already been written.
                iIndex = sRawLine.indexOf("@@", iFirst + 2);
                iLast  = iFirst + 2;
                iFirst = sRawLine.indexOf("@@", iIndex + 2);
            }
            
            sbResult.append(sRawLine.substring(iLast));
            String sLine = sbResult.toString();
            
            // Bracket conversion runs after substitution, so brackets inside substituted values
            // are converted too.
            sLine = processSquareBrackets(sLine);
            cWriter.write(sLine);
            // Every line is ended with "\n" whatever the input used, so the output ends with a
            // newline even when the input did not.
            cWriter.write("\n");
        }
    }

    /*
     * Turns unescaped square brackets into angle brackets and unescapes \[ and \].
     */
    protected String processSquareBrackets(String sTxt) {
        String sFinal;
        if (sTxt == null) {
            sFinal = null;
        } else {
            // Unescaped brackets become angle brackets before the escapes are removed; in the
            // other order a freshly unescaped "[" would then turn into "<". For example
            // "[b]x\[y\]" becomes "<b>x[y]", and null input gives null.
            sFinal = sTxt.replaceAll("(?<!\\\\)\\[", "<").replaceAll("\\\\\\[", "[")
                         .replaceAll("(?<!\\\\)\\]", ">").replaceAll("\\\\\\]", "]");
        }
        return sFinal;
    }

    /**
     * Creates the WebfrontFiles and its XSLTProcessorCore on first use and caches them on the
     * application under xsltfront.info; later calls reuse that object. Four settings are copied
     * into it on every call, defaulting to "false", "en", "false" and "false" when absent, so the
     * stored values follow the current settings on each build without recreating the processor.
     */
    private WebfrontFiles getWebfrontInfo(IApplicationInfo cApp) throws FatalError {
        
        WebfrontFiles   cFronti = (WebfrontFiles) cApp.retrieveObject("xsltfront.info");
        
        if ( cFronti == null ) {
            cFronti = new WebfrontFiles(cApp.getBaseAppDir() + File.separator);
            cFronti.store("xslt.core", new XSLTProcessorCore(cApp, cFronti));
            cApp.store("xsltfront.info", cFronti);
        }
        ISettings   cSettings = cApp.getSettings();
        String      sDispId   = cSettings.getValue("displayids");
        String      sLanguage = cSettings.getValue("language");
        String      sUiReload = cSettings.getValue("reloadUiOnEachAccess");
        String      sTraceXsl = cSettings.getValue("traceXslt");
        
        cFronti.store("ui.display.ids", (sDispId == null ? "false" : sDispId));
        cFronti.store("default.language", (sLanguage == null ? "en" : sLanguage));
        cFronti.store("ui.reload.on.change", (sUiReload == null ? "false" : sUiReload));
        cFronti.store("traceXslt", (sTraceXsl == null ? "false" : sTraceXsl));
        
        return cFronti;
    }
    
    //=========================================================
    private static void logUnmappableError( IApplicationInfo   cAppInfo, 
                                            String             sContent )
        throws FileFormatError {
        
        // Uses the same http.encoding lookup and UTF-16 default as sendText, so the charset named
        // in the message is the one that failed. It always ends by logging and throwing
        // FileFormatError.
        Properties      cConfig  = cAppInfo.getAppConfig();
        ObjectValidator.notNull("cConfig", cConfig);
        String          sEncoding = cConfig.getProperty("http.encoding");
        if ( sEncoding == null || sEncoding.equals("") ) {
            sEncoding = "UTF-16";
        }

        CharsetEncoder  cEncoder = Charset.forName(sEncoding).newEncoder();
        boolean         bSkipped = false;
        StringBuffer    cSb      = new StringBuffer(sContent.length() + 1024);
        
        for ( int iIndex = 0; iIndex < sContent.length(); iIndex++ ) {
            char    cEval = sContent.charAt(iIndex);
            
            if ( cEncoder.canEncode(cEval) == true ) {
                cSb.append(cEval);
                bSkipped = false;
            } else if ( bSkipped == false ) {
                cSb.append("{[..]}");
                bSkipped = true;
            }
        }
        
        m_cLog.error("Could not map one or more characters into the " + sEncoding + " character set.");
        throw new FileFormatError("Could not map one or more characters into the "
                            + sEncoding + " character set.");
    }

	/**
	 * Sends a JSON rendering built by JsonObjectHandler and, unlike buildJSon, records the step as
	 * the current page: its page key, a WebStep of its movements and a fresh VirtualMap are stored
	 * before sending. The JSON is not added to PreviousScreens, so refreshUi does not return it.
	 */
	@Override
	public void buildJsonObject(IApplicationInfo cApp, IRequestContext cContext, UserInfo cInfo, IStepJson cJson,
	        final OutputStream cOut) throws IOException, Exception {
	
        WebfrontFiles  cFronti = getWebfrontInfo(cApp);
        WebUserInfo    cState  = (WebUserInfo) cInfo;
        
        cFronti.associate();
        cState.associate();
        UserState.setPageKey(cState, cJson.getPageKey());
        UserState.storeObject(cState, "webfront.step.cache", new WebStep(cJson.getMovements()));
        UserState.storeObject(cState, "xsltfront.virtual.map", new VirtualMap());
        try {
            byte[] aBytes = sendText(cApp, JsonObjectHandler.buildJSon(cJson), cOut);
            
            ReportWrapper cWp = (ReportWrapper) cApp.retrieveObject("reporting.module");
            if ( cWp != null ) {
                cWp.reportPageResponse(cInfo.retrieveString("client.ip"), 
                                       cInfo.retrieveString("session.id"), 
                                       cJson.getInternalScreenName(), String.valueOf(aBytes.length));
            }

        } finally {
            cFronti.unassociate();
            cState.unassociate();
        }
	}
}
