/*
 * Base for the two choice rule kinds, whose type codes are MUST (0) and PROVIDE (1), each
 * identified by a string id.
 */
package com.dradanex.uc.site.api.reader.action.choice;

public interface IRule {
    public static final short MUST = 0;
    public static final short PROVIDE = 1;
    
    short getType();
    
    String getId();
}
