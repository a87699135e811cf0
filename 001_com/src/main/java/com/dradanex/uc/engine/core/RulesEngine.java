package com.dradanex.uc.engine.core;

import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.message.DataMessage;
import com.dradanex.uc.data.message.ScreenMessage;
import com.dradanex.uc.engine.api.step.in.IResponseData;
import com.dradanex.uc.engine.screen.logic.LogicProcessor;
import com.dradanex.uc.error.IMessage;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.site.api.reader.action.choice.IMustRule;
import com.dradanex.uc.site.api.reader.action.choice.IProvideRule;
import com.dradanex.uc.site.api.reader.action.choice.IRule;
import com.dradanex.uc.site.api.reader.action.choice.IRuleMsg;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Engine Verifies the user input against the REQUIRE/PROVIDE rules in the site definition
 *
 */
public class RulesEngine {
	private static final Logger m_cLog = LoggerFactory.getLogger(RulesEngine.class);

    /**
     * Verifies that all rules are met
     *
     *
     * @param cResponses The List of IResponseData objects provided by the user
     * @param cRules The List of IRule objects that must match the responses in cResponses
     * @param cAction The screen action the rules belong to
     * @param ireq
     * @param resp
     * @throws ValidationError Throws if one or more rules are violated
     */
    public static void verify(final List<IResponseData> cResponses, final List<IRule> cRules,
    		final IScreenAction cAction,
            final ICorePersonaRequest ireq, final ICorePersonaResponse resp)
    		throws ValidationError {

    	// One message map is shared by all rules, so failures are collected across every rule and
    	// thrown together once all have run.
    	Map<String,IMessage> mError   = new HashMap<String,IMessage>();
        boolean              bSuccess = true;

        // With no rules nothing is checked and no error is thrown, even when there are no
        // responses.
        if ((cRules != null) && (cRules.size() > 0)) {
            // First, consolidate the responses into a map, keyed by their code
            Map<String, IResponseData> mResponses = new HashMap<String, IResponseData>();

            // Null responses leave the map empty, so every field then counts as not provided.
            if (cResponses != null) {
                for (int i = 0; i < cResponses.size(); i++) {
                	IResponseData cResp = cResponses.get(i);
                    // Responses sharing a code overwrite each other; the last one in the list is
                    // the one checked.
                    mResponses.put(cResp.getCode(),cResp);
                }
            }

            ActiveUsecase cActive = ActiveUsecase.activeInstance();
    		String sUsecase = cActive.getUsecase();
    		
            // Walk through each rule to see if it applies (is not disabled)
            for (int i = 0; i < cRules.size(); i++) {
            	IRule cRule = cRules.get(i);
	            boolean bRun = true;

                // A rule with an id is skipped when its logic contains "disable"
                if (cRule.getId() != null) {
						// The rule's logic array is evaluated for this request; any "disable"
						// entry skips the rule entirely.
						bRun = (LogicProcessor.getLogicArray(cRule.getId(), IScreenAction.LOGIC_TYPE_RULE,
								cAction, ireq, resp).contains("disable") ? false : true);
                }

                if (bRun) {
                	if (cRule.getType() == IRule.MUST) {
                		IMustRule cMust = (IMustRule)cRule;

                		if (verifyMust(cMust, mResponses, sUsecase, mError)) {
                            if (cMust.getScreenMsg() != null) {
                            	String sMsg = cMust.getScreenMsg();
                            	// Without an explicit type the screen message is "negative", as in
                            	// verifyProvide.
                            	String sType = (cMust.getMsgType() != null ? cMust.getMsgType() : "negative");
                                // Keyed by the message text, so several failing rules with the
                                // same message add it only once.
                                mError.put(sMsg, new ScreenMessage(sMsg, sType, sUsecase));
                            }

        				    bSuccess = false;
                		}
                	}
                	else if (cRule.getType() == IRule.PROVIDE) {
	                    IProvideRule cProvide = (IProvideRule)cRule;
	                    if (verifyProvide(cProvide, mResponses, cActive.getUsecase(), mError)) {
	                        bSuccess = false;
	                    }
                	}
                }
            }
        }

        if (!bSuccess) {
            ValidationError.throwError(m_cLog, "verifyMust(IMustRule,Map)",
                    "Must rule failed, one or more of the required values were not provided.",
                    mError.values());
        }
    }


    /**
     * Verifies that the REQUIRE rule is met
     *
     *
     * @param cMust The IMustRule object to compare against the given responses
     * @param cResponses The Map of IResponseData objects created, keyed by the field name
     * @param mError Map of messages that holds errors
     *
     * @return false if all rules are met, true if something was missing
     */
	protected static boolean verifyMust(final IMustRule cMust, final Map<String, IResponseData> cResponses,
			final String sUsecase, final Map<String, IMessage> mError) {
        boolean    bError    = false;
        Map        mElements = cMust.getElements();

        if (mElements != null) {
        	for (Object element : mElements.entrySet()) {
		        if (element instanceof Map.Entry)  {  
		            String   sName     = (String)((Map.Entry<?, ?>) element).getKey();
		            IRuleMsg cRuleMsg  = (IRuleMsg)((Map.Entry<?, ?>) element).getValue();

		            // Elements map a field name to the message for that field; a null message
		            // still fails the rule but adds nothing to mError.
		            if (notProvided(cResponses, sName)) {
	                    if ((cRuleMsg != null) && !mError.containsKey(cRuleMsg.getMsgId())) {
	            			mError.put(sName, new DataMessage(cRuleMsg.getMsgId(), cRuleMsg.getType(), sName, sUsecase));
	                    }
	                    bError = true;
		            }
		        }
        	}
        }

        return bError;
    } // verifyMust


    /**
     * Verifies the PROVIDE rules against the given responses
     *
     *
     * @param cProvide IProvideRule object to compare against the user input
     * @param cResponses Map of IResponseData objects created, keyed by the field name
     * @param mError Map of messages that holds errors
     *
     * @return false if all rules are met, true if something was missing
     */
	protected static boolean verifyProvide(final IProvideRule cProvide, final Map<String, IResponseData> cResponses,
			final String sUsecase, final Map<String, IMessage> mError) {
        boolean bError   = false;

        // A bound of -1 leaves that side unchecked. Example: minimum 1, maximum 2 over fields a,
        // b, c: one or two filled fields pass, none or all three fail.
        int     iMax     = cProvide.getMaximum(); 
        int     iMin     = cProvide.getMinimum(); 
        List    cElem    = cProvide.getElements();

        if (cElem != null) {
            int iProvided = 0;

            for (int i = 0; i < cElem.size(); i++) {
                // Fields are matched by exact code only; unlike MUST rules, dotted child fields
                // are not considered.
                IResponseData cData = cResponses.get((String) cElem.get(i));
				if (!notProvided(cData)) {
                    iProvided++;
                }
            }

            if ((iMax != -1) && (iProvided > iMax)) {
                String sMsg = cProvide.getMessage();

                bError = true;
                // Both bounds share one message, and the containsKey check stops it being added
                // twice.
                if ((sMsg != null) && !mError.containsKey(sMsg)) {
                    String sType = cProvide.getMsgType();
                    if (sType == null) {
                        sType = "negative";
                    }
                    mError.put(sMsg, new ScreenMessage(sMsg, sType, sUsecase));
                }
            }

            if ((iMin != -1) && (iProvided < iMin)) {
                String sMsg = cProvide.getMessage();

                bError = true;
                if ((sMsg != null) && !mError.containsKey(sMsg)) {
                    String sType = cProvide.getMsgType();
                    if (sType == null) {
                        sType = "negative";
                    }
                    mError.put(sMsg, new ScreenMessage(sMsg, sType, sUsecase));
                }
            }
        }

        return bError;
    } // verifyProvide(IProvideRule,Map)


    /**
     * Determines if any data has been provided by the user for the response field
     *
     * @param cResp IResponseData object to check for string/binary
     * @return false if any data exists, true if all fields were empty or null
     */
	protected static boolean notProvided(final IResponseData cResp) {
	    // A missing response counts as not provided.
	    boolean bEmpty  = true;

		if (cResp != null) {
            // Data in any one of text, value list or file is enough. Example: empty text, an empty
            // list and a zero-size file together count as not provided.
            bEmpty  = (cResp.getValue() == null) || cResp.getValue().equals("");  // Check text field
            if (bEmpty) {
	            List     cValues = cResp.getValues();
	            bEmpty = (cValues == null || cValues.size() < 1);
	        }
	        if (bEmpty) { // Check blob field
	            bEmpty = (cResp.getFile() == null || cResp.getFile().getSize() == 0);
	        }
	    }

	    return (bEmpty);
	} // (IResponseData)


    /**
     * Determines if the specified fields have any data entered
     *
     *
     * @param mResponses
     * @param sField
     *
     * @return True if the element is null or empty, or if any of its children is null or empty
     */
	private static boolean notProvided(final Map<String, IResponseData> mResponses, final String sField) {
	    // Example for field "addr" with no "addr" response but "addr.street" and "addr.zip": it is
	    // provided only when every such child is provided; with no children at all it is not
	    // provided.
	    boolean          bEmpty     = true;
	    IResponseData    cResp      = mResponses.get(sField);

	    if (cResp == null) {
	        Iterator<String> itr = mResponses.keySet().iterator();
	        while (itr.hasNext()) {
	            String sKey  = itr.next();
	            if (sKey.startsWith(sField + ".")) {
	                // Child keys exist in the map, so this call goes straight to the
	                // single-response check; stopping at the first empty child gives the same
	                // answer in any iteration order.
	                bEmpty = notProvided(mResponses, sKey);
	                if (bEmpty) {
	                	break;
	                }
	            }
	        }
	    } // if null
	    else {
			bEmpty = notProvided(cResp);
	    }

	    return (bEmpty);
	} // (Map,String)
} // class
