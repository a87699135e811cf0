package com.dradanex.uc.data.common;

import com.dradanex.uc.common.validator.ObjectValidator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A generally keyed map to facilitate instance management on a entity basis.
 *
 * @param <TYPE>
 *            Class of object maintained, All objects have to be of the same
 *            type
 */
public class InstanceMap<TYPE> implements Serializable, Iterable<TYPE> {
    
    /**
     * InstanceMap and UserStateMap declare the same serialVersionUID; the value only has to stay
     * stable for each class on its own.
     */
    private static final long serialVersionUID = -8053836504200218332L;
    
    /** Shared counter for new keys */
    private static AtomicInteger NEXT = new AtomicInteger(0);
    
    private final HashMap<Integer, TYPE> m_cMap;
    
    /**
     * Create an empty instance map
     */
    public InstanceMap() {
        m_cMap = new HashMap<>();
    }
    
    /**
     * Create a copy of the instance map object specified
     *
     * @param cCopy
     */
    public InstanceMap(InstanceMap<TYPE> cCopy) {
        ObjectValidator.notNull("cCopy", cCopy);
        
        // HashMap's copy constructor copies the entries only, so both maps share the same stored
        // objects.
        m_cMap = new HashMap<>(cCopy.m_cMap);
    }
    
    /**
     * Put the object in the map with the assigned key
     *
     * @param nKey
     * @param cObject
     */
    public void put(int nKey, TYPE cObject) {
        m_cMap.put(nKey, cObject);
    }
    
    /**
     * Remove an object
     *
     * @param nInstance
     * @return Stored Object
     */
    public TYPE remove(int nInstance) {
        return m_cMap.remove(nInstance);
    }
    
    /**
     * Retrieve a stored Object
     *
     * @param nInstance
     * @return Instance
     */
    public TYPE get(int nInstance) {
        return m_cMap.get(nInstance);
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public Iterator<TYPE> iterator() {
        // The order follows HashMap buckets, not insertion or key order.
        return m_cMap.values().iterator();
    }
    
    /**
     * Get an ID value that does not exist in this map
     *
     * @return new keyValue
     */
    public int newKey() {
        // NEXT is static, so every InstanceMap draws from one counter; keys stay distinct across
        // maps, not sequential within one.
        int id = Math.abs(NEXT.incrementAndGet());
        
        // Zero is never handed out, and neither is a key already in this map; the loop draws again
        // until both hold.
        while (m_cMap.containsKey(id) || id == 0)
            id = Math.abs(NEXT.incrementAndGet());
            
        return id;
    }
    
    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return m_cMap.toString();
    }
}
