package com.dradanex.uc.site.api.reader.action;

import com.dradanex.uc.site.api.reader.action.choice.IRule;

import java.util.List;

public interface IScreenChoice
{
    /**
     * Hidden is negative and normal is zero. These differ from the IMenuElement display codes,
     * where 1 means greyed rather than disabled.
     */
    public static final int DISPLAY_HIDDEN = -1;

    public static final int DISPLAY_NORMAL = 0;

    public static final int DISPLAY_DISABLED = 1;

    public String getName();

    /** The display name for the choice */
    public String getDisplayName();

    public int getDisplayType();

    public String getTarget();

    /** Get the list of all rules associated with this object */
    public List<IRule> getRules();

    /** The UI information associated with this object. */
    public IReaderUiInfo getUiInfo();

    /** Check if the choice should be visible. */
    public boolean isDisplay();
    
    /** True if the choice is obfuscated. */
    public boolean isObfuscated();
}
