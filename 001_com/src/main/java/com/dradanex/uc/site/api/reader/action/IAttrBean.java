package com.dradanex.uc.site.api.reader.action;

/**
 * Named attribute whose value is either static text or dynamic, tied to a use case.
 */
public interface IAttrBean
{
    public String getName();

    public boolean isStatic();

    public String getValue();

    /** The target UseCase for dynamic values */
    public String getUseCase();
}
