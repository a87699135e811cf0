/*
 * Keeps named values in the data map of the active use case, with each key prefixed by a data name
 * and a dot. store also records each prefixed key in a set kept per table name in that use case's
 * table info map. Every call looks up the session user and the active use case afresh and checks
 * both before touching any map.
 */
package com.dradanex.uc.data.access;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LocalTableValues implements IValues {
    
    // - - - - - - - - - - - - - - - - - - - - - -
    // Private Members
    // - - - - - - - - - - - - - - - - - - - - - -

    private final String m_szTable;
    /**
     * This is the key prefix: with data name "order" and key "id", the entry is "order.id".
     */
    private final String m_szDataName;

    
    
    // - - - - - - - - - - - - - - - - - - - - - -
    // Constructors
    // - - - - - - - - - - - - - - - - - - - - - -
    
    public LocalTableValues(final String szTable, final String szDataName) {
        ObjectValidator.notNull("szTable", szTable);
        ObjectValidator.notNull("szName", szDataName);
        
        // Both names are fixed for the life of the object, so one instance always uses the same
        // prefix and table set.
        m_szTable = szTable;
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
        
        // If no table values have been defined yet then create the data structure to hold the information
        final Map<String, Set<String>> cUsecaseData = cActive.getTableInfo();
        // The set is created on the first store for this table name and then put into the shared
        // map. Later stores from any instance with the same table name add to that same set.
        Set<String> cTableInfo = (Set<String>) cUsecaseData.get(m_szTable);
        if (cTableInfo == null) {
        	cTableInfo = new HashSet<String>();
        	cUsecaseData.put(m_szTable, cTableInfo);
        }
       
        // The key is recorded before the value is checked, so it stays listed even when a null
        // value removes the entry. delete, exists and retrieve never touch this set.
        cTableInfo.add(m_szDataName + "." + szKey);
        
        // A null value removes the key instead of storing null, so exists then returns false.
        if (cValue != null) {
            cActive.getData().put(m_szDataName + "." + szKey, cValue);
        } else {
            cActive.getData().remove(m_szDataName + "." + szKey);
        }
    }    
}
