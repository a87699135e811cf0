/*
 * Builds validation errors for links inside data tables. Each static factory fills a new map with
 * the "usecase", "data" and "element" values, adds its own extra entries, and pairs the map with a
 * fixed message key. The base class keeps the key and the map, and getMsg later resolves the key
 * through Text using the map's entries. The result is a Throwable, so a caller can either throw it
 * or collect it, for example in a ValidationException.
 */
package com.dradanex.uc.site.validation.error;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public
class DataTableLinkError extends ValidationErrorObject {
    /**
     * Fixed serialization id, needed because Throwable is Serializable; changing it makes
     * instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 5055995673364245911L;

    /**
     * The details map is stored by the base class as given, without copying, so later changes to
     * it by the caller show up in getMsg.
     */
    public DataTableLinkError(Logger logger, String szKey, Map<String, String> cDetails) {
        super(szKey, cDetails);
    }

    /**
     * Reports a link element with more than one action child; the three placeholders are all this
     * message needs.
     */
    public static DataTableLinkError linkHasMultipleActionElements(Logger logger, String szUsecase, String szData, String szElement) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        return new DataTableLinkError(logger, "validator.data.table2.link_has_multiple_actions", cDetails);
    }

    /**
     * Same three placeholders as the action case, but tied to the message key for repeated value
     * children.
     */
    public static DataTableLinkError linkHasMultipleValueElements(Logger logger, String szUsecase, String szData, String szElement) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        return new DataTableLinkError(logger, "validator.data.table2.link_has_multiple_valuess", cDetails);
    }

    /**
     * Same three placeholders, tied to the message key for repeated parameter children.
     */
    public static DataTableLinkError linkHasMultipleParameterElements(Logger logger, String szUsecase, String szData, String szElement) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        return new DataTableLinkError(logger, "validator.data.table2.link_has_multiple_parameters", cDetails);
    }

    /**
     * The name of the unexpected child goes under "unknown", so the message can show which child
     * was rejected next to the link element.
     */
    public static DataTableLinkError linkHasUnknownChild(Logger logger, String szUsecase, String szData, String szElement, String szUnexpectedChild) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        cDetails.put("unknown", szUnexpectedChild);
        return new DataTableLinkError(logger, "validator.data.table2.link_has_unknown_child", cDetails);
    }

    /**
     * Reports a link that has no action child, using only the three common placeholders.
     */
    public static DataTableLinkError linkMissingAction(Logger logger, String szUsecase, String szData, String szElement) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        return new DataTableLinkError(logger, "validator.data.table2.link_missing_action", cDetails);
    }

    /**
     * Reports a link that has no value child, using only the three common placeholders.
     */
    public static DataTableLinkError linkMissingValue(Logger logger, String szUsecase, String szData, String szElement) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        return new DataTableLinkError(logger, "validator.data.table2.link_missing_value", cDetails);
    }

    /**
     * The button id is stored under "element", the same placeholder the other factories use, so
     * messages can refer to it the same way; "screen" and "link" name where the choice is missing.
     */
    public static DataTableLinkError missingChoiceForLink(Logger logger, String szUsecase, String szData, String szButtonId, String szScreen, String szLink) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szButtonId);
        cDetails.put("screen", szScreen);
        cDetails.put("link", szLink);
        return new DataTableLinkError(logger, "validator.data.table2.missing_choice_for_link", cDetails);
    }

    /**
     * The referenced name goes under "ref", for example a link pointing at data object R yields
     * ref=R in the details.
     */
    public static DataTableLinkError missingDataObject(Logger logger, String szUsecase, String szData, String szElement, String szRef) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        cDetails.put("ref", szRef);
        return new DataTableLinkError(logger, "validator.data.table2.missing_data_object_referenced_by_link", cDetails);
    }

    /**
     * The type string found on the value element is kept under "type" so the message can show it.
     */
    public static DataTableLinkError unknownValueType(Logger logger, String szUsecase, String szData, String szElement, String szType) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        cDetails.put("type", szType);
        return new DataTableLinkError(logger, "validator.data.table2.link_unknown_type_on_value", cDetails);
    }

    /**
     * The parameter's source element name goes under "source".
     */
    public static DataTableLinkError paramSourceNotFound(Logger logger, String szUsecase, String szData, String szElement, String szParamElement) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        cDetails.put("source", szParamElement);
        return new DataTableLinkError(logger, "validator.data.table2.link_unknown_parameter_source_element", cDetails);
    }

    public static DataTableLinkError paramTargetNotFound(Logger logger, String szUsecase, String szData, String szElement, String szParamData) {
        HashMap<String, String> cDetails = new HashMap<String, String>();
        cDetails.put("usecase", szUsecase);
        cDetails.put("data", szData);
        cDetails.put("element", szElement);
        // A null target becomes the literal "[not found]", so paramTargetNotFound(l, "U", "D",
        // "E", null) gives target=[not found] instead of a null entry in the message.
        cDetails.put("target", szParamData != null ? szParamData : "[not found]");
        return new DataTableLinkError(logger, "validator.data.table2.link_unknown_parameter_target_data", cDetails);
    }
}
