/*
 * Answers per-group display questions (order, style class, section, type, logic actions,
 * attributes, use case, instance id) for one merged group list by looking the group name up in a
 * map of UiAttrDef taken from a MergeGroupAttr. Every getter follows the same path: if there is no
 * map or no entry for the name, it returns a fallback, and otherwise it returns the matching
 * UiAttrDef value. The fallbacks differ: Integer.MIN_VALUE for order, an empty set for actions,
 * and null for the rest. StepXslt builds one instance per group list and an all-null one for
 * positions it has no group for.
 */
package com.dradanex.uc.engine.io.out;

import com.dradanex.uc.engine.api.step.out.IUiGroupInfo;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.engine.screen.MergeGroupAttr;
import com.dradanex.uc.engine.screen.UiAttrDef;
import com.dradanex.uc.engine.screen.UiAttributes;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Information about the UI groups.
 */
public class UiGroupInfo implements IUiGroupInfo, Serializable  {
    
    private static final long    serialVersionUID = 1L;
    
    // contains the groups.
    private final Map<String, UiAttrDef> m_cGroups;
    
    /**
     * Construct an information object.
     * 
     * @param cRequest
     * @param cResponse
     * @param cGroupList
     * @param cFinalPageAction
     */
    public UiGroupInfo(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse, 
            MergeGroupAttr cGroupList, IScreenAction cFinalPageAction)
    {
        // A null group list leaves the map null, which every getter treats as having no groups.
        if (cGroupList != null)
        {
            
            m_cGroups = cGroupList.getGroups();
        }
        else
        {
            m_cGroups = null;
        }

    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IUiGroupInfo#getGroupOrder(java.lang.String)
     */
    @Override
    public int getGroupOrder(String szGroupName)
    {
        // Integer.MIN_VALUE stands for no order and is returned when there is no map, no entry for
        // the name, or an entry whose order is null.
        Integer iOrder = Integer.MIN_VALUE;
        
        if (m_cGroups != null) {
            UiAttrDef cUiAttrDef = m_cGroups.get(szGroupName);
            // The null check on getOrder matters because iOrder is unboxed to int on return, and a
            // null Integer would throw NullPointerException there.
            if (cUiAttrDef != null && cUiAttrDef.getOrder() != null) 
            {
                iOrder = cUiAttrDef.getOrder();
            }
        }
        
        return iOrder;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IUiGroupInfo#getGroupClass(java.lang.String)
     */
    @Override
    public String getGroupClass(String szGroupName)
    {

        String szGroupClass = null;
        
        if (m_cGroups != null)
        {
            UiAttrDef cUiAttrDef = m_cGroups.get( szGroupName );
            if (cUiAttrDef != null)
            {
                // The definition's style is what this method reports as the group's class.
                szGroupClass = cUiAttrDef.getStyle();
            }
        }

        return szGroupClass;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IUiGroupInfo#getGroupSection(java.lang.String)
     */
    @Override
    public String getGroupSection(String szGroupName)
    {
        String szSection = null;

        if (m_cGroups != null)
        {
            UiAttrDef cUiAttrDef = m_cGroups.get( szGroupName );
            if (cUiAttrDef != null)
            {
                szSection = cUiAttrDef.getSection();
            }
        }
        return szSection;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IUiGroupInfo#getGroupType(java.lang.String)
     */
    @Override
    public String getGroupType(String szGroupName)
    {
        String szGroupType = null;

        if (m_cGroups != null)
        {
            UiAttrDef cUiAttrDef = m_cGroups.get( szGroupName );
            if (cUiAttrDef != null)
            {
                szGroupType = cUiAttrDef.getType();
            }
        }
        return szGroupType;
    }
    
    /**
     * @see com.dradanex.uc.engine.api.step.out.IUiGroupInfo#getGroupActions(java.lang.String)
     */
    @Override
    public Set<String> getGroupActions(String szGroupName)
    {
        // A new empty set is the fallback, so callers can iterate without a null check when the
        // group is unknown; for a known group the set from getLogicActions is returned as it is.
        Set<String> cSupportedActions = new HashSet<String>();

        if (m_cGroups != null)
        {
            UiAttrDef cUiAttrDef = m_cGroups.get( szGroupName );
            if (cUiAttrDef != null)
            {
                cSupportedActions = cUiAttrDef.getLogicActions();
            }
        }
        return cSupportedActions;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IUiGroupInfo#getAttributes(java.lang.String)
     */
    @Override
    public Collection<IUiInfo.IUiAttrBean> getAttributes( String szGroupName )
    {
        // Unlike getGroupActions, this returns null rather than an empty collection when there is
        // no map, no entry, or a null or empty attribute list.
        ArrayList<IUiInfo.IUiAttrBean> cUiAttributes = null;
        
        if( m_cGroups != null )
        {
            UiAttrDef cUiAttrDef = m_cGroups.get( szGroupName );
            
            if( cUiAttrDef != null )
            {
                Collection<String[]> cAttrs = cUiAttrDef.getAttrs();
                
                if( cAttrs != null && cAttrs.size() > 0 )
                {
                    cUiAttributes = new ArrayList<IUiInfo.IUiAttrBean>( cAttrs.size() );

                    for( String[] cAttribute : cAttrs )
                    {
                        // Only elements 0 and 1 of each array are passed to UiAttributes, in the
                        // order getAttrs yields them. Extra elements are ignored, and an array
                        // shorter than two throws ArrayIndexOutOfBoundsException.
                        cUiAttributes.add( new UiAttributes( cAttribute[ 0 ], cAttribute[ 1 ] ) );
                    }
                }
            }
        }
        
        return cUiAttributes;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IUiGroupInfo#getUseCase(java.lang.String)
     */
    @Override
    public String getUseCase( String szGroupName )
    {
        String szUseCase = null;
        
        if( m_cGroups != null )
        {
            UiAttrDef cUiAttrDef = m_cGroups.get( szGroupName );
            if( cUiAttrDef != null )
            {
                // Null when there is no map or no entry for the name; otherwise the definition's
                // use case, which may itself be null.
                szUseCase = cUiAttrDef.getUseCase();
            }
        }

        return szUseCase;
    }
    
    /**
     * @see com.dradanex.uc.engine.api.step.out.IUiGroupInfo#getUcInstance(java.lang.String)
     */
    @Override
    public String getUcInstance( String szGroupName )
    {
        String szInstance = null;

        if( m_cGroups != null )
        {
            UiAttrDef cUiAttrDef = m_cGroups.get( szGroupName );
            if( cUiAttrDef != null )
            {
                // Same lookup as getUseCase, returning the definition's instance id.
                szInstance = cUiAttrDef.getInstanceId();
            }
        }

        return szInstance;
    }
}
