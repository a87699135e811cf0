/*
 * Declares a MUST choice rule with a screen message, a message type and rule messages keyed by
 * string.
 */
package com.dradanex.uc.site.api.reader.action.choice;

import java.util.Map;

public interface IMustRule extends IRule {
    String getScreenMsg();
    
    String getMsgType();
    
    Map<String, IRuleMsg> getElements();
}
