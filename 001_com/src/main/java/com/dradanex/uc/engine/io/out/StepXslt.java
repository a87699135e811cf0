/*
 * Collects what one page or fragment step produces for rendering: name, UI class, locale,
 * movements, languages, menus, messages, display data, per-group UI attributes and the page keys
 * that navigation may target. A caller fills it through the setters and the interface getters read
 * the same fields back. setMenus, setMovements, setLanguages and setDisplayData keep the caller's
 * list itself, while setMessages and setValidPageKeys store copies. setDisplayData also marks
 * every data object read only. setGroupInfo wraps each merged group list in a UiGroupInfo, kept by
 * position, and getGroupInfo needs that call to have happened first.
 */
package com.dradanex.uc.engine.io.out;

import com.dradanex.uc.engine.api.step.out.ILanguageMovement;
import com.dradanex.uc.engine.api.step.out.IMenu;
import com.dradanex.uc.engine.api.step.out.IMessage;
import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IStep;
import com.dradanex.uc.engine.api.step.out.IStepExecution;
import com.dradanex.uc.engine.api.step.out.IStepXslt;
import com.dradanex.uc.engine.api.step.out.IUiGroupInfo;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.screen.MergeGroupAttr;
import com.dradanex.uc.engine.screen.data.SimpleObject;
import com.dradanex.uc.engine.screen.data.StructureObject;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The xslt step
 */
public class StepXslt extends StepExecution implements IStepXslt
{
    private static final long    serialVersionUID = 1L;
    private String               m_szName         = "";
    private String               m_szClass;
    private List<IMovement>      m_cMovements     = null;
    private List<ILanguageMovement> m_cLanguages  = null;
    private List<IMenu>          m_cMenus         = null;
    /**
     * One UiGroupInfo per MergeGroupAttr, in the order given to setGroupInfo; null until that
     * method runs, so getGroupInfo would throw NullPointerException before it.
     */
    private List<UiGroupInfo>    m_cGroups        = null;
    private List<IMessage>       m_cMessages      = null;
    private List<IDataObject>    m_cDisplayData   = null;
    private Locale               m_cLocale        = null;
    /**
     * False by default, so getType reports PAGE and isFragment false until setFragment(true) is
     * called.
     */
    private boolean              m_bFragment      = false;
    private Set<String>          m_cValidPageKeys = null;   //Holds the keys for the pages that we are allowed to navigate to

    public StepXslt(IStepExecution cPreviousStep)
    {
        super(cPreviousStep);
    }

    @Override
    public IStep.Type getType()
    {
    	return m_bFragment?IStep.Type.FRAGMENT:IStep.Type.PAGE;
    }

    @Override
    public String getName()
    {
    	return m_szName;
    }
    
    @Override
    public List<IMovement> getMovements()
    {
    	// Returns the list handed to setMovements, not a copy, so later changes by either side are
    	// shared; null if never set.
    	return m_cMovements;
    }
    
    @Override
    public List<ILanguageMovement> getLanguages()
    {
    	return m_cLanguages;
    }
    
    @Override
    public List<IMenu> getMenus()
    {
        return m_cMenus;
    }

    @Override
    public List<IMessage> getMessages()
    {
        // Before setMessages the field is null and an empty read-only list comes back; afterwards
        // callers get a read-only view of the internal copy, so they cannot add or remove
        // messages.
        return m_cMessages == null ? Collections.unmodifiableList( new ArrayList<>() ) : Collections.unmodifiableList( m_cMessages );
    }
    
    @Override
    public List<IDataObject> getDisplayData()
    {
    	return m_cDisplayData;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepXslt#getGroupInfo(int)
     */

    @Override
    public IUiGroupInfo getGroupInfo(int i)
    {

        IUiGroupInfo cGroupInfo = null;

        // Indexes past the built list get the all-null fallback, whose getters return their
        // defaults; with two groups set, getGroupInfo(2) gets the fallback. A negative index still
        // throws from get.
        if (i < m_cGroups.size())
        {
            cGroupInfo = m_cGroups.get(i);

        }
        else
        {
            // there are no attributes for this group, just return an empty one
            cGroupInfo = new UiGroupInfo(null, null, null, null);
        }
        return cGroupInfo;
    }

    @Override
    public Locale getLocale()
    {
        return m_cLocale;
    }
    
    /**
     * Sets the object as read only if it is a SimpleObject |
     * {@link SimpleObject#setReadOnly(boolean)} or iterates over the children
     * of any StructureObject and makes them read only.
     * 
     * @param cDataObject
     */
    private void setReadOnly(IDataObject cDataObject)
    {
        // Uses the runtime class, so subclasses of StructureObject and SimpleObject are handled
        // too; an object of any other type is left unchanged.
        Class<? extends IDataObject> cClass = cDataObject.getClass();
        if (StructureObject.class.isAssignableFrom(cClass))
        {
            Iterable<IDataObject> cData = ((StructureObject) cDataObject)
                    .getChildren();
            for (IDataObject cObject : cData)
            {
                // Recursing means structures nested at any depth are walked; only the SimpleObject
                // leaves get the read-only flag.
                setReadOnly(cObject);
            }
        }
        else if (SimpleObject.class.isAssignableFrom(cClass))
        {
            ((SimpleObject) cDataObject).setReadOnly(true);
        }
    }

    /**
     * Objects are considered to be read only.
     * 
     * @param cDisplayData
     */
    public void setDisplayData(List<IDataObject> cDisplayData)
    {
        // The caller's list is stored and its own objects are marked, so the marking is visible
        // through the caller's references; a null list throws NullPointerException at size().
        this.m_cDisplayData = cDisplayData;
        for (int i = 0; i < m_cDisplayData.size(); i++)
        {
            setReadOnly(m_cDisplayData.get(i));
        }
    }

    /**
     * @param cDestinationLocale
     */
    public void setLocale(Locale cDestinationLocale)
    {
        this.m_cLocale = cDestinationLocale;
    }
    
    /**
     * @param m_cMenus the m_cMenus to set
     */
    public void setMenus(List<IMenu> m_cMenus)
    {
        this.m_cMenus = m_cMenus;
    }
    
    /**
     * @param messages
     */
    public void setMessages(List<IMessage> messages)
    {
        // the m_cMessages must not be null, copy the messages list.
        m_cMessages = new ArrayList<>( messages );
    }
    
    /**
     * @param m_cMovements the m_cMovements to set
     */
    public void setMovements(List<IMovement> m_cMovements)
    {
        this.m_cMovements = m_cMovements;
    }
    
    /**
     * @param m_cLanguages the m_cLanguages to set
     */
    public void setLanguages(List<ILanguageMovement> m_cLanguages)
    {
        this.m_cLanguages = m_cLanguages;
    }

    /**
     * @param szPage
     */
    public void setName(String szPage)
    {
        this.m_szName = szPage;
    }

    public void setGroupInfo(List<MergeGroupAttr> cGroupList, IScreenAction cFinalPageAction, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse)
    {
        // Each call builds a new list, replacing any groups set earlier; the capacity matches the
        // input size.
        m_cGroups = new ArrayList<>( cGroupList.size() );

        UiGroupInfo cGroupInfo = null;

        for (int i = 0; i < cGroupList.size(); i++)
        {
            // The same request, response and final page action go to every entry; only the
            // MergeGroupAttr differs per position.
            cGroupInfo = new UiGroupInfo(cRequest, cResponse, cGroupList.get( i ), cFinalPageAction);

            m_cGroups.add( cGroupInfo );
        }
    }

    @Override
    public String getUiClass()
    {
        return m_szClass;
    }

    public void setUiClass(String szClass)
    {
        m_szClass = szClass;
    }

    @Override
    public boolean isFragment()
    {
        return m_bFragment;
    }

    public void setFragment(boolean bFragment)
    {
        this.m_bFragment = bFragment;
    }

    @Override
    public Set<String> getValidPageKeys()
    {
        // The unmodifiable copy made in setValidPageKeys, or null if that setter was never called.
        return m_cValidPageKeys;
    }

    /**
     * Copying into a HashSet drops duplicates and detaches the set from the caller's collection,
     * so ["a", "b", "a"] is stored as {"a", "b"}; a null collection throws NullPointerException.
     */
    public void setValidPageKeys( Collection<String> cValidKeys )
    {
        // Accept the new set of Valid Keys.
        this.m_cValidPageKeys = Collections.unmodifiableSet( new HashSet<>(cValidKeys) ); 
    }
}
