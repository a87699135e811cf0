/*
 * Step telling the UI to run a named shortcut, together with the current string value of each
 * parameter that shortcut declares. The values are read once, at construction, from the data
 * repository of the active use case. They go into a TreeMap, so getParameters returns them sorted
 * by parameter name.
 */
package com.dradanex.uc.engine.io.out;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.api.step.out.IStepShortcut;
import com.dradanex.uc.management.api.IApplicationInfo;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class representing a shortcut step to be returned to the UI.
 *
 */
public class StepShortcut extends Step implements IStepShortcut {
    /** Serial Id. */
    private static final long serialVersionUID = -651684284099375230L;
    private final String m_szShortcut;
    private final TreeMap<String, String> m_cParams;

    /**
     * CTOR.
     * 
     * @param shortcut - The shortcut code
     */
    public StepShortcut(final String shortcut) {
        m_cParams = new TreeMap<>();
        m_szShortcut = shortcut;
        final Set<String> cParams = Session.getUseCases().getShortcut(shortcut).getParams();
        
        // Add parameter bag for use case.
        if (cParams != null && cParams.size() > 0) {
            IApplicationInfo cApp = Session.getApp();
            UserInfo cUser = Session.getUser();
            String uc = Session.getActiveUc().getUsecase();
            
            for (String szParam : cParams) {
                // Each named object must exist in the repository; e.g. declared params {b, a} give
                // a map ordered a, b.
                String sValue = DataRepositoryLocker.getData(cApp,cUser,uc,szParam).getStringValue();
    			m_cParams.put(szParam, sValue);
            }
        }
    }

    @Override
    public Type getType() {
        return Type.SHORTCUT;
    }

    @Override
    public String getName() {
        return m_szShortcut;
    }

    @Override
    public Map<String, String> getParameters() {
        return m_cParams;
    }
}
