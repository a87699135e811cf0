/*
 * Keeps named values in a map that the current session user holds under
 * "engine_global_data_store", read back with retrieveObject and cast to a string-keyed map. Keys
 * take the same use case, underscore, data name, dot and key form as PersistentStateValues; only
 * the source of the map differs. Each call fetches the user and the map afresh and checks both, so
 * the map must already be on the user before any call here.
 */
package com.dradanex.uc.data.access;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;

import java.util.Map;

public class PersistentValues implements IValues {
    
    // - - - - - - - - - - - - - - - - - - - - - -
    // Private Members
    // - - - - - - - - - - - - - - - - - - - - - -

    private final String m_szUseCase;
    /**
     * With use case "cart", data name "items" and key "total", the stored key is
     * "cart_items.total".
     */
    private final String m_szDataName;

    
    
    // - - - - - - - - - - - - - - - - - - - - - -
    // Constructors
    // - - - - - - - - - - - - - - - - - - - - - -
    
    public PersistentValues(final String szUseCase, final String szDataName) {
        ObjectValidator.notNull("szUseCase", szUseCase);
        ObjectValidator.notNull("szDataName", szDataName);
        
        m_szUseCase = szUseCase;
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
        
        // If the object held under that name is not a Map, the cast fails here with a
        // ClassCastException.
        final Map<String, Object> cMap = (Map<String, Object>) cUser.retrieveObject("engine_global_data_store");
        ObjectValidator.notNull("cMap", cMap);
        
        // Removing a key that is not present leaves the map unchanged.
        cMap.remove(m_szUseCase + "_" + m_szDataName + "." + szKey);
    }

    @Override
    public boolean exists(final String szKey) throws FatalError {
        ObjectValidator.notNull("szName", szKey);
        
        final UserInfo cUser = Session.getUser();
        ObjectValidator.notNull("cUser", cUser);

        final Map<String, Object> cMap = (Map<String, Object>) cUser.retrieveObject("engine_global_data_store");
        ObjectValidator.notNull("cMap", cMap);
        
        return cMap.containsKey(m_szUseCase + "_" + m_szDataName + "." + szKey);
    }

    @Override
    public Object retrieve(final String szKey) throws FatalError {
        ObjectValidator.notNull("szName", szKey);
        
        final UserInfo cUser = Session.getUser();
        ObjectValidator.notNull("cUser", cUser);

        final Map<String, Object> cMap = (Map<String, Object>) cUser.retrieveObject("engine_global_data_store");
        ObjectValidator.notNull("cMap", cMap);
        
        return cMap.get(m_szUseCase + "_" + m_szDataName + "." + szKey);
    }

    @Override
    public void store(final String szKey, final Object cValue) throws FatalError {
        ObjectValidator.notNull("szName", szKey);
        
        final UserInfo cUser = Session.getUser();
        ObjectValidator.notNull("cUser", cUser);

        final Map<String, Object> cMap = (Map<String, Object>) cUser.retrieveObject("engine_global_data_store");
        ObjectValidator.notNull("cMap", cMap);
        
        // A null value removes the key instead of being stored, so exists returns false for it
        // afterwards.
        if (cValue != null) {
            cMap.put(m_szUseCase + "_" + m_szDataName + "." + szKey, cValue);
        } else {
            cMap.remove(m_szUseCase + "_" + m_szDataName + "." + szKey);
        }
    }    
}
