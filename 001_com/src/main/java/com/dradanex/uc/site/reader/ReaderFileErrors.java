/*
 * Reports reader file errors as StopAppXml failures. Each method fills a map with the values for
 * its message key, usually including the element's first and last source lines as strings. It then
 * passes the key, the map, the source label "XML Loader" and the class logger to
 * StopAppXml.throwError. Every method that takes an element reads its line numbers, so that
 * element must not be null.
 */
package com.dradanex.uc.site.reader;

import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReaderFileErrors {

    private static Logger m_cLog = LoggerFactory.getLogger(ReaderFileErrors.class);

    /**
     * Passes the use case, the role and the element's line range under the invalid use case role
     * key.
     */
    public static void throwInvalidUseCaseRole(XmlElement cElement, String szUseCase, String szRole) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("usecase", szUseCase);
        cData.put("role", szRole);
        cData.put("firstline", String.valueOf(cElement.getStartLine()));
        cData.put("lastline", String.valueOf(cElement.getEndLine()));

        StopAppXml.throwError("site.reader.filereadererrors_invalid_use_case_role", cData, "XML Loader", m_cLog);
    }

    /**
     * Carries only the choice name and line range; no use case is included.
     */
    public static void throwChoiceNoTarget(XmlElement cElement, String szName) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("name", szName);
        cData.put("firstline", String.valueOf(cElement.getStartLine()));
        cData.put("lastline", String.valueOf(cElement.getEndLine()));
        
        StopAppXml.throwError("site.reader.filereadererrors_choice_no_target", cData, "XML Loader", m_cLog);
    }

    /**
     * Same data layout as throwChoiceNoTarget, but under the no link for choice key.
     */
    public static void throwNoLinkForChoice(XmlElement cElement, String szName) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("name", szName);
        cData.put("firstline", String.valueOf(cElement.getStartLine()));
        cData.put("lastline", String.valueOf(cElement.getEndLine()));
        
        StopAppXml.throwError("site.reader.filereadererrors_no_link_for_choice", cData, "XML Loader", m_cLog);
    }

    /**
     * Takes two elements so the data covers both the action and the role, and gives their line
     * ranges separate action and role key prefixes.
     */
    public static void throwInvalidActionRole(XmlElement cActionElement, XmlElement cRoleElement, String szAction, String szRole) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("action", szAction);
        cData.put("role", szRole);
        cData.put("actionfirstline", String.valueOf(cActionElement.getStartLine()));
        cData.put("actionlastline", String.valueOf(cActionElement.getEndLine()));
        cData.put("rolefirstline", String.valueOf(cRoleElement.getStartLine()));
        cData.put("rolelastline", String.valueOf(cRoleElement.getEndLine()));
        
        StopAppXml.throwError("site.reader.filereadererrors_invalid_action_role", cData, "XML Loader", m_cLog);
    }

    /**
     * Carries only the role and line range, with no use case or action.
     */
    public static void throwInvalidDataRole(XmlElement cElement, String szRole) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("role", szRole);
        cData.put("firstline", String.valueOf(cElement.getStartLine()));
        cData.put("lastline", String.valueOf(cElement.getEndLine()));
        
        StopAppXml.throwError("site.reader.filereadererrors_invalid_data_role", cData, "XML Loader", m_cLog);
    }

    /**
     * The message key says no_screen_defined while the method name speaks of a sequence, so
     * searches by one name will not find the other.
     */
    public static void throwNoScreenForSequence(XmlElement cElement, String szName) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("name", szName);
        cData.put("firstline", String.valueOf(cElement.getStartLine()));
        cData.put("lastline", String.valueOf(cElement.getEndLine()));
        
        StopAppXml.throwError("site.reader.filereadererrors_no_screen_defined", cData, "XML Loader", m_cLog);
    }

    /**
     * Duplicate menu ids and duplicate actor rule ids share the same data layout of id plus line
     * range and differ only in message key.
     */
    public static void throwDuplicateMenuId(XmlElement cElement, String szId) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("id", szId);
        cData.put("firstline", String.valueOf(cElement.getStartLine()));
        cData.put("lastline", String.valueOf(cElement.getEndLine()));
        
        StopAppXml.throwError("site.reader.filereadererrors_duplicate_menu_id", cData, "XML Loader", m_cLog);
    }

    public static void throwDuplicateActorRuleId(XmlElement cElement, String szId) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("id", szId);
        cData.put("firstline", String.valueOf(cElement.getStartLine()));
        cData.put("lastline", String.valueOf(cElement.getEndLine()));
        
        StopAppXml.throwError("site.reader.filereadererrors_duplicate_actor_rule_id", cData, "XML Loader", m_cLog);
    }

    /**
     * The only method without an element, so its data has no line numbers, just the use case and
     * the name.
     */
    public static void throwNoCaseForName(String szUseCase, String szName) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("usecase", szUseCase);
        cData.put("name", szName);

        StopAppXml.throwError("site.reader.filereadererrors_no_case_for_name", cData, "XML Loader", m_cLog);
    }

    /**
     * Takes the element last, unlike the others, and adds use case, screen and choice to the line
     * range.
     */
    public static void throwNoScreenNavForSequenceChoice(String szUseCase, String szScreen, String szChoice, XmlElement cElem) throws StopAppXml {
        HashMap<String, String> cData = new HashMap<>();

        cData.put("usecase", szUseCase);
        cData.put("screen", szScreen);
        cData.put("choice", szChoice);
        cData.put("firstline", String.valueOf(cElem.getStartLine()));
        cData.put("lastline", String.valueOf(cElem.getEndLine()));

        StopAppXml.throwError("site.reader.filereadererrors_no_navigation_defined", cData, "XML Loader", m_cLog);
    }
}
