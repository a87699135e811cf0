package com.dradanex.uc.management.api;

import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;

import javax.servlet.ServletContext;

/**
 * The interface through which other parts of the UC App can access info about the current application.
 *
 * @UMLGraph.link
 */
public interface IOrganizer {

    /**
     * Initialise the Organizer.
     *
     * @param servletctx The Servlet Context (wrapper to expose the servlet).
     */
    void init(ServletContext servletctx);

    /**
     * The same lookup with an explicit licenseCheck flag; the two-argument form below leaves that
     * choice to the implementation.
     */
    IApplicationInfo getApplicationInfo(String applicationId, boolean reload, boolean licenseCheck)
        throws FatalError, DatabaseError, FileFormatError;

    IApplicationInfo getApplicationInfo(String applicationId, boolean reload) throws FatalError, DatabaseError, FileFormatError;

    /**
     * Clearing declares only FatalError, while lookups can also fail with DatabaseError or
     * FileFormatError.
     */
    void clearApplicationInfo(String applicationId) throws FatalError;

    void clearAllApplicationInfo() throws FatalError;
}
