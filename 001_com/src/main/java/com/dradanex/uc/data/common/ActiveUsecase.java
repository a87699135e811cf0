package com.dradanex.uc.data.common;

import com.dradanex.uc.application.external.IExternalClass;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/***********************************************************************************************************************
 * @Class: ActiveUsecase
 *
 * <p>This class holds the data associated with an active instance of a use case. The name of
 * the use case is held along with any data they might want to store away.</p>
 * 
 * <p><b>IMPORTANT NOTE:</b> this object should not be created directly but should done via one of
 * the static creation methods.</p>
 *
 **********************************************************************************************************************/
public class ActiveUsecase implements Serializable
{
   /**
    * Everything stored in the data map must itself be serializable, or serializing this object
    * fails with NotSerializableException.
    */
   private static final long 	serialVersionUID = -7134528121240385910L;

   /**
    * A parent id of 0 means no parent, as set by startPrimaryUsecase and startPersistentUsecase.
    */
   private final int          m_iParent;           // the instance of the parent usecase if there is one (or 0 if there is no parent)
   private final int          m_iUcInstance;		 // this is unique to this instance
   private final boolean      m_bPrimary;        // is this the primary use case?
   private final String       m_szUsecase;      // this is the code that is used to get to this use case
   /**
    * Only m_bPaused, m_szScreen and the three collections can change after construction.
    */
   private boolean            m_bPaused = false; // is this use case paused?
   private String             m_szScreen = null; // this will contain the name of the screen we might currently be on
   private final String       m_szChildId;       // this is the id of the prototype used to start the use case

   /*
    * The following sections are associated with the data that the use case holds.
    */

   // generic data - key means something unique to the use case
   private Map<String, Object> m_cDataMap = new HashMap<>();

   // associated tables - stored by tablename, mapping to a set of the subscripts of the data in the table.
   private HashMap<String, Set<String>> m_cTableInfo = new HashMap<>();

   // this is a list of the children that we spawned - this field will only be valid in the parent
   // stored by use case name, containing a Set of the identifiers of that usecase
   private HashMap<String, Set<Integer>> m_cChildren = new HashMap<>();


/***********************************************************************************************************************

   <p>Normal constructor for the object not called from outside the engine. The start and stop methods allow
   an application to create new usecase instances and bind them into the system.</p>
   @param iParent (int) the id of the parent instance if there is one. Otherwise <b>0</b>
   @param iUcInstance (int) basically an auto-assigned id for the usecase which can be used to determine its uniqueness.
   @param szUsecase (String) the name of the use case this is an instance of. Cannot be null as it must refer to something.
   @param bPrimary (boolean) <b>true</b> if this is the primary usecase.
   @param szChildId (String) this is the id of the prototype used to start the use case. Can be null if no prototype
   is used.

**********************************************************************************************************************/
   private ActiveUsecase(final int iParent, final int iUcInstance, final String szUsecase, final boolean bPrimary, final String szChildId)
      {
      // The constructor is private, so instances are created only through the static start
      // methods, which also register them in the user's instance map.
      ObjectValidator.notNull("szUsecase", szUsecase);

      m_iParent = iParent;
      m_iUcInstance = iUcInstance;
      m_szUsecase = szUsecase;
      m_bPrimary = bPrimary;
      m_szChildId = szChildId;
      }


/***********************************************************************************************************************

   <p>Copy constructor.</p>
   @param cCopy (ActiveUsecase) the object to copy.

**********************************************************************************************************************/
   protected ActiveUsecase(final ActiveUsecase cCopy)
      {
      ObjectValidator.notNull("cCopy", cCopy);

      m_iParent = cCopy.m_iParent;
      m_iUcInstance = cCopy.m_iUcInstance;
      m_szUsecase = cCopy.m_szUsecase;
      m_bPrimary = cCopy.m_bPrimary;
      m_bPaused = cCopy.m_bPaused;
      m_szChildId = cCopy.m_szChildId;
      m_szScreen = cCopy.m_szScreen;

      // copy the data map; the table information is shared with the original
      m_cDataMap = new HashMap<>(cCopy.m_cDataMap);
      // The table information is shared by reference, so a change made through getTableInfo on
      // either copy is seen by both. The data map above is a new map, but its values are the same
      // objects.
      m_cTableInfo = cCopy.m_cTableInfo;

      // we need to do a deep copy in this case
      m_cChildren = new HashMap<>(cCopy.m_cChildren.size());
      // Each child set is copied, so addChild and removeChild on the copy leave the original
      // untouched. The Integer ids themselves are immutable.
      for (Map.Entry<String,Set<Integer>> cEntry : cCopy.m_cChildren.entrySet())
         {
         Set<Integer> cOld = cEntry.getValue();
         Set<Integer> cNew = new HashSet<Integer>(cOld);
         m_cChildren.put(cEntry.getKey(), cNew);
         }
      }


/***********************************************************************************************************************

   <p>Returns the code that was used to create / activate this use case.</p>
   @return (String) the code used to activate this use case.

**********************************************************************************************************************/
   public String getUsecase()
      {
      return m_szUsecase;
      }


/***********************************************************************************************************************

   <p>Returns the instance id of the parent.</p>
   @return (int) the instance id of the parent used to spawn this use case. If this is 0 then this use case has
   no parent.

**********************************************************************************************************************/
   public int getParentInstance()
      {
      return m_iParent;
      }


/***********************************************************************************************************************

   <p>Return the id associated with this use case instance. This is basically an auto-generated id for the
   use case and can be used by the application to refer back to the usecase as a container for data.</p>
   @return (int) a unique id for this use case instance.

**********************************************************************************************************************/
   public int getUcInstance()
      {
      return m_iUcInstance;
      }


/***********************************************************************************************************************

   <p>Return whether this is the primary use case</p>
   @return (boolean) <b>true</b> if this is the primary use case.

**********************************************************************************************************************/
   public boolean isPrimary()
      {
      return m_bPrimary;
      }


/***********************************************************************************************************************

   <p>Return the id attribute of the child associated with this use case instance.</p>
   @return (String) the id attribute of the child used to start this instance. This might be null.

**********************************************************************************************************************/
   public String getChildId()
      {
      return m_szChildId;
      }


/***********************************************************************************************************************

   <p>Return whether the use case is paused.</p>
   @return (boolean) <b>true</b> if this use case is paused.

**********************************************************************************************************************/
   public boolean isPaused()
      {
      return m_bPaused;
      }


/***********************************************************************************************************************

   <p>This pauses the given use case instance.</p>

**********************************************************************************************************************/
   public void pause()
      {
      m_bPaused = true;
      }


/***********************************************************************************************************************

   <p>This renables a paused use case.</p>

**********************************************************************************************************************/
   public void unpause()
      {
      m_bPaused = false;
      }


/***********************************************************************************************************************

   <p>This allows us to register the name of the screen that was associated with this use case to be stored.</p>
   @param szScreen (String) the name of the screen.

**********************************************************************************************************************/
   public void setScreen(String szScreen)
      {
      m_szScreen = szScreen;
      }


/***********************************************************************************************************************

   <p>This obtains the currently active screen associated with the use case.</p>
   @return (String) the screen name or null if no value set.

**********************************************************************************************************************/
   public String getScreen()
      {
      return m_szScreen;
      }


/***********************************************************************************************************************

   <p>Return the generic data associated with the use case instance. This data is a simple map that map
   string type keys to objects which it maintains. The key can be anything that is unique in the scope of the
   use case.</p>
   @return (Map<String,Object>) Map of the data associated with the use case instance.

**********************************************************************************************************************/
   public Map<String,Object> getData()
      {
      // This is the live map, not a copy. Changes made by the caller alter this instance, and a
      // copy made earlier does not see them.
      return m_cDataMap;
      }


/***********************************************************************************************************************

   <p>Return a map of 'columns' associated with a table name. The table in this context might not be an actual
   database table but allows us to treat information in the same form. Each key is the name of a column and the
   subscripts held by the list are for information held about multiple rows.</p>
   <p><b>NOTE:</b> these lists should only be populated by the framework.</p>
   @return (HashMap<String,Set<String>>) Map of the sets of subscripts indexed by the column name.

**********************************************************************************************************************/
   public HashMap<String,Set<String>> getTableInfo()
      {
      // This is the live map, and it is also shared with any copy made through the copy
      // constructor.
      return m_cTableInfo;
      }


/***********************************************************************************************************************

   <p>This adds a new instance as being 'spawned' by this use case. This would generally be called on the
   parent if a new child is created.</p>
   @param szUsecase (String) the name of the child use case (which would match a child id in the original definition).
   @param iUcInstance (int) the instance of the child use case.

**********************************************************************************************************************/
   public void addChild(String szUsecase, int iUcInstance)
      {
      // The set for a use case name is created on first use.
      Set<Integer> cResult = m_cChildren.get(szUsecase);
      if (cResult == null)
         {
         cResult = new HashSet<Integer>();
         m_cChildren.put(szUsecase, cResult);
          }

      // A duplicate id is ignored by the set.
      cResult.add(iUcInstance);
      }


/***********************************************************************************************************************

   <p>This removes a child from the set of children stored for the use case. This is called when the child has
   finished being used.</p>
   @param szUsecase (String) the name of the child use case (which would match a child id in the original definition).
   @param iUcInstance (int) the instance of the child use case.

**********************************************************************************************************************/
   public void removeChild(String szUsecase, int iUcInstance)
      {
      Set<Integer> cResult = m_cChildren.get(szUsecase);
      if (cResult != null)
         {
         // Set.remove takes an Object, so the int is boxed and matched by value. An unknown name
         // or id is ignored.
         cResult.remove(iUcInstance);

         // if there are no more use cases of that type logged then delete the entire set
         if (cResult.size() == 0)
            m_cChildren.remove(szUsecase);
         }
      }


/***********************************************************************************************************************

   <p>This returns all of the children that are held onto by the use case.</p>
   @return (Collection<Integer>) collection of the instances that were spawned by this instance. If there are no
   children an empty collection is returned.

**********************************************************************************************************************/
   public Collection<Integer> allChildren()
      {
      // A new list is built on each call, so changing it does not affect this instance. The order
      // follows HashMap iteration, not the order in which children were added.
      LinkedList<Integer> cChildren = new LinkedList<Integer>();
      for (Set<Integer> cChild : m_cChildren.values())
         cChildren.addAll(cChild);
      return cChildren;
      }


/***********************************************************************************************************************

   <p>Returns the set of spawned instances of the given use case.</p>
   @param szUsecase (String) the name of the child use case (which would match a child id in the original definition).
   @return (Set<Integer>) set of the instances that were spawned by this instance and which are of
   the given use case. This could be empty if there are no children of that type.

**********************************************************************************************************************/
   public Set<Integer> childrenFor(String szUsecase)
      {
      // When children exist, the result is a read-only view of the live set: later addChild and
      // removeChild calls show through, and modifying it throws UnsupportedOperationException.
      // Otherwise a new empty set is returned.
      Set<Integer> cResult = new HashSet<Integer>();
      Set<Integer> cChildren = m_cChildren.get(szUsecase);

      if (cChildren != null)
         cResult = Collections.unmodifiableSet(cChildren);

      return cResult;
      }


/***********************************************************************************************************************

   <p>Returns the textual representation of the use case. This in particular can be written to traces.</p>
   @return (String) The text representation of the use case.

**********************************************************************************************************************/
   @Override
   public String toString()
      {
      // e.g. "orders:7:true" for primary instance 7 of "orders".
      return m_szUsecase + ":" + m_iUcInstance + ":" + m_bPrimary;
      }


/***********************************************************************************************************************

   <p>Returns whether the user has a primary instance or not. This is used to control whether we can create a new
   one.</p>
   @param cUser (UserInfo) the active user who holds the instances.
   @return (boolean) <b>true</b> if the user has a primary use case.
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   private static boolean havePrimary(final UserInfo cUser) throws FatalError
      {
      ObjectValidator.notNull("cUser", cUser);

      InstanceMap cActive = UserStateManagement.getActive(cUser);
      ObjectValidator.notNull("cActive", cActive);

      // The primary id is kept in user state under "engine_primary_uc_instance"; a missing entry
      // and 0 both mean there is no primary.
      Integer cPrimary = (Integer) UserStateManagement.retrieveObject(cUser, "engine_primary_uc_instance");
      if (cPrimary == null)
         cPrimary = new Integer(0);

      return (cPrimary == 0) ? false : true;
      }


/***********************************************************************************************************************

   <p>This adds a new primary instance to the user. The new instance is returned which will therefore be flagged as being the
   primary use case for the entire application.</p>
   @param cUser (UserInfo) the active user who holds the instances.
   @param szUsecase (String) the code that will be used to access the use case.
   @return (ActiveUsecase) new use case instance created (with no parent).
   @throws FatalError if an 'impossible' error is detected, including a second primary use case.

**********************************************************************************************************************/
   public static ActiveUsecase startPrimaryUsecase(final UserInfo cUser, final String szUsecase) throws FatalError
      {
      ObjectValidator.notNull("cUser", cUser);
      ObjectValidator.notNull("szUsecase", szUsecase);

      ActiveUsecase cInstance = null;             // no instance

      // get the instance map from the user
      InstanceMap cActive = UserStateManagement.getActive(cUser);
      ObjectValidator.notNull("cActive", cActive);

      // The id comes from the user's InstanceMap, and the instance is stored under it straight
      // away.
      int iId = cActive.newKey();         // get a unique identifier
      cInstance = new ActiveUsecase(0, iId, szUsecase, true, null);   // this has no parent as it is the primary
      cActive.put(iId, cInstance);  // put it back with the current id

      // Only the first primary records its id. stopUsecase resets the stored id to 0 so that
      // another primary can be started.
      if (!havePrimary(cUser))
         UserStateManagement.storeObject(cUser, "engine_primary_uc_instance", new Integer(iId));
      else
         FatalError.throwError("Two use cases became primary!");

      return cInstance;
      }


/***********************************************************************************************************************

   <p>This adds a new instance to the user. The new instance is returned. Restart information is not dealt with here.
   The use case instance is not marked as primary.</p>
   @param cUser (UserInfo) the active user who holds the instances.
   @param iParent (int) the id of the parent associated with this use case instance. The value of <b>0</b> means that
   this instance has no parent.
   @param szUsecase (String) the code that will be used to access the use case.
   @param szChildId (String) the id attribute associated with the usecase in the xml definition. They are unique
   within each category of use case (dialog, task etc). Can be <b>null</b> if there is no such id.
   @return (ActiveUsecase) new use case instance created.
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   public static ActiveUsecase startChildUsecase(final UserInfo cUser, final int iParent, final String szUsecase, final String szChildId) throws FatalError
      {
      ObjectValidator.notNull("cUser", cUser);
      ObjectValidator.notNull("szUsecase", szUsecase);

      // get the instance map and create an instance
      InstanceMap cActive = UserStateManagement.getActive(cUser);
      ObjectValidator.notNull("cActive", cActive);

      int iId = cActive.newKey();         // get a unique identifier
      // iParent is stored as given, and the parent's children are not updated here. A caller that
      // wants the link must call addChild on the parent.
      ActiveUsecase cInstance = new ActiveUsecase(iParent, iId, szUsecase, false, szChildId);   // this therefore is not primary
      cActive.put(iId, cInstance);  // put it back with the current id


      return cInstance;
      }


/***********************************************************************************************************************

   <p>This adds a new instance to the user. The new instance is returned. Restart information is not dealt with here.
   The use case instance is not marked as primary. The use case has no parent.</p>
   @param cUser (UserInfo) the active user who holds the instances.
   @param szUsecase (String) the code that will be used to access the use case.
   @param szChildId (String) the id attribute associated with the usecase in the xml definition. They are unique
   within each category of use case (dialog, task etc). Can be <b>null</b> if there is no such id.
   @return (ActiveUsecase) new use case instance created (with no parent).
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   public static ActiveUsecase startPersistentUsecase(final UserInfo cUser, final String szUsecase, final String szChildId) throws FatalError
      {
      ObjectValidator.notNull("cUser", cUser);
      ObjectValidator.notNull("szUsecase", szUsecase);

      // get the instance map and create an instance
      InstanceMap cActive = UserStateManagement.getActive(cUser);
      ObjectValidator.notNull("cActive", cActive);

      int iId = cActive.newKey();         // get a unique identifier
      // Parent 0 and not primary, so the instance is tied to no other use case.
      ActiveUsecase cInstance = new ActiveUsecase(0, iId, szUsecase, false, szChildId);   // this therefore is not primary
      cActive.put(iId, cInstance);  // put it back with the current id

      return cInstance;
      }


/***********************************************************************************************************************

   <p>This removes an existing instance of the user use case and lets the application's external class clean up
   after it.</p>
   @param cRequest (ICorePersonaRequest) the current request.
   @param cUser (UserInfo) the active user who holds the instances.
   @param iUcInstance (int) the instance id of the usecase to remove from the list held against the user.
   @return (ActiveUsecase) returns the use case (before it was removed) or <b>null</b> if it was not found.
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   public static ActiveUsecase stopUsecase(final ICorePersonaRequest cRequest, final UserInfo cUser, final int iUcInstance) throws FatalError
      {
      ObjectValidator.notNull("cRequest", cRequest);
      ObjectValidator.notNull("cUser", cUser);

      ActiveUsecase cResult = null;              // the return value

      // get the data store and try to remove it
      InstanceMap cActive = UserStateManagement.getActive(cUser);
      ObjectValidator.notNull("cActive", cActive);

      // The result is null when the id is not in the map. The primary marker is only cleared for
      // an instance that was actually removed.
      cResult = (ActiveUsecase) cActive.remove(iUcInstance);     // get the instance - which might be null
      if (cResult != null)
         {
         // Clearing the marker to 0 lets startPrimaryUsecase create a new primary.
         if (cResult.isPrimary())
            UserStateManagement.storeObject(cUser, "engine_primary_uc_instance", new Integer(0));
         }

       final IApplicationInfo cAppInfo = cRequest.getAppInfo();
       ObjectValidator.notNull("cApp", cAppInfo);

       final IExternalClass cClsLdr = cAppInfo.getExtClass();
       ObjectValidator.notNull("cClsLdr", cClsLdr);

       // This is called whatever the outcome of the removal, so the external class receives null
       // for an unknown id.
       cClsLdr.cleanUpUseCase(cUser, cResult);

       return cResult;
      }


/***********************************************************************************************************************

   <p>This obtains the instance the specified instance id. If none can be found then this is null.</p>
   @param iInstanceId (int) the id of the instance to retrieve (previously returned when it was started.
   @return (ActiveUsecase) the use case if we have one with the given id or null if we did not find it.
   @throws FatalError if an 'impossible' error is detected.
   @see ActiveUsecase#startChildUsecase
   @see ActiveUsecase#startPrimaryUsecase

*********************************************************************************************************************/
   public static ActiveUsecase getUseCase(final int iInstanceId) throws FatalError
      {
      // Works on the session's current user, not a passed-in one. An id that is not in the map
      // gives null.
      final UserInfo cPersona = Session.getUser();
      final InstanceMap cActive = UserStateManagement.getActive(cPersona);
      return (ActiveUsecase) cActive.get(iInstanceId);
      }


/***********************************************************************************************************************

   <p>This obtains the active use case associated with the current session. This is done by way of the current
   active instance id stored against the user.</p>
   @return (ActiveUsecase) the active use case.
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   public static ActiveUsecase activeInstance() throws FatalError
      {
      // Unlike activeInstanceId, a missing active id fails the validator rather than giving 0.
      final Integer iValue = (Integer) Session.getUser().retrieveObject("engine_active_uc_instance");
      ObjectValidator.notNull("cResult", iValue);

      // The stored id may name an instance that is no longer in the map, in which case null is
      // returned.
      return getUseCase(iValue);
      }


/***********************************************************************************************************************

   <p>This obtains the currently active use case instance id stored away by the use case management facility. If there
   is none this will return 0.</p>
   @return (int) the active use case id or <b>0</b> if there is no such use case.
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   public static int activeInstanceId() throws FatalError
      {
      int iReturn = 0;

      final Integer iUcInstance = (Integer) Session.getUser().retrieveObject("engine_active_uc_instance");
      if (iUcInstance != null)
         iReturn = iUcInstance;

      return iReturn;
      }


/***********************************************************************************************************************

   <p>Returns the primary use case instance for the active user. It is not an error if none exists.</p>
   @param cPersona (UserInfo) the active user object.
   @return (int) the instance id of the primary use case instance or 0 if none exists.
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   public static int primaryUc(final UserInfo cPersona) throws FatalError
      {
      ObjectValidator.notNull("cUser", cPersona);
      ObjectValidator.notNull("cActive", UserStateManagement.getActive(cPersona));

      // Same key and meaning as in havePrimary: 0 when no primary was started or it was stopped.
      Integer cPrimary = (Integer) UserStateManagement.retrieveObject(cPersona, "engine_primary_uc_instance");
      if (cPrimary == null)
         cPrimary = new Integer(0);

      return cPrimary.intValue();
      }


/***********************************************************************************************************************

   <p>Sets the active use case for the user. This must be one actually known by the user.</p>
   @param cPersona (UserInfo) the active user object.
   @param cUc (ActiveUsecase) the use case that will be active. This must not be null and must be one
   currently held as active by the active users.
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   public static void switchTo(final UserInfo cPersona, final ActiveUsecase cUc) throws FatalError
      {
      ObjectValidator.notNull("cUser", cPersona);
      ObjectValidator.notNull("cInstance", cUc);

      // Only the id is stored; the instance is not looked up in the user's map here.
      cPersona.store("engine_active_uc_instance", Integer.valueOf(cUc.getUcInstance())); // the new instance is now active
      }

   
/***********************************************************************************************************************

   <p>Sets the active use case for the user. If the use case can be obtained this is returned, otherwise
   <b>null</b> is returned. This avoids the need for the application to retrieve the instance from the user.</p>
   @param cPersona (UserInfo) the active user object.
   @param iUcInstance (int) the new use case that will be active. If this cannot be found then <b>null</b>
   is returned.
   @return (ActiveUsecase) the active use case after it has been switched or <b>null</b> if the instance could
   not be found.
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   public static ActiveUsecase switchTo(final UserInfo cPersona, final int iUcInstance) throws FatalError
      {
      ObjectValidator.notNull("cUser", cPersona);

      // The id is stored before the lookup, so an unknown id still becomes the active id while
      // null is returned.
      cPersona.store("engine_active_uc_instance", Integer.valueOf(iUcInstance)); // the new instance is now active
      return getUseCase(iUcInstance);        // return the new use case
      }


/***********************************************************************************************************************

   <p>Sets the active use case for the user. The use case is derived from the response - the use case instance
   is used if defined or the use case name. If no instance of the named use case can be found then the primary
   instance is used.</p>
   @param cPersona (UserInfo) currently active user.
   @param cResponse (IStepResponse) the response whose usecase information we are attempting to set the user
   so that the new use case is active.
   @return (ActiveUsecase) the active use case.
   @throws FatalError if an 'impossible' error is detected.

**********************************************************************************************************************/
   public static ActiveUsecase switchTo(final UserInfo cPersona, final IStepResponse cResponse) throws FatalError
      {
      ActiveUsecase cReturn = null;          // the return

      ObjectValidator.notNull("cUser", cPersona);
      ObjectValidator.notNull("cResponse", cResponse);

      // with no instance given, the use case name decides which instance becomes active
      if (cResponse.getUcInstance() == 0)
         {
         String szUsecase = cResponse.getUsecase();   // the use case we will attempt to go to
         ObjectValidator.notNull("szUsecase", szUsecase);
         InstanceMap cAll = UserStateManagement.getActive(cPersona);
         ObjectValidator.notNull("cAll", cAll);

         // go through everything and find the first instance of the given use case
         boolean bFound = false;
         // "First" means the first match the InstanceMap iterator yields.
         Iterator<?> it = cAll.iterator();
         while (it.hasNext())
            {
            cReturn = (ActiveUsecase) it.next();
            if (szUsecase.equals(cReturn.getUsecase()))
               {
               // Its return value is not needed because cReturn already holds the match.
               switchTo(cPersona, cReturn.getUcInstance()); // switch to that instance
               bFound = true;
               break;
               }
            }

         // When nothing matches, cReturn holds the last instance iterated, so it is replaced here.
         // With no primary, primaryUc gives 0 and 0 becomes the active id.
         if (!bFound)
            cReturn = switchTo(cPersona, primaryUc(cPersona));
         }
      else
         cReturn = switchTo(cPersona, cResponse.getUcInstance());

      return cReturn;
      }


/***********************************************************************************************************************

   <p>Merge this use case with another one. The data, table information and children of the other use case are
   taken over by this object, which otherwise remains in place.</p>
   @param cOther (ActiveUsecase) the other use case we are merging with this one.

**********************************************************************************************************************/
   public void merge(final ActiveUsecase cOther)
      {
      // This replaces rather than combines: this object's own data, table information and children
      // are dropped, and afterwards both objects share the same three collections.
      m_cDataMap = cOther.m_cDataMap;
      m_cTableInfo = cOther.m_cTableInfo;
      m_cChildren = cOther.m_cChildren;
      }

   }
