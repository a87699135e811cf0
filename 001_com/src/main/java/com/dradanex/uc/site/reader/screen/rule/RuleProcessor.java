package com.dradanex.uc.site.reader.screen.rule;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.choice.IMustRule;
import com.dradanex.uc.site.api.reader.action.choice.IRule;
import com.dradanex.uc.site.api.reader.action.choice.IRuleMsg;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class is responsible to create rule processor for each regular xml element and the roles associated.
 */
public class RuleProcessor
{
    static private Logger m_cLog = LoggerFactory.getLogger(RuleProcessor.class);

    protected static final String ATTRIBUTE_ID = "ID";
    private static final String MUST_RULE_NAME = "Must";
    private static final String MAY_RULE_NAME = "May";
    private static final String PROVIDE_RULE_NAME = "Provide";

    /**
     * Returns true if the named element exists as one of the IDs of the element in the must rules list associated with element's role.
     * @param szElementName - element name on a screen.
     * @param szObjectRoleId - role Id of the element
     * @param cRuleList - play through the rules and return the boolean value
     * @return true if a must rule for the role names the element
     */
    public static boolean isRequired(String szElementName,
            String szObjectRoleId,
            Map<String, List<IRule>> cRuleList)
    {
        boolean bDebugEnabled = m_cLog.isDebugEnabled();
        if (bDebugEnabled)
        {
            m_cLog.debug("isRequired(String,String,Map): Entering method.");
            m_cLog.debug("isRequired(String,String,Map): Processing element named \"" + szElementName + "\" for role \"" + szObjectRoleId + "\"");
        }
        boolean required = false;
        List<IRule> cRules = null;

        // Find the lists of rules for the given role ID
        cRules = cRuleList.get(szObjectRoleId);

        if ((cRules != null) && (cRules.size() >= 1))
        {
            for (int j = 0; j < cRules.size(); j++)
            {
                IRule cRule = cRules.get(j);
                // Only MUST rules count; PROVIDE rules are skipped. The cast relies on every
                // MUST-typed rule implementing IMustRule. Presence of the element name as a key is
                // enough, even when its message is null.
                if (cRule.getType() == IRule.MUST)
                {
                    IMustRule cMustRule = (IMustRule) cRule;
                    Map<String, IRuleMsg> cElements = cMustRule.getElements();
                    if ((cElements != null) && cElements.containsKey(szElementName))
                    {
                        required = true;
                        break;
                    }
                }
            }
        }
        else
        {
            if (bDebugEnabled)
            {
                m_cLog.debug("isRequired(String,String,Map): No rules found. " + "Assuming the element as \"Not Required\"");
            }
        }
        return required;
    }

    /**
     * Function builds data rules into lists organized by role ID. For example,
     * those data rules which apply to the CaretakerPrimary role will be placed
     * in a list with a key "CaretakerPrimary". For each list, the data rules
     * will be stored in the order in which they occur within the XML Definition
     * file.
     * @param cDataRules data rules parsed from the screen definition file.
     * @return map of data rules indexed by Role ID.
     * @throws FileFormatError
     * @throws FatalError
     */
    public static Map<String, List<IRule>> processRules(List<XmlElement> cDataRules)
            throws FileFormatError, FatalError
    {
        // Within each role list, rules keep the order in which they appear in cDataRules.
        Map<String, List<IRule>> cRuleList = new HashMap<String, List<IRule>>();
        XmlElement ruleElement = null;

        for (int i = 0; i < cDataRules.size(); i++)
        {
            // Access the next data rule element
            ruleElement = cDataRules.get(i);
            IRule cRule = null;
            // Rule tag names are matched exactly and case-sensitively.
            if (ruleElement.getBaseName().equals(MUST_RULE_NAME))
            {
                cRule = new MustRule(ruleElement);
            }
            else if (ruleElement.getBaseName().equals(MAY_RULE_NAME))
            {
                // May rules are not processed
                continue;
            }
            else if (ruleElement.getBaseName().equals(PROVIDE_RULE_NAME))
            {
                cRule = new ProvideRule(ruleElement);
            }
            else
            {
                // Throw a fatal error as we will be unable to process this data
                // page
                FatalError.throwError(m_cLog,
                        "processRules(List)",
                        "Unknown data rule: " + ruleElement.getBaseName());
            }

            // Retrieve the correct list of rules for this role. The role is
            // represented as an XmlElement with an ID attribute.
            List<XmlElement> cRoles = AppXmlUtils.getByNameV2(ruleElement, "Role", false);
            // A rule with no Role element goes under the "" key. That key also collects Role
            // elements that lack an ID.
            if (cRoles.size() == 0)
            {
                // Get the list of rules that can apply to all roles
                List<IRule> cRoleRules = cRuleList.get("");
                // Create the list if it doesn't yet exist
                if (cRoleRules == null)
                {
                    cRoleRules = new ArrayList<IRule>();
                    cRuleList.put("", cRoleRules);
                }
                cRoleRules.add(cRule);
            }
            else
            {
                // Add the current rule to each role mentioned in the role tags
                // under the current rule
                for (int j = 0; j < cRoles.size(); j++)
                {
                    // Get the current role ID
                    String szRoleId = cRoles.get(j).getBaseAttrValue(ATTRIBUTE_ID);
                    if (szRoleId == null)
                    {
                        // Don't allow a null role ID, as this could cause
                        // unpredictable results.
                        szRoleId = "";
                    }

                    // Get the list of rules for this role ID
                    List<IRule> cRoleRules = cRuleList.get(szRoleId);

                    // Create the list if it doesn't yet exist
                    if (cRoleRules == null)
                    {
                        cRoleRules = new ArrayList<IRule>();
                        cRuleList.put(szRoleId, cRoleRules);
                    }
                    cRoleRules.add(cRule);
                }
            }
        }
        return cRuleList;
    }
}
