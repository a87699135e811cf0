package com.dradanex.uc.engine.api.step.out;

import java.util.List;

/**
 * An foreign processor execution step.  This is a step that will use your implemented use case step processor instead of the actual engine's action.
 * <ul>
 * <li> <b>{@code recycleStep()}</b>
 *  <br/> Whether to recycle the step without giving the engine a specific request (recycle recreates the current page).
 * <li> <b>{@code getClassName()}</b>
 *  <br/> The fully qualified class name of the class which contains the method to call.
 * <li> <b>{@code getMethodName()}</b>
 *  <br/> The name of the method to call.
 * <li> <b>{@code getArguments}</b>
 *  <br/> A list of argument to pass to the method in the form of: <object value data type>::<object value>.
 * </ul>
 * 
 *
 * @see IStep
 */
public interface IStepForeignProcessor extends IStepExecution
{
   /**
    * Whether to recycle the step without giving the engine a specific input response.
    * @return Whether to recycle the step without giving the engine a specific input response.
    */
   public boolean recycleStep();
   
   /**
    * The fully qualified class name of the class
    * @return The fully qualified class name of the class.
    */
   public String getClassName();

   /**
    * The name of the method to call.
    * @return The name of the method to call.
    */
   public String getMethodName();

   /**
    * A list of argument to pass to the method in the form of: <object value data type>::<object value>.
    * @return A list of argument to pass to the method in the form of: <object value data type>::<object value>.
    */
   public List<?> getArguments();   
}
