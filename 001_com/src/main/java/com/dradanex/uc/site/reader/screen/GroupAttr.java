package com.dradanex.uc.site.reader.screen;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.IGroupAttrs;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper around the Attributes that one might need.
 */
public class GroupAttr implements IGroupAttrs {
    /** Local logger object. */
    private static Logger m_cLog = LoggerFactory.getLogger(GroupAttr.class);

    /** The use case this is being built for (For logging).*/
    private final String m_szUseCase;

    /** Stores the namemaps of the guts of the page groups. */
    private final HashMap<String, IAttrBean> m_cOrder = new HashMap<String, IAttrBean>();
    private final HashMap<String, IAttrBean> m_cClass = new HashMap<String, IAttrBean>();
    private final HashMap<String, IAttrBean> m_cType = new HashMap<String, IAttrBean>();
    private final HashMap<String, Set<XmlElement>> m_cActions = new HashMap<>();
    private final HashMap<String, IAttrBean> m_cSection = new HashMap<>();
    private final HashMap<String, Collection<IAttrBean>> m_cAttrs = new HashMap<String, Collection<IAttrBean>>();

    /**
     * Basic constructor, creates an empty map.
     *
     * @param szUseCase - The use case this is being built for (For logging).
     */
    public GroupAttr(String szUseCase) {
        m_szUseCase = szUseCase;
    }

    /**
     * Creates a group attribute map filled from parsing the input XML.
     *
     * @param szUseCase - The use case this is being built for (For logging).
     * @param cGroups   The XML element to pull the data from.
     * @param cActions  The list of valid actions for the group to call.
     * @return The created map.
     * @throws FileFormatError  If there is an issue wrapping the data.
     */
    public static GroupAttr create(String szUseCase, XmlElement cGroups, IScreenAction cActions)
        throws FileFormatError {
        GroupAttr cR = new GroupAttr(szUseCase);
        String szGroup, szOrder, szClass, szType, szSection;
        IAttrBean cOrder, cClass, cType, cSection;
        Set<XmlElement> cGroupActions;
        for (XmlElement cGroup : cGroups.getChildren()) {
            /* Grab the needed information from the nugget. */
            szGroup = AppXmlUtils.getRequiredAttrV2(cGroup, "ID", m_cLog, "XML Loader", 4);
            /* Reset all the element specific data. */
            cOrder = null;
            cClass = null;
            cType = null;
            cSection = null;
            /* Pull the attributes out of the XML object. */
            Collection<IAttrBean> cAttrs = AttrBean.loadAttributes(szUseCase, AppXmlUtils.getUniqueByName(cGroup,
                "Attributes",
                m_cLog,
                "XML Loader",
                4));
            /* Locate the 4 default attributes, if they exist. */
            for (IAttrBean cAttr : cAttrs) {
                String szAttr = cAttr.getName();
                if (szAttr.equals("order")) {
                    cOrder = cAttr;
                } else if (szAttr.equals("class")) {
                    cClass = cAttr;
                } else if (szAttr.equals("type")) {
                    cType = cAttr;
                } else if (szAttr.equals("section")) {
                    cSection = cAttr;
                }
            }
            /* If data exists, create attributes; these are also added to the attribute list. */
            szOrder = cGroup.getBaseAttrValue("Order");
            szClass = cGroup.getBaseAttrValue("Class");
            szType = cGroup.getBaseAttrValue("Type");
            szSection = cGroup.getBaseAttrValue("Section");
            if (szOrder != null && szOrder.length() != 0) {
                cOrder = new AttrBean(szUseCase, "order", true, szOrder);
                cAttrs.add(cOrder);
            }
            if (szClass != null && szClass.length() != 0) {
                cClass = new AttrBean(szUseCase, "class", true, szClass);
                cAttrs.add(cClass);
            }
            if (szType != null && szType.length() != 0) {
                cType = new AttrBean(szUseCase, "type", true, szType);
                cAttrs.add(cType);
            }
            if (szSection != null && szSection.length() != 0) {
                cSection = new AttrBean(szUseCase, "section", true, szSection);
                cAttrs.add(cSection);
            }
            /* Set the defaults (if exist). */
            if (cOrder != null) {
                cR.m_cOrder.put(szGroup, cOrder);
            }
            if (cClass != null) {
                cR.m_cClass.put(szGroup, cClass);
            }
            if (cType != null) {
                cR.m_cType.put(szGroup, cType);
            }
            if (cSection != null) {
                cR.m_cSection.put(szGroup, cSection);
            }
            /* At least one attribute was added (might be class/order/type/section). */
            if (cAttrs.size() > 0) {
                cR.m_cAttrs.put(szGroup, cAttrs);
            }
            /* Element type 0 is a group. */
            cGroupActions = cActions.getLogicForElement(IScreenAction.LOGIC_TYPE_GROUP, szGroup);
            if (cGroupActions != null) {
                cR.m_cActions.put(szGroup, cGroupActions);
            }
        }
        return cR;
    }

    /**
     * Returns the use case being processed.
     *
     * @return the string of the use case being processed.
     */
    @Override
    public String getUseCase() {
        return m_szUseCase;
    }

    @Override
    public Map<String, IAttrBean> getClassMap() {
        return Collections.unmodifiableMap(m_cClass);
    }

    @Override
    public Map<String, IAttrBean> getOrderMap() {
        return Collections.unmodifiableMap(m_cOrder);
    }

    @Override
    public Map<String, IAttrBean> getSectionMap() {
        return Collections.unmodifiableMap(m_cSection);
    }

    @Override
    public Map<String, IAttrBean> getTypeMap() {
        return Collections.unmodifiableMap(m_cType);
    }

    @Override
    public Map<String, Set<XmlElement>> getActionMap() {
        return Collections.unmodifiableMap(m_cActions);
    }

    @Override
    public Map<String, Collection<IAttrBean>> getAttributes() {
        return Collections.unmodifiableMap(m_cAttrs);
    }

}
