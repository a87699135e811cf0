package com.dradanex.uc.application.web.xsltfront.xslt;

import com.dradanex.uc.application.web.xsltfront.api.IPresentationProcessor;
import com.dradanex.uc.application.web.xsltfront.common.WebfrontInfo;
import com.dradanex.uc.error.XsltException;
import com.dradanex.uc.management.api.IApplicationInfo;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.io.Writer;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.jdom.Document;
import org.jdom.transform.JDOMSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The controller stylesheet is compiled once into Templates here. Every transform then takes a
 * fresh Transformer from it, because JAXP allows Templates to be shared across threads but not a
 * Transformer.
 */
@SuppressWarnings("deprecation")
public class XSLTProcessorCore implements IPresentationProcessor, URIResolver, Serializable, ErrorListener {
	private static final long serialVersionUID = -5806235541276094612L;
	
	private static Logger	m_cLog = LoggerFactory.getLogger(XSLTProcessorCore.class);
	
	protected WebfrontInfo	m_cWebfrontInfo		= null;
	
	protected TransformerFactory m_cTransformerFactory = null;
	protected Templates 			 m_cControllerXSL		 = null;
	
	public XSLTProcessorCore(IApplicationInfo cApplication, WebfrontInfo cSdf) throws XsltException
	{
		m_cWebfrontInfo = cSdf;

		// Xalan's loading runs under this class's loader. The caller's loader is restored in
		// finally, whether or not compilation succeeds.
		ClassLoader cClassLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		
		try {
			m_cTransformerFactory = new TransformerFactoryImpl();
			// The listener and resolver must be set before newTemplates, so that compile errors
			// abort and the controller's imports and includes go through resolve.
			m_cTransformerFactory.setErrorListener(this);
			m_cTransformerFactory.setURIResolver(this);
			
			StreamSource cController = loadFile(cSdf.retrieveString("file.controller.xslt"));
            if(cController == null) {
                throw new TransformerException("Unable to locate the following XSL source file: " + cSdf.retrieveString("file.controller.xslt"));
            }
			m_cControllerXSL = m_cTransformerFactory.newTemplates(cController);
		} catch(Exception e) {
			// Every failure, including a missing controller file, surfaces as XsltException.
			throw new XsltException(e);
		} finally {
			Thread.currentThread().setContextClassLoader(cClassLoader);
		}
	}
  
	//======================================================================
	// IMPLEMENTATION OF URIResolver
	//======================================================================
	
    private StreamSource loadFile(String strResource) {
        StreamSource cResult = null;
        
        // Check if the file exists
        File cFile = new File(strResource);
        if(cFile.isFile()) {
            cResult = new StreamSource(cFile);
        } else {
        	m_cLog.debug("loadFile - " + strResource + " is not a file.");
        }

        // Check if the resource relative to this class exists
        if(cResult == null) {
        	InputStream cStream = this.getClass().getResourceAsStream(strResource);
        	if(cStream != null) {
        		cResult = new StreamSource(cStream);
        	} else {
        		m_cLog.debug("resolve - " + strResource + " is not a resource.");
        	}
        }

        // Check if the system resource exists
        if(cResult == null) {
            InputStream cStream = ClassLoader.getSystemResourceAsStream(strResource);
            if(cStream != null) {
                cResult = new StreamSource(cStream);
            } else {
            	m_cLog.debug("resolve - " + strResource + " is not a system resource.");
            }
        }
        
        return cResult;
    }

    /**
     * Method to apply the controller XSL to the dom.
     *
	 * @param	cApplication	Application information to pass to the presentation processor.
     * @param   cDoc            Document to which to apply the style sheet.
     * @param   cWriter         Stream to write the resultant document.
     * @throws	XsltException	A parsing error occurred while applying the style sheet.
     */
	@Override
    public void applyAndRedirectStream(IApplicationInfo cApplication, Document cDoc, Writer cWriter) throws XsltException {
        try {
            ClassLoader cClassLoader = Thread.currentThread().getContextClassLoader();
            // The loader is switched inside the try, so a failure in the switch is also wrapped as
            // XsltException.
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            try {
            	//Building the Source
                JDOMSource cSource = new JDOMSource(cDoc);
                
            	// The resultant document (HTML) will be written in a Stream
                StreamResult cResult = new StreamResult(cWriter);
                
                // Perform the transformation
                Transformer cTransformer = m_cControllerXSL.newTransformer();
                // The Transformer is created per call and never shared.
                cTransformer.transform(cSource, cResult);
            } finally {
            	Thread.currentThread().setContextClassLoader(cClassLoader);
            }
        }catch (Exception e) {
            throw new XsltException( e );
        }
    }

    /**
     * resolve method invoked automatically by the Xalan TransformerFactory processor.
     *
     * Looks for href in the style template directory and falls back to the
     * unresolved stylesheet file if it cannot be found.
     *
     * @param   href   Import or include href listed in the XSL stylesheet.
     * @param   base   The base ref.
     **/
    @Override
	public Source resolve(String href, String base) throws TransformerException {
        m_cLog.debug("resolve - href: " + href + " base: " + base);
        
        // The href is joined to dir.style.templates by plain concatenation, so the directory value
        // must end in a separator: "styles/" + "menu.xsl" gives "styles/menu.xsl". The base
        // argument is ignored.
        StreamSource cImpl = loadFile(m_cWebfrontInfo.retrieveString("dir.style.templates") + href);
        if(cImpl == null) {
        	m_cLog.warn("Unable to locate the following XSL source file: " + m_cWebfrontInfo.retrieveString("dir.style.templates") + href);
            // A missing import is replaced by the unresolved stylesheet so that compiling goes on.
            // It fails only if that file is missing too.
            cImpl = loadFile(m_cWebfrontInfo.retrieveString("file.unresolved.xslt"));
            if(cImpl == null) {
                throw new TransformerException("Unable to locate the following XSL source file: " + m_cWebfrontInfo.retrieveString("file.unresolved.xslt"));
            }
        }

        return cImpl;
     }

	//======================================================================
	// IMPLEMENTATION OF ErrorListener
	//======================================================================
	
    /**
     * error Invoked when the XML Parser sees an error.
     *
     * @param	cException	Transformer exception.
     * @throws	TransformerException	always, rethrowing the given exception.
     **/
    @Override
	public void error(TransformerException cException) throws TransformerException {
        
        // Rethrow so the transformation fails.
        throw cException; 
    }

    @Override
	public void fatalError(TransformerException cException) throws TransformerException {
        
        // Rethrow so the transformation fails.
        throw cException; 
    }

    @Override
	public void warning(TransformerException cException) throws TransformerException {
        // Warnings are only logged, and the transformation continues.
        m_cLog.warn("There is a problem with the XSLT:", cException);
    }
	 
}
