package com.dradanex.uc.engine.api.step.out;

import java.io.Serializable;
import java.util.Collection;

/**
 * A UI information object.
 * <ul>
 * <li> <b>{@code getGroups()}</b>
 *  <br/> Display groups referenced by this element.
 * <li> <b>{@code getOrder()}</b>
 *  <br/> Ordering (sorting) of the elements the groups contain.
 * <li> <b>{@code getUiSection()}</b>
 *  <br/> The UI section this item is related to
 * <li> <b>{@code getUiType()}</b>
 *  <br/> Display type for this element
 * <li> <b>{@code getStyle()}</b>
 *  <br/> Style for this element
 * <li> <b>{@code getAttributes()}</b>
 *  <br/> The list of extra ui attributes this item has.
 * </ul>
 * 
 *
 */
public interface IUiInfo
{
   /**
    * Name/value pair shared by IUiInfo, IUiGroupInfo and IStepExecution, so changing it affects
    * all three. It extends Serializable, so any implementation's fields must be serializable too,
    * or serializing an element that holds these beans fails.
    */
   public static interface IUiAttrBean extends Serializable
   {
      /**
       * The attribute name.
       * @return The attribute name.
       */
      public String getName();
      
      /**
       * The value of this attribute.
       * @return The value of this attribute.
       */
      public String getValue();
   }
   
   /**
    * The display groups referenced by this element.
    * @return The display groups referenced by this element.
    */
   public String[] getGroups();
   
   /**
    * The UI extra ui attributes.
    * @return The UI extra ui attributes.
    */
   public Collection<IUiAttrBean> getAttributes();

   /**
    * The ordering (sorting) of the elements the groups contain.
    * @return The ordering (sorting) of the elements the groups contain.
    */
   public int getOrder();
   
   /**
    * The UI section this item is related to
    * @return The UI section this item is related to
    */
   public String getUiSection();
   
   /**
    * The display type for this element
    * @return The display type for this element
    */
   public String getUiType();
   
   /**
    * The style for this element
    * @return The style for this element
    */
   public String getStyle();
}
