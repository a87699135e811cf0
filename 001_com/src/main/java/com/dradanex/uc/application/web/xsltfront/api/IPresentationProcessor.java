package com.dradanex.uc.application.web.xsltfront.api;

import com.dradanex.uc.error.XsltException;
import com.dradanex.uc.management.api.IApplicationInfo;

import java.io.Writer;

import org.jdom.Document;

/**
 * Implementations write the transformed document into the caller's Writer instead of returning it,
 * and report failures only as XsltException.
 */
public interface IPresentationProcessor {
    /**
     * Apply the application's style sheet to the document and write the result.
     *
     * @param cApplication the application whose style sheet is applied
     * @param cDoc         the document to transform
     * @param cWriter      the stream the result is written to
     * @throws XsltException when the transformation fails
     */
    public void applyAndRedirectStream(IApplicationInfo cApplication, Document cDoc, Writer cWriter) throws XsltException;
}
