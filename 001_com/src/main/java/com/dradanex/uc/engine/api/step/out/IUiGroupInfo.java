package com.dradanex.uc.engine.api.step.out;

import java.util.Collection;
import java.util.Set;

/**
 * The UI group information related to UI elements for a screen.
 * <ul>
 * <li> <b>{@code getGroupOrder()}</b>
 *  <br/> The UI ordering of this group (sort order).
 * <li> <b>{@code getGroupClass()}</b>
 *  <br/> The UI group class of this group.
 * <li> <b>{@code getGroupSection()}</b>
 *  <br/> The UI group ui-section of this group.
 * <li> <b>{@code getGroupType()}</b>
 *  <br/> The UI group ui-type of this group.
 * <li> <b>{@code getGroupActions()}</b>
 *  <br/> The UI group actions of this group.
 * <li> <b>{@code getAttributes()}</b>
 *  <br/> The list of extra ui attributes this group has.
 * <li> <b>{@code getUseCase()}</b>
 *  <br/> The use case this group lives under.
 * <li> <b>{@code getUcInstance()}</b>
 *  <br/> The use case instance this group lives under.
 * </ul>
 * 
 *
 */
public interface IUiGroupInfo
{
   /**
    * The UI ordering of this group (sort order).
    * @return The UI ordering of this group (sort order).
    */
   public int getGroupOrder( String szKey );
   
   /**
    * The UI group class of this group.
    * @return The UI group class of this group.
    */
   public String getGroupClass( String szKey );
   
   /**
    * The UI group ui-section of this group.
    * @return The UI group ui-section of this group.
    */
   public String getGroupSection( String szKey );
   
   /**
    * The UI group ui-type of this group.
    * @return The UI group ui-type of this group.
    */
   public String getGroupType( String szKey );
   
   /**
    * The UI group actions of this group.
    * @return The UI group actions of this group.
    */
   public Set<String> getGroupActions( String szKey );
   
   /**
    * The UI extra ui attributes.
    * @return The UI extra ui attributes.
    */
   public Collection<IUiInfo.IUiAttrBean> getAttributes( String szKey );
   
   /**
    * The use case this group lives under.
    * @return The use case this group lives under.
    */
   public String getUseCase( String szKey );

   /**
    * The use case instance this group lives under.
    * @return The use case instance this group lives under.
    */
   public String getUcInstance( String szKey );
}
