package com.dradanex.uc.site.api.reader;

import java.util.Set;

/**
 * Named entry point into a use case, looked up through IUseCases.getShortcut.
 */
public interface IShortcut
{
    /** The usecase for this shortcut */
    public String getUseCase();

    /** The start condition. Only used if multiple wizard instances */
    public String getStart();

    /** The list of parameter keys used. */
    public Set<String> getParams();

    /** Set if this is only used for internal navigation */
    public boolean isInternal();
}
