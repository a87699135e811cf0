/*
 * Renames and merges the UI groups of a screen for one active usecase. convert rewrites a group
 * name according to the mode chosen at construction, UiInfoMutator puts the base groups in front
 * of the converted groups of a wrapped IReaderUiInfo, and mergeGroups lines up the current field
 * groups with the screen's group attributes. The mode, instance, screen and base groups are fixed
 * at construction and shared by all three.
 */
package com.dradanex.uc.engine.screen;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.IChildUsecase;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.IGroupAttrs;
import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupMapping
{
    /**
     * Wraps an IReaderUiInfo and hands back every value unchanged except the groups; it reads
     * m_aBaseGroup and convert from the enclosing GroupMapping, so it can only be built through a
     * GroupMapping instance, as mutate does.
     */
    public class UiInfoMutator implements IReaderUiInfo
    {
        private final IReaderUiInfo     m_cOrig;
        private final String[]          m_aGroups;
        
        protected UiInfoMutator(IReaderUiInfo cUiInfo)
        {
            ObjectValidator.notNull("cUiInfo",cUiInfo);
            m_cOrig   = cUiInfo;
            final String[]  aGroups;
            aGroups   = cUiInfo.getGroups();
            int i;
            if (aGroups != null) {
                // Base groups come first and are copied unconverted; only the wrapped groups pass
                // through convert, so with one base group B and wrapped groups {g} in NONE mode
                // the result is {B, g}.
                m_aGroups = new String[m_aBaseGroup.length + aGroups.length];
                for(i=0; i < m_aBaseGroup.length; i++) {
                    m_aGroups[i] = m_aBaseGroup[i];
                }
                for(i=0; i < aGroups.length; i++) {
                    m_aGroups[m_aBaseGroup.length + i] = convert(aGroups[i]);
                }
            }
            else {
                // The base array itself is shared here, not copied.
                m_aGroups = m_aBaseGroup;
            }
        }

        public String[] getGroups()
        {
            return m_aGroups;
        }

        public Collection<IAttrBean> getAttributes()
        {
            return m_cOrig.getAttributes();
        }

        public IAttrBean getOrder()
        {
            return m_cOrig.getOrder();
        }

        public IAttrBean getUiSection()
        {
            return m_cOrig.getUiSection();
        }

        public IAttrBean getUiType()
        {
            return m_cOrig.getUiType();
        }

        public IAttrBean getStyle()
        {
            return m_cOrig.getStyle();
        }
    }
    private final IChildUsecase.Mode   m_eMode;
    private final ActiveUsecase          m_cInstance;
    private final IScreenAction        m_cScreen;
    /**
     * Never null after construction; both constructors fall back to an empty array.
     */
    private final String[]             m_aBaseGroup;
    
    /**
     * Uses NONE mode and no base groups, so convert returns names as given and mergeGroups has no
     * prefix to skip.
     */
    public GroupMapping(
        final ActiveUsecase           cInstance,
        final IScreenAction         cScreen)
    {
        ObjectValidator.notNull("cInstance",cInstance);
        ObjectValidator.notNull("cScreen",cScreen);
        m_eMode       = IChildUsecase.Mode.NONE;
        m_cInstance   = cInstance;
        m_cScreen     = cScreen;
        m_aBaseGroup  = new String[0];
    }

    public GroupMapping(
        final IChildUsecase.Mode         m_eMode,
        final ActiveUsecase                cInstance,
        final IScreenAction              cScreen,
        final String[]                   aBaseGroups)
    {
        ObjectValidator.notNull("cInstance",cInstance);
        ObjectValidator.notNull("cScreen",cScreen);
        this.m_eMode  = m_eMode;
        m_aBaseGroup  = (aBaseGroups != null) ?aBaseGroups :new String[0];
        m_cInstance   = cInstance;
        m_cScreen     = cScreen;
    }
    
    /**
     * cFields must hold at least as many entries as there are base groups, or the first loop fails
     * on get. With one base group, cFields of size 4 and cNew of size 2: field 0 is copied, iSize
     * = min(3, 2) = 2, fields 1 and 2 are merged with new entries 0 and 1, no new entries are
     * left, and field 3 is copied, giving four entries.
     */
    public ArrayList<MergeGroupAttr> mergeGroups(
        final ICorePersonaRequest               cReq,
        final ICorePersonaResponse              cResp,
        final ArrayList<MergeGroupAttr> cFields,
        final IScreenAction                     cScreen)
            throws FatalError
    {
        ObjectValidator.notNull("cCurrent", cFields);
        ObjectValidator.notNull("cScreen",cScreen);
        int i;
        i = 0;
        final String                    szOnUcInstance;
        // The instance id is turned into a string once and passed to every MergeGroupAttr built
        // below.
        szOnUcInstance           = String.valueOf(m_cInstance.getUcInstance());
        final ArrayList<MergeGroupAttr> cResult;
        cResult                  = new ArrayList<MergeGroupAttr>(cFields.size());
        final List<IGroupAttrs>         cNew;
        cNew                     = cScreen.getGroupAttrs();
        if (cNew == null) {
            // No group attributes, the result stays empty
            return cResult;
        }
        
        // First, leap over base groups, definitely not changed, mirrored exactly
        for (i = 0; i < m_aBaseGroup.length; i++) {
            cResult.add(cFields.get(i));
        }

        // add existing and changed groups
        final int      iSize;
        // Pairs each field after the base groups with the screen entry at the same position, up to
        // the shorter of the two lists.
        iSize        = Math.min(cFields.size() - m_aBaseGroup.length, cNew.size());
        for (i = 0; i < iSize; i++) {
            cResult.add(new MergeGroupAttr(cReq,cResp,szOnUcInstance,this,
                                               cFields.get(m_aBaseGroup.length + i),cNew.get(i)));
        }
        
        // add new groups
        for (i = iSize; i < cNew.size(); i++) {
            // Screen entries beyond the existing fields get a MergeGroupAttr without a current
            // field.
            cResult.add(new MergeGroupAttr(cReq,cResp,szOnUcInstance,this,cNew.get(i)));
        }

        // add groups from existing ui component
        for (i = iSize + m_aBaseGroup.length; i < cFields.size(); i++) {
            // Fields beyond the screen entries are kept unchanged at the end.
            cResult.add(cFields.get(i));
        }        
        return cResult;
    }

    public ActiveUsecase              getInstance() { return m_cInstance; }
    public String                   getUseCase() { return m_cInstance.getUsecase(); }
    public IScreenAction          getScreen()  { return m_cScreen;    }

    public IReaderUiInfo mutate(final IReaderUiInfo cInfo)
    {
        return new UiInfoMutator(cInfo);
    }
    
    /**
     * In USECASE mode the usecase name is put in front of the group name; in INSTANCE mode the
     * instance id goes after it. For example, group g in usecase U gives U_g, and g with instance
     * 7 gives g_7.
     */
    public String convert(final String szGroup)
    {
        String   szResult;
        szResult    = null;
        switch(m_eMode) {
            case NONE:     szResult = szGroup;                               break;
            case USECASE:  szResult = m_cInstance.getUsecase() + "_" + szGroup;   break;
            case INSTANCE: szResult = szGroup + "_" + m_cInstance.getUcInstance(); break;
            // Reached only by a mode other than the three handled above.
            default:       szResult = "INTERNAL_ERROR";
        }
        return szResult;
    }
}
