/*
 * Keeps named values in the data map of the active use case, with each key prefixed by a fixed
 * data name and a dot. Each call looks up the session user and the active use case afresh, checks
 * both, then reads or writes the data map directly. Unlike LocalTableValues, it records nothing in
 * any table info.
 */
package com.dradanex.uc.data.access;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;

public class LocalValues implements IValues {
    
    // - - - - - - - - - - - - - - - - - - - - - -
    // Private Members
    // - - - - - - - - - - - - - - - - - - - - - -

    private final String m_szDataName;

    
    
    // - - - - - - - - - - - - - - - - - - - - - -
    // Constructors
    // - - - - - - - - - - - - - - - - - - - - - -
    
    public LocalValues(final String szDataName) {
        ObjectValidator.notNull("szDataName", szDataName);
        
        // Keys are built only from this prefix and the caller's key, so two instances with the
        // same data name share the same entries.
        m_szDataName = szDataName;
    }

    // - - - - - - - - - - - - - - - - - - - - - -
    // Public Methods
    // - - - - - - - - - - - - - - - - - - - - - -

    @Override
    public void delete(final String szKey) throws FatalError {
        ObjectValidator.notNull("szName", szKey);
        
        final UserInfo cUser = Session.getUser();
        ObjectValidator.notNull("cUser", cUser);
        
        final ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);
        
        cActive.getData().remove(m_szDataName + "." + szKey);
    }

    @Override
    public boolean exists(final String szKey) throws FatalError {
        ObjectValidator.notNull("szName", szKey);
        
        final UserInfo cUser = Session.getUser();
        ObjectValidator.notNull("cUser", cUser);

        final ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);
        
        // Every method builds the key the same way: data name "form" and key "x" give "form.x".
        return cActive.getData().containsKey(m_szDataName + "." + szKey);
    }

    @Override
    public Object retrieve(final String szKey) throws FatalError {
        ObjectValidator.notNull("szName", szKey);
        
        final UserInfo cUser = Session.getUser();
        ObjectValidator.notNull("cUser", cUser);

        final ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);
        
        return cActive.getData().get(m_szDataName + "." + szKey);
    }

    @Override
    public void store(final String szKey, final Object cValue) throws FatalError {
        ObjectValidator.notNull("szName", szKey);
        
        final UserInfo cUser = Session.getUser();
        ObjectValidator.notNull("cUser", cUser);

        final ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);
        
        // Storing null deletes the entry, so a later exists call returns false instead of
        // reporting a null mapping.
        if (cValue != null) {
            cActive.getData().put(m_szDataName + "." + szKey, cValue);
        } else {
            cActive.getData().remove(m_szDataName + "." + szKey);
        }
    }    
}
