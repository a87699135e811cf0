/*
 * Builds one group's UI definition (section, order, style, type, logic actions and name/value
 * attributes) by looking up a single key in each of the group's per-key maps. extractGroupDef is
 * the entry point: it picks the bean stored under the key in every map and resolves it through
 * getString, getInt or getStrings. It runs the group's action elements through LogicProcessor and
 * hands all results to the constructor. Resolving a non-static bean needs the session user, the
 * application and the data repository locker registered under "data.repository.locker". A map or
 * key that is absent yields a null field.
 */
package com.dradanex.uc.engine.screen;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.screen.logic.LogicProcessor;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.IGroupAttrs;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Attribute definition builder for groups.
 *
 */
public class UiAttrDef {

    private final String m_szUseCase;
    private final String m_szInstanceId;
    private final String m_szSection;
    private final String m_szStyle;
    private final String m_szType;
    /**
     * Holds the action results returned by LogicProcessor for the group; it is null both when no
     * actions are configured and when the logic yields an empty set.
     */
    private final Set<String> m_cActions;
    /**
     * Each entry is a two-element array of attribute name and resolved value, in the iteration
     * order of the source collection.
     */
    private final Collection<String[]> m_cAttrs;
    /**
     * Null when no order bean exists; Integer.MIN_VALUE when the resolved value is not a whole
     * number.
     */
    private final Integer m_cOrder;

    /**
     * Stores the references it receives as they are, so later changes to the passed set or
     * collection show through the getters.
     */
    public UiAttrDef(final String szUseCase,
            final String szInstanceId,
            final String szSection,
            final Integer cOrder,
            final String szStyle,
            final String szType,
            final Set<String> cActions,
            final Collection<String[]> cAttrs) {

        m_szUseCase = szUseCase;
        m_szInstanceId = szInstanceId;
        m_szSection = szSection;
        m_cOrder = cOrder;
        m_szStyle = szStyle;
        m_szType = szType;

        m_cActions = cActions;
        m_cAttrs = cAttrs;
    }

    public String getUseCase() {

        return m_szUseCase;
    }

    public String getInstanceId() {

        return m_szInstanceId;
    }

    public String getSection() {

        return m_szSection;
    }

    public Integer getOrder() {

        return m_cOrder;
    }

    public String getStyle() {

        return m_szStyle;
    }

    public String getType() {

        return m_szType;
    }

    public Set<String> getLogicActions() {

        return m_cActions;
    }

    public Collection<String[]> getAttrs() {

        return m_cAttrs;
    }

    /**
     * Returns null for a null bean. A static bean yields its literal value; otherwise the value is
     * used as a key and read from the locker under the bean's own use case.
     */
    private static String getString(final IAttrBean cAttrBean) throws FatalError {

        String szResult = null;

        if (cAttrBean != null) {
            // The user, application and locker are fetched and checked only when there is a bean
            // to resolve, so a missing bean never touches the session.
            final UserInfo cUser = Session.getUser();
            ObjectValidator.notNull("cUser", cUser);
            final IApplicationInfo cApp = Session.getApp();
            ObjectValidator.notNull("cApp", cApp);
            final DataRepositoryLocker cLocker = (DataRepositoryLocker) cApp.retrieveObject("data.repository.locker");
            ObjectValidator.notNull("cLocker", cLocker);

            szResult = cAttrBean.getValue();
            // For a non-static bean the configured value is a data key, not the displayed text;
            // the locker lookup replaces it with the stored string.
            if (!cAttrBean.isStatic()) {
                final BaseObject cData = cLocker.getData(cUser, cAttrBean.getUseCase(), szResult);
                ObjectValidator.notNull("cData", cData);
                szResult = cData.getStringValue();
            }
        }

        return szResult;
    }

    /**
     * Keeps absent and malformed apart: no bean or a null value gives null, "12" gives 12, and
     * "abc" gives Integer.MIN_VALUE.
     */
    private static Integer getInt(final IAttrBean cAttrBean) throws FatalError {

        Integer cResult = null;
        final String szValue = getString(cAttrBean);

        if (szValue != null) {
            try {
                cResult = Integer.parseInt(szValue);
            } catch (Throwable un) {
                cResult = Integer.MIN_VALUE;
            }
        }

        return cResult;
    }

    /**
     * Null or empty input returns null rather than an empty list, so callers test for null only.
     */
    private static Collection<String[]> getStrings(final Collection<IAttrBean> cAttrs) throws FatalError {

        Collection<String[]> cResult = null;

        if (cAttrs != null && cAttrs.size() > 0) {
            cResult = new ArrayList<>(cAttrs.size());

            for (final IAttrBean cAttr : cAttrs) {
                // Each value goes through getString, so a non-static attribute costs one locker
                // lookup.
                cResult.add(new String[]{cAttr.getName(), getString(cAttr)});
            }
        }

        return cResult;
    }

    /**
     * The group key and the LOGIC_TYPE_GROUP type are passed to LogicProcessor together with the
     * request and response.
     */
    private static Set<String> executeGroupUiLogic(final ICorePersonaRequest cRequest,
            final ICorePersonaResponse cResponse,
            final Set<XmlElement> cActions,
            final String szGroupKey) throws FatalError {

        Set<String> cResult = null;

        if (cActions != null && cActions.size() > 0) {
            cResult = LogicProcessor.getLogicArray(szGroupKey, cActions, IScreenAction.LOGIC_TYPE_GROUP, cRequest, cResponse);
            // An empty result is normalised to null, matching the case where no actions exist.
            if (cResult != null && cResult.size() == 0) {
                cResult = null;
            }
        }

        return cResult;
    }

    /**
     * Produces a multi-line dump: scalar fields one per line, then actions separated by spaces and
     * attributes as "(name => value)" pairs, with a null collection printed as "[ ]".
     */
    @Override
    public String toString() {

        final StringBuilder cBuffer = new StringBuilder(1024);

        cBuffer.append("use case   : " + m_szUseCase + "\n");
        cBuffer.append("instance id: " + m_szInstanceId + "\n");
        cBuffer.append("section    : " + m_szSection + "\n");
        cBuffer.append("order      : " + m_cOrder + "\n");
        cBuffer.append("style      : " + m_szStyle + "\n");

        cBuffer.append("actions    : [ ");
        if (m_cActions != null) {
            for (final String szAction : m_cActions) {
                cBuffer.append(szAction);
                cBuffer.append(' ');
            }
        }
        cBuffer.append("]\n");

        cBuffer.append("attributes : [ ");
        if (m_cAttrs != null) {
            for (final String[] cAttr : m_cAttrs) {
                cBuffer.append('(');
                // Reads index 0 and 1, relying on the two-element arrays that getStrings builds.
                cBuffer.append(cAttr[0]);
                cBuffer.append(" => ");
                cBuffer.append(cAttr[1]);
                cBuffer.append(") ");
            }
        }
        cBuffer.append("]\n");

        return cBuffer.toString();
    }

    /**
     * The same key selects the entry in every map of the group, and the group's use case is kept
     * unchanged in the result.
     */
    public static UiAttrDef extractGroupDef(final ICorePersonaRequest cRequest,
            final ICorePersonaResponse cResponse,
            final IGroupAttrs cGroup,
            final String szInstanceId,
            final String szKey) throws FatalError {

        final Map<String, IAttrBean> cSections = cGroup.getSectionMap();
        final Map<String, IAttrBean> cOrder = cGroup.getOrderMap();
        final Map<String, IAttrBean> cClass = cGroup.getClassMap();
        final Map<String, IAttrBean> cTypes = cGroup.getTypeMap();
        final Map<String, Set<XmlElement>> cActions = cGroup.getActionMap();
        final Map<String, Collection<IAttrBean>> cAttrs = cGroup.getAttributes();
        final String szUseCase = cGroup.getUseCase();

        // Each map may be absent; a null map and a missing key both leave the bean null, which the
        // resolvers turn into a null field.
        final IAttrBean cSection = (cSections != null) ? cSections.get(szKey) : null;
        final IAttrBean ciOrder = (cOrder != null) ? cOrder.get(szKey) : null;
        final IAttrBean cStyle = (cClass != null) ? cClass.get(szKey) : null;
        final IAttrBean cType = (cTypes != null) ? cTypes.get(szKey) : null;
        final Set<XmlElement> cADefs = (cActions != null) ? cActions.get(szKey) : null;
        final Collection<IAttrBean> cADef = (cAttrs != null) ? cAttrs.get(szKey) : null;

        final String szSection = getString(cSection);
        final Integer ciOrg = getInt(ciOrder);
        final String szStyle = getString(cStyle);
        final String szType = getString(cType);
        // Actions are evaluated here, at extraction time, against the current request and
        // response, so the result reflects that request.
        final Set<String> cAction = executeGroupUiLogic(cRequest, cResponse, cADefs, szKey);
        final Collection<String[]> cADes = getStrings(cADef);

        return new UiAttrDef(szUseCase,
                szInstanceId,
                szSection,
                ciOrg,
                szStyle,
                szType,
                cAction,
                cADes);
    }
}
