package com.dradanex.uc.site.api.reader.action;

/**
 * One data element of a screen, as returned by IScreenAction.getDataObjects.
 */
public interface IScreenData
{
    /** The name of the element associated with the choice */
    public String getName();

    /** The UI information associated with this data element */
    public IReaderUiInfo getUiInfo();

    /** Is this object required */
    public boolean isRequired();

    /** True if the data is to be displayed */
    public boolean isDisplayed();
}
