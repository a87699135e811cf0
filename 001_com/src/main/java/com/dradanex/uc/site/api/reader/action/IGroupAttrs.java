package com.dradanex.uc.site.api.reader.action;

import com.dradanex.uc.file.xml.XmlElement;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Returned by IScreenAction.getGroupAttrs. The class, order, section and type maps each map a
 * String key to one IAttrBean, while the action map holds sets of XML elements.
 */
public interface IGroupAttrs
{
    /** The use case id */
    public String getUseCase();

    /** The map of all css classes associated with this action */
    public Map<String,IAttrBean> getClassMap();

    /** The map of all order elements associated with this action */
    public Map<String,IAttrBean> getOrderMap();

    /** Get the section for the element. */
    public Map<String,IAttrBean> getSectionMap();

    /** Get the type for the element. */
    public Map<String,IAttrBean> getTypeMap();

    /** The map of actions associated with this action */
    public Map<String,Set<XmlElement>> getActionMap();

    /** The attributes associated with this group */
    public Map<String,Collection<IAttrBean>> getAttributes();
}
