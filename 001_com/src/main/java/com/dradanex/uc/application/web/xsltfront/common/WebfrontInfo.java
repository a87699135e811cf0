package com.dradanex.uc.application.web.xsltfront.common;

import com.dradanex.uc.common.UserInfo;

import java.io.File;

/** Stores the dynamic information for a user within the xsltfront application.
 */
public class WebfrontInfo extends UserInfo {
	private static final long serialVersionUID = -8634132587588305483L;
	/** File location of the XSLT core library.
	 */
	public static final String XSLT_CORE = "xslt.core";
	/** I18N post processor.
	 */
	public static final String I18N_PROCESSOR = "i18n.post.processor";
	/** Root directory for the style templates.
	 */
	public static final String DIR_STYLE = "dir.style.templates";
	/** Root directory for the Internationalization templates.
	 */
	public static final String DIR_I18N = "dir.I18N.templates";
	/** File name for the unresolved page.
	 */
	public static final String FILE_UNRESOLVED_XSLT = "file.unresolved.xslt";
	/** File name of the controller template.
	 */
	public static final String FILE_CONTROLLER_XSLT = "file.controller.xslt";
	/** Boolean to indicate if the control IDs should be displayed.
	 */
	public static final String DISPLAY_IDS = "ui.display.ids";
	/** Default language.
	 */
	public static final String DEFAULT_LANGUAGE = "default.language";
	/** Indication that we should always reload the files.
	 */
	public static final String RELOAD_OFTEN = "ui.reload.on.change";
	public static final String TRACE_XSLT = "traceXslt";
	protected static String DATA_STRUCTURE = "data_structure";
	/**
	 * Per-thread current instance. getInstance returns null until associate runs on that thread.
	 */
	protected static final ThreadLocal<WebfrontInfo> m_cMe = new ThreadLocal<WebfrontInfo>();

	/** Construct an instance of the WebfrontInfo object.
	 * @param szPath The root directory of the templates.
	 */
	public WebfrontInfo( String szPath ) {
		String sz = File.separator;
		// Directory values end with a separator, so file names can be appended to them directly.
		store( DIR_STYLE, szPath + "layout-pages" + sz );
		store( DIR_I18N, szPath + "internationalization" + sz );
		store( FILE_UNRESOLVED_XSLT, szPath + "layout-pages" + sz + "Unresolved.xsl" );
		store( FILE_CONTROLLER_XSLT, szPath + "layout-pages" + sz + "Controller.xsl" );

	}
	
	public void associate() {
		m_cMe.set( this );
	}
	
	public void unassociate() {
		m_cMe.set( null );
	}
	
	public static WebfrontInfo getInstance() {
		return( m_cMe.get());
	}
}
