/*
 * Keeps the set of actors allowed to reach an item and answers whether a given array or set of
 * actors may reach it. Subclasses fill it with setActors and mergeActors and then call
 * actorsSetupComplete. clearAccess resets all three fields so setup can start again. An item with
 * no stored actors counts as open to anyone.
 */
package com.dradanex.uc.site.reader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActorValidator {

    private final HashSet<String> m_cActors = new HashSet<>();

    // Used to indicate this is accessible by everyone.
    private boolean m_bPublic = false;
    
    /**
     * Set only by actorsSetupComplete and cleared by clearAccess; accessibleTo never reads it.
     */
    private boolean m_bSetup = false;
    
    /**
     * A null or empty set marks the item public instead of adding any actors.
     */
    protected void setActors(Set<String> actors) {
        if ((actors != null) && (actors.size() > 0)){
            m_cActors.addAll(actors);
        } else {
            m_bPublic = true;
        }
    }

    /**
     * A public item stays public. A public child makes this item public and empties its actors;
     * otherwise the child's actors are added, so {a} merged with {b} gives {a, b}.
     */
    protected void mergeActors(ActorValidator child) {
        if (!m_bPublic) {
            if (child.m_bPublic) {
                m_bPublic = true;
                m_cActors.clear();
            } else {
                m_cActors.addAll(child.m_cActors);
            }
        }
    }
    
    protected void clearAccess() {
        m_bSetup = false;
        m_cActors.clear();
        m_bPublic = false;
    }
    
    protected void actorsSetupComplete() {
        m_bSetup = true;
    }
    
    public boolean areActorsSetup() {
        return m_bSetup;
    }
    
    /**
     * Returns true at the first caller actor found in the stored set, so stored {admin} with
     * [user, admin] gives true. A null array gives false, and an empty stored set gives true for
     * any input, null included.
     */
    public boolean accessibleTo(String[] actors) {
        boolean bFound = false;
        
        if (m_cActors.size() > 0) {
            if ((!m_bPublic) && (actors != null)) {
                for (int i = 0; i < actors.length; i++) {
                    if (m_cActors.contains(actors[i])) {
                        return true;
                    }
                }
            }
        } else {
            bFound = true;
        }

        return bFound;
    }
    
    /**
     * Same rules as the array form, applied to a set.
     */
    public boolean accessibleTo(Set<String> actors) {
        boolean bFound = false;

        if (m_cActors.size() > 0) {
            if ((!m_bPublic) && (actors != null)) {
                for (Iterator<String> i = actors.iterator(); i.hasNext(); ) {
                    String actor = i.next();
                    if (m_cActors.contains(actor)) {
                        return true;
                    }
                }
            }
        } else {
            bFound = true;
        }
        
        return bFound;
    }
}
