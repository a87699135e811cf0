/*
 * A labelled, identified jump to a target, with UI display information.
 */
package com.dradanex.uc.site.api.reader.action;

public interface ICaseJump
{
    public String getLabel();
    
    public String getID();
    
    public String getTarget();
    
    public IReaderUiInfo getUiInfo();
}
