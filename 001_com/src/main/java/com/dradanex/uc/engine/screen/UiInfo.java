/*
 * Carries the resolved display settings of a view element: order, UI type, section, style, groups
 * and name/value attributes. Three constructors fill it from different sources. The reader
 * constructor resolves each setting like the attribute factories, reading non-static values from
 * the data repository locker, and keeps Integer.MIN_VALUE as the default order. The explicit
 * constructor takes the settings as given and resolves only the attributes. The table-row
 * constructor resolves the attributes first and then takes order, type, section and style from
 * attributes named "order", "type", "section" and "class".
 */
package com.dradanex.uc.engine.screen;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.ElementAttribute;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.engine.screen.data.table2.Table2Row;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;

import java.io.Serializable;
import java.util.Collection;

/**
 * UI details for the view.
 *
 */
public class UiInfo implements IUiInfo, Serializable {

    private static final long serialVersionUID = 1L;
    private final int m_iOrder;
    private final String m_szUiType;
    private final String m_szUiSection;
    private final String m_szStyle;

    private final Collection<IUiAttrBean> m_cAttributes;
    /**
     * Left null when there are no groups; getGroups turns that into an empty array.
     */
    private String[] m_aGroups = null;

    public UiInfo(final IReaderUiInfo cInfo) throws FatalError {

        // An empty groups array is treated the same as none, so the field stays null.
        if (cInfo.getGroups() != null && cInfo.getGroups().length > 0) {
            m_aGroups = cInfo.getGroups();
        }

        // The user, application and locker are checked even when every setting is static or
        // absent.
        final UserInfo cUser = Session.getUser();
        ObjectValidator.notNull("cUser", cUser);
        final IApplicationInfo cApp = Session.getApp();
        ObjectValidator.notNull("cApp", cApp);
        final DataRepositoryLocker cLocker = (DataRepositoryLocker) cApp.retrieveObject("data.repository.locker");
        ObjectValidator.notNull("cLocker", cLocker);

        final IAttrBean cOrder = cInfo.getOrder();
        // Stays Integer.MIN_VALUE when the order bean is absent or its resolved value does not
        // parse, such as "x".
        int iOrder = Integer.MIN_VALUE;
        if (cOrder != null) {
            String szValue = cOrder.getValue();

            // A non-static order value is a data key; the locker's string value is parsed instead.
            if (!cOrder.isStatic()) {
                final BaseObject cData = cLocker.getData(cUser, cOrder.getUseCase(), szValue);
                ObjectValidator.notNull("cData", cData);
                szValue = cData.getStringValue();
            }

            try {
                iOrder = Integer.parseInt(szValue);
            } catch (Throwable un) {
                // do nothing.
            }
        }
        m_iOrder = iOrder;

        final IAttrBean cUiType = cInfo.getUiType();
        String szUiType = null;
        // An absent type bean leaves the type null here, whereas the table-row constructor uses an
        // empty string.
        if (cUiType != null) {
            String szValue = cUiType.getValue();

            if (!cUiType.isStatic()) {
                final BaseObject cData = cLocker.getData(cUser, cUiType.getUseCase(), szValue);
                ObjectValidator.notNull("cData", cData);
                szValue = cData.getStringValue();
            }

            szUiType = szValue;
        }
        m_szUiType = szUiType;

        final IAttrBean cUiSection = cInfo.getUiSection();
        String szUiSection = null;
        if (cUiSection != null) {
            String szValue = cUiSection.getValue();

            if (!cUiSection.isStatic()) {
                final BaseObject cData = cLocker.getData(cUser, cUiSection.getUseCase(), szValue);
                ObjectValidator.notNull("cData", cData);
                szValue = cData.getStringValue();
            }

            szUiSection = szValue;
        }
        m_szUiSection = szUiSection;

        final IAttrBean cStyle = cInfo.getStyle();
        String szStyle = null;
        if (cStyle != null) {
            String szValue = cStyle.getValue();

            if (!cStyle.isStatic()) {
                final BaseObject cData = cLocker.getData(cUser, cStyle.getUseCase(), szValue);
                ObjectValidator.notNull("cData", cData);
                szValue = cData.getStringValue();
            }

            szStyle = szValue;
        }
        m_szStyle = szStyle;

        // Attributes are resolved after the scalar settings; a null or empty attribute collection
        // leaves the field null.
        m_cAttributes = UiAttributes.createAttributes(cInfo.getAttributes());
    }

    /**
     * The groups array and scalar values are stored without checks, so a null groups array is
     * allowed and getGroups covers it.
     */
    public UiInfo(final String[] aGroups,
            final Collection<IAttrBean> cAttributes,
            final int iOrder,
            final String szUiType,
            final String szUiSection,
            final String szStyle) throws FatalError {

        m_aGroups = aGroups;

        m_iOrder = iOrder;
        m_szUiType = szUiType;
        m_szUiSection = szUiSection;
        m_szStyle = szStyle;

        m_cAttributes = UiAttributes.createAttributes(cAttributes);
    }

    public UiInfo(final ActiveUsecase cRow,
            final Table2Row cCurRec,
            final Collection<ElementAttribute> cAttributes) throws FatalError {

        // Must run before the findName calls, because findName searches the attributes stored
        // here.
        m_cAttributes = UiAttributes.createAttributes(cRow, cCurRec, cAttributes);
        m_aGroups = null;

        final IUiAttrBean cOrder = findName("order");
        final IUiAttrBean cType = findName("type");
        final IUiAttrBean cSection = findName("section");
        final IUiAttrBean cStyle = findName("class");

        // Defaults to 0 when there is no "order" attribute or its value does not parse, not to the
        // Integer.MIN_VALUE used by the reader constructor.
        int iVal = 0;
        if (cOrder != null) {
            try {
                iVal = Integer.parseInt(cOrder.getValue());
            } catch (Throwable un) {
                // do nothing.
            }
        }
        m_iOrder = iVal;

        // Missing attributes give empty strings, so these three fields are never null in this
        // constructor.
        m_szUiType = cType != null ? cType.getValue() : "";
        m_szUiSection = cSection != null ? cSection.getValue() : "";
        m_szStyle = cStyle != null ? cStyle.getValue() : "";
    }

    /**
     * Returns the first attribute whose name exactly equals the argument, compared with case, or
     * null when none matches or there are no attributes.
     */
    private IUiAttrBean findName(final String szName) {

        IUiAttrBean cResult = null;

        if (m_cAttributes != null) {
            for (final IUiAttrBean cAttr : m_cAttributes) {
                if (cAttr.getName().equals(szName)) {
                    cResult = cAttr;
                    break;
                }
            }
        }

        return cResult;
    }

    @Override
    public String[] getGroups() {

        // Returns a fresh empty array instead of null, so callers can iterate the result without a
        // null check.
        return m_aGroups != null ? m_aGroups : new String[0];
    }

    @Override
    public Collection<IUiAttrBean> getAttributes() {

        return m_cAttributes;
    }

    @Override
    public int getOrder() {

        return m_iOrder;
    }

    @Override
    public String getUiSection() {

        return m_szUiSection;
    }

    @Override
    public String getUiType() {

        return m_szUiType;
    }

    @Override
    public String getStyle() {

        return m_szStyle;
    }
}
