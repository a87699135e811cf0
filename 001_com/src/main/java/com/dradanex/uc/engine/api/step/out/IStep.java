package com.dradanex.uc.engine.api.step.out;

/**
 * A request or response step object.
 * <ul>
 * <li> <b>{@code isExpired()}</b>
 *  <br/> Whether the page was expired or not.
 * <li> <b>{@code getType()}</b>
 *  <br/> The type of step this is (i.e. page, fragment, image, json, etc).
 * <li> <b>{@code getInternalScreenInstance()}</b>
 *  <br/> Internal name of the screen instance (server side only key usually different from what user sees).
 * <li> <b>{@code getInternalScreenName()}</b>
 *  <br/> Internal name of the screen (server side only name usually different from what user sees).
 * <li> <b>{@code getInternalUseCase()}</b>
 *  <br/> Internal name of the use case (server side only name usually different from what user sees).
 * </ul>
 * 
 *
 */
public interface IStep
{
   /**
    * The type of step
    */
   public static enum Type
   {
      /**
       * Each constant carries a lowercase code that differs from every other constant's code, so a
       * code identifies exactly one type. Renaming a constant leaves its code unchanged, and
       * editing a code leaves the constant name unchanged.
       */
      NONE("none"),
      PAGE("page"),
      FRAGMENT("fragment"),
      IMAGE("image"),
      JSON("json"),
      SHORTCUT("shortcut"),
      ERROR("error");
      
      private final String m_szCode;

      private Type( String szCode )
      {
         m_szCode = szCode;
      }
      
      /**
       * Never returns null, because every constant above passes a string literal. For example,
       * FRAGMENT.getCode() returns "fragment".
       */
      public String getCode()
      {
         return m_szCode;
      }
   }

   /**
    * The type of step.
    * @return The type of step.
    */
   public Type getType();
   
   /**
    * The server side name of this use case.
    * @return The server side name of this use case.
    */
   public String getInternalUseCase();

   /**
    * The server side name of this screen.
    * @return The server side name of this screen.
    */
   public String getInternalScreenName();

   /**
    * The server side name of this screen instance.
    * @return The server side name of this screen instance.
    */
   public String getInternalScreenInstance();

   /**
    * The page was expired or not.
    * @return The page was expired or not.
    */
   public boolean isExpired();
   
   /**
    * Whether the page rendered was server side triggered as initial.
    * @return Whether the page rendered was server side triggered as initial.
    */
   public boolean isInitialPage();
}
