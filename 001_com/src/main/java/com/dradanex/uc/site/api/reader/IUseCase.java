package com.dradanex.uc.site.api.reader;

import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.IBaseAction;
import com.dradanex.uc.site.api.reader.action.ICaseJump;
import com.dradanex.uc.site.api.reader.ci.IActorRule;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * View of one use case from the site file. Several lookups take the caller's roles and filter
 * their results by them.
 */
public interface IUseCase
{
    /** The name of the usecase */
    public String getName();

    /** The name of the start action */
    public String getStartAction();

    /** The names of all the jumps from one step to the next */
    public List<ICaseJump> getJumps( String[] aRoles );

    /** The names of all the actors that have actions within this usecase */
    public Set<String> getActors();

    /** True if the actor for the usecase can be used by the given roles */
    public boolean isAccessible( String[] aRoles );

    /** All rules associated with all actors */
    public List<IActorRule> getActorRules();

    /** All screens of this use case */
    public List<String> getScreens();

    /** The action with the given name */
    public IBaseAction getAction( String aName );

    /** The names of all actions */
    public Set<String> getActionNames();

    /** Get all the data elements. Used by paged handler */
    public List<XmlElement> getDataElements();

    /** Find the id of an action with the given case ID */
    public String getCaseTarget( String aActionID );

    /** Get all active menu elements */
    public Set<String> activeMenuElements();
    
    /** The id for the use case */
    public String getId();
    
    /**
     * The list of all child instances of the given multiple use cases
     * @return The list of all child instances.
     */
    public Collection<String> getChildren();
    
    /** Get information on a group */
    public IChildUsecase getChild( String aId );
    
    /** True if this is a persistent use case. */
    public boolean isPersistent();
    
    /**
     * Get my full set of parameters.
     * @return
     */
    public Set<String> getParameters();
}
