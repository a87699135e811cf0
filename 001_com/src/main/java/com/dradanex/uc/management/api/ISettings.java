package com.dradanex.uc.management.api;

import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;

/**
 * The interface through which other parts of the UC App can access the settings for the current application.
 * 
 */
public interface ISettings {

    /**============================================
     * System wide settings
     *==============================================*/
    /** The default (source) application language as an ISO 639 code */
    String DEFAULT_LANGUAGE = "language";
    /** The default (source) application country as an ISO 3166 code */
    String DEFAULT_COUNTRY = "country";
    /** Flag to denote whether we should display the UiField and UiGroup Ids in the UI  */
    String DISPLAY_LABELS = "displayids";
    /** FLag to identify if the UI should be reloaded for each access  */
    String RELOAD_UI_ON_EACH_ACCESS = "reloadUiOnEachAccess";
    /**
     * The two reporting keys are passed to getValue and setValue like the rest. The string value,
     * not the constant's name, is what gets looked up, so changing it changes which setting is
     * read.
     */
    String REPORTING_SWITCH = "reportingswitch";
    String REPORTING_DIR = "reportingdir";
    /** Flag to denote whether to trace XSLT Stylesheet parameter settings  */
    String TRACE_XSLT = "traceXslt";

    /**
     * get the value for this key
     * @param key the setting key
     * @return the value
     */
    public String getValue(String key) throws DatabaseError, FatalError;

    /**
     * set a key value pair.
     */
    public void setValue(String key, String value) throws FatalError;

    /**
     * Is this value set (at this level at least)
     */
    public boolean isSet(String key); 
}
