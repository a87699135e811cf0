package com.dradanex.uc.site.api.reader.action;

import java.util.Collection;

public interface IReaderUiInfo
{
    /** Get the group memberships of the item. */
    public String[] getGroups();

    /** The attributes of the item */
    public Collection<IAttrBean> getAttributes();

    /**
     * Order, section, type and style each come as an IAttrBean, so each may be static or dynamic.
     */
    public IAttrBean getOrder();

    public IAttrBean getUiSection();

    public IAttrBean getUiType();

    public IAttrBean getStyle();
}
