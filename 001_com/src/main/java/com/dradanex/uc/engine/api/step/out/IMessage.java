package com.dradanex.uc.engine.api.step.out;

import com.dradanex.uc.engine.api.step.out.data.IDataObject;

/**
 * A UI message.
 * <ul>
 * <li><b>{@code getDataObject()}</b>
 *  <br/> The inline data object this message applies to (null if a movement itself).
 * <li><b>{@code getType()}</b>
 *  <br/> The type of this message. 
 * <li><b>{@code getAssociation()}</b>
 *  <br/> The movement or data object this message is related to (if any).
 * <li><b>{@code getUseCase()}</b>
 *  <br/> The use case this message is related to.
 * <li><b>{@code getUcInstance()}</b>
 *  <br/> The use case instance this message is related to
 * </ul>
 * 
 *
 */
public interface IMessage
{
   /**
    * The data object this message applies to (null if a movement itself).
    * @return The data object this message applies to (null if a movement itself).
    */
   public IDataObject getDataObject();
   
   /**
    * The type of this message. <b>error</b>, <b>warn</b>, <b>info</b>. 
    * @return The type of this message
    */
   public String getType();

   /**
    * The movement or data object this message is related to (if any).
    * @return The movement or data object this message is related to (if any).
    */
   public String getAssociation();

   /**
    * The use case this message is related to.
    * @return The use case this message is related to.
    */
   public String getUseCase();

   /**
    * The use case instance this message is related to
    * @return The use case instance this message is related to.
    */
   public String getUcInstance();
}
