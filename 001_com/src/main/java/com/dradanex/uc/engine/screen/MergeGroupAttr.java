/*
 * Builds a map from group id to UiAttrDef for a set of group attributes. The first constructor
 * reads a target's groups under their own ids. The second starts from an existing merge and adds a
 * child's groups under ids converted by a GroupMapping, keeping entries that are already present.
 * The third does the child conversion alone. Group ids are collected from the keys of six maps of
 * IGroupAttrs.
 */
package com.dradanex.uc.engine.screen;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.action.IGroupAttrs;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class MergeGroupAttr {
    /**
     * Entries are sorted by group id because this is a TreeMap; getGroups returns this same map,
     * not a copy.
     */
    private final TreeMap<String,UiAttrDef> m_cGroups = new TreeMap<>();

    protected MergeGroupAttr(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse, String szInstanceId, IGroupAttrs cTarget) throws FatalError {
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);
        ObjectValidator.notNull("szInstanceId", szInstanceId);
        ObjectValidator.notNull("cTarget", cTarget);
        
        Set<String> cGroups = getAllGroupsIds(cTarget);
        for (String szGroup : cGroups) {
            UiAttrDef cAttrs = UiAttrDef.extractGroupDef(cRequest, cResponse, cTarget, szInstanceId, szGroup);
            m_cGroups.put(szGroup, cAttrs);
        }
    }

    /**
     * Parent entries win: if convert maps a child's "body" to a "main" that cCurrent already
     * holds, the child's "body" definition is never extracted.
     */
    protected MergeGroupAttr(
        ICorePersonaRequest cRequest,
        ICorePersonaResponse cResponse,
        String szInstanceId, 
        GroupMapping cMapping, 
        MergeGroupAttr cCurrent, 
        IGroupAttrs cChild) throws FatalError {
        
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);
        ObjectValidator.notNull("szInstanceId", szInstanceId);        
        ObjectValidator.notNull("cMapping", cMapping);
        ObjectValidator.notNull("cCurrent", cCurrent);
        ObjectValidator.notNull("cChild", cChild);
        
        // The copy comes first so that the containsKey check below sees the parent's ids.
        m_cGroups.putAll(cCurrent.m_cGroups);
        
        Set<String> cGroups = getAllGroupsIds(cChild);
        for (String szField : cGroups) {
            String szNamedField = cMapping.convert(szField);
            if (!m_cGroups.containsKey(szNamedField)) {
                // Extraction uses the child's own id szField, while the map key is the converted
                // id.
                UiAttrDef cAttrs = UiAttrDef.extractGroupDef(cRequest, cResponse, cChild, szInstanceId, szField);
                m_cGroups.put(szNamedField, cAttrs);
            }
        }
    }
    
    /**
     * Stores every child group under its converted id; if two ids convert to the same key, the one
     * later in sorted order replaces the earlier.
     */
    protected MergeGroupAttr(
        ICorePersonaRequest cRequest,
        ICorePersonaResponse cResponse,
        String szInstanceId, 
        GroupMapping cMapping, 
        IGroupAttrs cChild) throws FatalError {
        
        ObjectValidator.notNull("cRequest", cRequest);
        ObjectValidator.notNull("cResponse", cResponse);
        ObjectValidator.notNull("szInstanceId", szInstanceId);        
        ObjectValidator.notNull("cMapping", cMapping);
        ObjectValidator.notNull("cChild", cChild);
        
        Set<String> cGroups = getAllGroupsIds(cChild);
        for (String szField : cGroups) {
            String szNamedField = cMapping.convert(szField);
            UiAttrDef cAttrs = UiAttrDef.extractGroupDef(cRequest, cResponse, cChild, szInstanceId, szField);
            
            m_cGroups.put(szNamedField, cAttrs);
        }        
    }
    
    /**
     * Returns every id that appears as a key in at least one of the six maps, each once and in
     * natural String order; null maps are skipped.
     */
    private static Set<String> getAllGroupsIds(IGroupAttrs cGroups) {
        Set<String> cAllGroups = new TreeSet<>();
        
        ObjectValidator.notNull("cGroups", cGroups);
        
        Map<String, ?> cSections = cGroups.getSectionMap();
        Map<String, ?> cOrders = cGroups.getOrderMap();
        Map<String, ?> cClasses = cGroups.getClassMap();
        Map<String, ?> cTypes = cGroups.getTypeMap();
        Map<String, ?> cActions = cGroups.getActionMap();
        Map<String, ?> cAttrs = cGroups.getAttributes();
        
        if (cSections != null) {
            cAllGroups.addAll(cSections.keySet());
        }
        if (cOrders != null) {
            cAllGroups.addAll(cOrders.keySet());
        }
        if (cClasses != null) {
            cAllGroups.addAll(cClasses.keySet());
        }
        if (cTypes != null) {
            cAllGroups.addAll(cTypes.keySet());
        }
        if (cActions != null) {
            cAllGroups.addAll(cActions.keySet());
        }
        if (cAttrs != null) {
            cAllGroups.addAll(cAttrs.keySet());
        }
        
        return cAllGroups;
    }
    
    public Map<String, UiAttrDef> getGroups() {
        return m_cGroups;
    }
    
}
