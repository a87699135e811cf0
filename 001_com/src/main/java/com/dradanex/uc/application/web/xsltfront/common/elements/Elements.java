/*
 * Holds the element and attribute names used when building the XML tree; for example,
 * MovementFactory passes them to ElementCommon.simpleElement or to setAttribute. Because the names
 * are shared as constants, renaming a value changes the output of every builder that uses it.
 */
package com.dradanex.uc.application.web.xsltfront.common.elements;

/**
 * Static class used to store element names
 */
public class Elements
{
	public static final String	XML_GROUP		= "group";
	public static final String	XML_GROUPWRAPPER= "groupwrapper";
	public static final String	XML_GROUPITEMS	= "groupitems";
	/**
	 * MovementFactory uses this for the child that holds the movement's or menu item's code, and
	 * also for each variable's code.
	 */
	public static final String	XML_ID			= "id";
	public static final String	XML_I18N		= "i18n";
	public static final String	XML_LABEL		= "label";
	/**
	 * For a movement, this child holds the key returned by VirtualMap.createKey. For a menu item
	 * with target type TARGET_URL, it holds the raw value instead.
	 */
	public static final String	XML_VALUE		= "value";
	public static final String	XML_TABLE		= "table";
	public static final String	XML_HEADERS		= "headers";
	public static final String	XML_HEADER		= "column";
	public static final String	XML_COLSORTORDER= "sortorder";
	public static final String	XML_COLSORTABLE	= "sortable";
	public static final String	XML_ROW			= "row";
	public static final String	XML_META_ROW	= "metarow";
	public static final String	XML_ENTRY		= "entry";
	public static final String	XML_PAGING		= "paging";
	public static final String	XML_PAGE_SIZE	= "page-size";
	public static final String	XML_CURRENT_PAGE= "current-page";
	public static final String	XML_TOTAL_PAGES	= "total-pages";
	public static final String	XML_CURRENT_ROW	= "current-row";
	public static final String	XML_TOTAL_ROWS	= "total-rows";
	public static final String	XML_ROWS_PER_PAGE	= "rows-per-page";
	public static final String	XML_PAGE_SIZE_OPTIONS="page-size-options";
	public static final String	XML_SELECTED	= "selected";
	/**
	 * MovementFactory does not use this name for menu items; the caller picks their element name
	 * through xmlElementName.
	 */
	public static final String	XML_ITEM		= "item";
	public static final String	XML_OPTIONVALUE	= "optionvalue";
	public static final String	XML_INPUT		= "input";
	public static final String	XML_INPUTLARGE	= "textarea";
	public static final String	XML_DATE		= "date";
	public static final String	XML_SECRET		= "secret";
	public static final String	XML_TEXTAREA	= "textarea";
	public static final String	XML_FORM		= "submitform";
	public static final String	XML_SUBMIT		= "submit";
	/**
	 * When this is the element name given to MovementFactory for a movement, a type child with the
	 * text "internal" is added.
	 */
	public static final String	XML_LINK		= "link";
	public static final String	XML_SELECT		= "select";
	public static final String	XML_STRUCTURE	= "structure";
	public static final String	XML_ATTRIBUTE_LIST_DISPLAY_FORMAT	= "display";
	public static final String	LIST_DISPLAY_FORMAT_RADIO			= "radio";
	public static final String	LIST_DISPLAY_FORMAT_CHECKBOX		= "checkbox";
	public static final String	LIST_DISPLAY_FORMAT_SINGLE_SELECT_LIST			= "singleSelectList";
	public static final String	LIST_DISPLAY_FORMAT_MULTI_SELECT_LIST			= "multiSelectList";
	public static final String	XML_RANGE		= "range";
	public static final String	XML_MENUITEM	= "menu";
	public static final String	XML_READONLY	= "readonly";
	/**
	 * For a menu item, this child's text is "submenu", "usecase", "url" or "unknown", depending on
	 * the target type. MovementFactory also sets a separate attribute literally named "type" from
	 * the UI info.
	 */
	public static final String	XML_TYPE		= "type";
	public static final String	XML_FORMAT		= "format";
	/**
	 * This attribute is set to "true" only on variables whose data object is required. It is left
	 * out otherwise.
	 */
	public static final String	XML_REQUIRED	= "required";
	/**
	 * MovementFactory adds one child with this name for each action string, in list order.
	 */
	public static final String	XML_ACTION		= "logicaction";
	public static final String	XML_DISPLAY_TAG	= "displaytag";
	public static final String	XML_TAG			= "tag";
	/**
	 * For menu items this name appears twice, once as an attribute and once as a child element,
	 * both holding the same boolean text.
	 */
	public static final String	XML_ACTIVE		= "active";
	/**
	 * MovementFactory adds one element with this name for each data object, holding that object's
	 * code and label.
	 */
	public static final String	XML_VARIABLE	= "variable";
	public static final String	XML_ERROR		= "error";
	public static final String	XML_MESSAGES	= "messages";
	public static final String	XML_USECASE		= "usecase";
	/**
	 * This attribute holds the usecase instance number written as decimal text by String.valueOf.
	 */
	public static final String	XML_INSTANCE		= "ucInstance";
	public static final String	XML_ASSOCIATION	= "association";
	public static final String	XML_SCREEN_MESSAGES	= "screen_messages";
	public static final String	XML_MESSAGE		= "message";
	public static final String	XML_MESSAGE_ERRORS	= "message_errors";
	public static final String	XML_MESSAGE_INFO	= "message_info";
	public static final String	XML_DISPLAY_TEXT	= "displayText";
	public static final String	XML_INTERNATIONALIZE = "internationalize";
	public static final String XML_IMAGE = "image";
	public static final String XML_IMAGE_ALT_TEXT = "alt_text";
	public static final String XML_IMAGE_HEIGHT = "height";
	public static final String XML_IMAGE_WIDTH = "width";
	public static final String XML_DISPLAY_DATA_TYPE = "displayDataType";
}
