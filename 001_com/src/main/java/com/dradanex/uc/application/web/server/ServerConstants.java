/*
 * Holds string keys shared by the server classes.
 */
package com.dradanex.uc.application.web.server;

public class  ServerConstants
{
   
   /**
    * ServerErrorHandler removes session attributes named by the base app dir, a dot, then this key
    * or UI_INFO_KEY.
    */
   public static final String ENGINE_INFO_KEY = "ENGINE_USER_INFO";
   public static final String UI_INFO_KEY = "UI_USER_INFO";
   public static final String PREVIOUS_STEP_KEY = "PREVIOUS_STEP";
   public static final String ORGANIZER_CLASS_NAME_KEY = "organizer.class";
   public static final String EXPIRED = "true";   
}
