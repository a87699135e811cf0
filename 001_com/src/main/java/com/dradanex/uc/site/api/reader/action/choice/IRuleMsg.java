/*
 * Declares a rule message as a message id paired with a type string.
 */
package com.dradanex.uc.site.api.reader.action.choice;

public interface IRuleMsg {
    String getMsgId();
    
    String getType();
}
