/*
 * Holds one resolved name/value pair for the UI and offers two factories that turn configured
 * attributes into such pairs. The first factory resolves reader attribute beans: a static bean
 * keeps its literal value, and any other bean is read from the data repository locker under its
 * own use case. The second resolves table element attributes according to their source: DATA reads
 * the locker under the active use case, TABLE reads an element of the current row, and any other
 * source keeps the literal value. Both factories return null for null or empty input and need the
 * session user, the application and the registered locker.
 */
package com.dradanex.uc.engine.screen;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.ElementAttribute;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.api.step.out.IUiInfo.IUiAttrBean;
import com.dradanex.uc.engine.screen.data.table2.Table2Row;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.site.api.reader.action.IAttrBean;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Name/value attribute for the UI.
 *
 */
public class UiAttributes implements IUiAttrBean {

    private static final long serialVersionUID = 1L;

    private final String m_szName;
    private final String m_szValue;

    public UiAttributes(final String szName,
            final String szValue) {

        m_szName = szName;
        m_szValue = szValue;
    }

    @Override
    public String getName() {

        return m_szName;
    }

    @Override
    public String getValue() {

        return m_szValue;
    }

    @Override
    public String toString() {

        return m_szName + " => " + m_szValue;
    }

    /**
     * Pairs keep the input's iteration order; a non-static bean's value is treated as a data key.
     */
    public static Collection<IUiAttrBean> createAttributes(final Collection<IAttrBean> cAttrs) throws FatalError {

        Collection<IUiAttrBean> cResult = null;

        if (cAttrs != null && cAttrs.size() > 0) {
            // The session objects are fetched once before the loop and are needed only when there
            // is at least one attribute.
            final UserInfo cUser = Session.getUser();
            final IApplicationInfo cApp = Session.getApp();
            ObjectValidator.notNull("cUser", cUser);
            ObjectValidator.notNull("cApp", cApp);
            final DataRepositoryLocker cLocker = (DataRepositoryLocker) cApp.retrieveObject("data.repository.locker");
            ObjectValidator.notNull("cLocker", cLocker);

            cResult = new ArrayList<>(cAttrs.size());

            for (final IAttrBean cAttr : cAttrs) {
                final String szUseCase = cAttr.getUseCase();
                final String szName = cAttr.getName();
                String szValue = cAttr.getValue();

                if (!cAttr.isStatic()) {
                    final BaseObject cData = cLocker.getData(cUser, szUseCase, szValue);
                    ObjectValidator.notNull("cData", cData);
                    szValue = cData.getStringValue();
                }

                cResult.add(new UiAttributes(szName, szValue));
            }
        }

        return cResult;
    }

    /**
     * Unlike the first factory, the use case comes from the active row for every attribute rather
     * than from each attribute.
     */
    public static Collection<IUiAttrBean> createAttributes(final ActiveUsecase cRow,
            final Table2Row cCurRec,
            final Collection<ElementAttribute> cAttrs) throws FatalError {

        Collection<IUiAttrBean> cResult = null;

        if (cAttrs != null && cAttrs.size() > 0) {
            final UserInfo cUser = Session.getUser();
            final IApplicationInfo cApp = Session.getApp();
            ObjectValidator.notNull("cUser", cUser);
            ObjectValidator.notNull("cApp", cApp);
            final DataRepositoryLocker cLocker = (DataRepositoryLocker) cApp.retrieveObject("data.repository.locker");
            ObjectValidator.notNull("cLocker", cLocker);

            cResult = new ArrayList<>(cAttrs.size());

            for (final ElementAttribute cAttr : cAttrs) {
                final String szUseCase = cRow.getUsecase();
                final String szName = cAttr.getName();
                String szValue = cAttr.getValue();

                // For a DATA source the value names a data item, for example a key that the locker
                // maps to its stored string.
                if (cAttr.getSource() == ElementAttribute.VALUE_TYPE.DATA) {
                    final BaseObject cData = cLocker.getData(cUser, szUseCase, szValue);
                    ObjectValidator.notNull("cData", cData);
                    szValue = cData.getStringValue();
                } else if (cAttr.getSource() == ElementAttribute.VALUE_TYPE.TABLE) {
                    // For a TABLE source the value names an element of the current record, whose
                    // string value replaces it; cCurRec is used only on this branch.
                    final BaseObject cElement = cCurRec.getElement(szValue);
                    ObjectValidator.notNull("cData", cElement);
                    szValue = cElement.getStringValue();
                }

                cResult.add(new UiAttributes(szName, szValue));
            }
        }

        return cResult;
    }
}
