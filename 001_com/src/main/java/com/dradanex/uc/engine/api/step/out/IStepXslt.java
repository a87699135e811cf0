package com.dradanex.uc.engine.api.step.out;

import com.dradanex.uc.engine.api.step.out.data.IDataObject;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * An execution step object.  This is a base case for a normal web page with an HTML page response.
 * <ul>
 * <li> <b>{@code getLocale()}</b>
 *  <br/> The locale being used for the I18N translation for this step.
 * <li> <b>{@code getLanguages}</b>
 *  <br/> A list of all languages available for this application.
 * <li> <b>{@code getName}</b>
 *  <br/> The name of this screen.
 * <li> <b>{@code getMovements}</b>
 *  <br/> The list of movements available to the user.
 * <li> <b>{@code getMenus}</b>
 *  <br/> The list of menus available to the user.
 * <li> <b>{@code getMessages}</b>
 *  <br/> Messages related to the state of the screen to display to the user on this page.
 * <li> <b>{@code getDisplayData}</b>
 *  <br/> The data objects sent to display as information for the user.
 * <li> <b>{@code getGroupInfo}</b>
 *  <br/> The group information related to the data objects on this page sent to display. Accessor by index.
 * <li> <b>{@code getPageKey}</b>
 *  <br/> The key of this page.
 * <li> <b>{@code getUiClass}</b>
 *  <br/> The UI Class used to offer more information to the UI render at a higher level.
 * </ul>
 * 
 *
 * @see IStep
 */
public interface IStepXslt extends IStepExecution
{
   /**
    * The locale being used for the I18N translation for this step.
    * @return The locale being used for the I18N translation for this step.
    */
   public Locale getLocale();
   
   /**
    * A list of all languages available for this application.
    * @return A list of all languages available for this application.
    */
   public List<ILanguageMovement> getLanguages();

   /**
    * The actual name or code of this screen. This is what should be displayed the user. 
    * @return The actual name or code of this screen.
    */
   public String getName();
   
   /**
    * The list of movements available to the user.
    * @return The list of movements available to the user.
    */
   public List<IMovement> getMovements();
   
   /**
    * The list of menus available to the user.
    * @return The list of menus available to the user.
    */
   public List<IMenu> getMenus();

   /**
    * Messages related to the state of the screen to display to the user.
    * @return Messages related to the state of the screen to display to the user.
    */
   public List<IMessage> getMessages();
   
   /**
    * The data objects on this page sent to display as information to the user.
    * @return The data objects on this page sent to display as information to the user.
     */
   public List<IDataObject> getDisplayData();

   /**
    * The group information related to the data objects on this page sent to display.
    * @param nInstance  The index of the group information.
    * @return The group information for the given index.
    */
   public IUiGroupInfo getGroupInfo( int nInstance );
   
   /**
    * The ui type of this use case step.
    * @return The ui type of this use case step.
    */
   public String getUiClass();
   
   /**
    * A flag for if this should be rendered as a fragment (XSLT only).
    * @return Whether this should be rendered as a fragment.
    */
   public boolean isFragment();
   
   /**
    * Valid page keys for this step.
    * @return Valid page keys for this step.
    */
   public Set<String> getValidPageKeys();
}
